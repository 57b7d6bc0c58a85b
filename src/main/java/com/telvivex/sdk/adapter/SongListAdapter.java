/*
 * Lists songs from SocketsServer's song detail list. Each row shows "singer - title" and how often
 * the song was ordered, plus a button that opens a confirmation dialog with the price. Confirming
 * sends the song id through SocketsServer.OrderSong. The adapter reads the list reference it took
 * at construction until refreshSongDetailList fetches it again.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.SongDetail;
import com.telvivex.sdk.views.MyAlertSingleDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 歌单
 * 
 */
public class SongListAdapter extends BaseAdapter {

	private Activity instance;
	/**
	 * The field initializer runs before the constructor, so this is the list SocketsServer holds
	 * when the adapter is built. If SocketsServer later replaces the list object, this reference
	 * goes stale until refreshSongDetailList.
	 */
	private List<SongDetail> songDetailList = SocketsServer.getInstance().getSongDetailList();
	static class ViewHolder {
		TextView songTitleView;
		TextView songNumView;
		TextView orderSongTextBtn;
	}
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;
	public SongListAdapter(Activity instance) {
		this.instance = instance;
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.xiu_default_avatar).showImageForEmptyUri(R.drawable.xiu_default_avatar).showImageOnFail(R.drawable.xiu_default_avatar).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// The row count follows the held list, so the list must not shrink between this count and
		// a getView call without the adapter being notified.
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
			convertView = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_song_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.songTitleView = (TextView) convertView.findViewById(R.id.song_title);
			viewHolder.songNumView = (TextView) convertView.findViewById(R.id.song_num);
			viewHolder.orderSongTextBtn =  (TextView) convertView.findViewById(R.id.join_arrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The final copy is captured by the listeners below, so a tap on a recycled row acts on
		// the song bound most recently.
		final SongDetail songDetail = songDetailList.get(position);
		viewHolder.songTitleView.setText(songDetail.getSingerName() + " - " + songDetail.getMusicName());
		viewHolder.songNumView.setText("已点 " + songDetail.getSuccessNum() + " 次");

		// A new listener is set on every bind, replacing the one from the row's previous song.
		viewHolder.orderSongTextBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String songTitle = songDetail.getSingerName() + " - " + songDetail.getMusicName();
				String songDes = "价格 : " + songDetail.getMusicPoint() + "点券";

				MyAlertSingleDialog.Builder builder = new MyAlertSingleDialog.Builder(instance);
				builder.setTitle(songTitle);
				builder.setMessage(songDes);
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					    // The order is sent only on confirm. Cancel just closes the dialog.
					    SocketsServer.getInstance().OrderSong(songDetail.getSongID());
					    dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.show();
			}
		});
		
		return convertView;
	}
	
	public void refreshSongDetailList(){
		// Only swaps the reference and does not redraw. The caller must still notify the adapter.
		songDetailList = SocketsServer.getInstance().getSongDetailList();
	}
	
	/**
	 * Returns the same list object the adapter reads.
	 */
	public List<SongDetail> getSongDetailList(){
		return songDetailList;
	}

}
