/*
 * Lists song orders from SocketsServer's order list. For each order it looks up the full song by
 * id to show "singer - title", falling back to the order id when the song is unknown. It also
 * shows the requester's nickname, a status text, colour and icon chosen by order type, and a
 * relative time. The held list reference is read at construction and replaced only by
 * refreshSongOrderDetailList, after which the caller must notify the adapter.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.SongDetail;
import com.telvivex.sdk.sockets.SongOrderDetail;
import com.telvivex.sdk.util.ShareUtils;

import java.util.List;

/**
 * 已点
 * 
 */
public class SongOrderListAdapter extends BaseAdapter {

	private Activity instance;
	/**
	 * Taken when the adapter is built, since field initializers run before the constructor.
	 * getCount and getView read this reference, not SocketsServer's current list.
	 */
	private List<SongOrderDetail> songDetailList = SocketsServer.getInstance().getSongOrderDetailList();
	static class ViewHolder {
		TextView songTitleView;
		TextView orderTimeTextView;
		TextView userNameView;
		TextView songStatusTextView;
		ImageView songStatusImgView;
	}

	public SongOrderListAdapter(Activity instance) {
		this.instance = instance;
	}

	@Override
	public int getCount() {
		return songDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_song_order_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.songTitleView = (TextView) convertView.findViewById(R.id.song_title);
			viewHolder.userNameView = (TextView) convertView.findViewById(R.id.order_name);
			viewHolder.songStatusTextView = (TextView) convertView.findViewById(R.id.song_status);
			viewHolder.songStatusImgView = (ImageView) convertView.findViewById(R.id.song_status_img);
			viewHolder.orderTimeTextView = (TextView) convertView.findViewById(R.id.order_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each call binds one order and reuses the recycled row's holder from its tag.
		final SongOrderDetail songDetail = songDetailList.get(position);
		
		// The song is looked up on every bind, so a title shows once SocketsServer knows that song
		// id. Until then the row shows the order id.
		SongDetail songDetailNew = SocketsServer.getInstance().getSongDetailBySongId(songDetail.getSongID());
		if(songDetailNew != null){
			viewHolder.songTitleView.setText(songDetailNew.getSingerName() + " - " + songDetailNew.getMusicName());
		}else{
			// Concatenating with an empty string turns the order id into text for setText.
			viewHolder.songTitleView.setText(songDetail.getOrderID()+"");
		}
		viewHolder.userNameView.setText(songDetail.getNickSrc());
		//1:未处理 2:已同意 3:已拒绝
		if(songDetail.getType() == 1){
		    // Each status branch sets text, colour and icon together, so a recycled row shows no
		    // mix from its previous order.
		    viewHolder.songStatusTextView.setText("待处理");
		    viewHolder.songStatusTextView.setTextColor(instance.getResources().getColor(R.color.xiu2_room_song_status));
		    viewHolder.songStatusImgView.setImageResource(R.drawable.xiu2_room_song_not_deal);
		}else if(songDetail.getType() == 2){
            viewHolder.songStatusTextView.setText("已同意");
            viewHolder.songStatusTextView.setTextColor(instance.getResources().getColor(R.color.xiu2_room_song_status2));
            viewHolder.songStatusImgView.setImageResource(R.drawable.xiu2_room_song_done);
        }else if(songDetail.getType() == 3){
            viewHolder.songStatusTextView.setText("已拒绝");
            viewHolder.songStatusTextView.setTextColor(instance.getResources().getColor(R.color.xiu2_room_song_status3));
            viewHolder.songStatusImgView.setImageResource(R.drawable.xiu2_room_song_reject);
        }
		// Scales createtime by 1000 for getTimeDesc. The 1000L literal makes the product long
		// arithmetic, so for example 3,000,000 × 1000 = 3,000,000,000 stays exact instead of
		// wrapping past int's 2,147,483,647.
		viewHolder.orderTimeTextView.setText(ShareUtils.getTimeDesc(songDetail.getCreatetime()*1000L));
		
		return convertView;
	}
	
	public void refreshSongOrderDetailList(){
		// Only swaps the reference. Redrawing needs a separate notify call.
		songDetailList = SocketsServer.getInstance().getSongOrderDetailList();
	}
	
	public List<SongOrderDetail> getSongDetailList(){
		return songDetailList;
	}

}
