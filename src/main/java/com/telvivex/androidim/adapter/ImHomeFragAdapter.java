package com.telvivex.androidim.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.androidim.R;
import com.telvivex.sdk.HomeBaseActivity;
import com.telvivex.sdk.sqllite.GroupIm;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the home screen's group rows from a GroupIm list and a display kind, which setImList sets
 * together; until then the list is empty. Each row shows a cover image, name, id, a subtitle line
 * and online markers. Kind 0 shows the last tips line and an unread counter, and any other kind
 * shows the group notice and a join arrow. Images use one placeholder for loading, empty and
 * failed states and are cached in memory and on disk.
 */
public class ImHomeFragAdapter extends BaseAdapter {

	private List<GroupIm> imList = new ArrayList<GroupIm>();
	private HomeBaseActivity instance;
	private int kind = 0;
	DisplayImageOptions options;

	public ImHomeFragAdapter(HomeBaseActivity instance) {
		this.instance = instance;
		// RGB_565 uses two bytes per pixel with no alpha, half of ARGB_8888, which lowers memory
		// for the cover images.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.xiu_room_default_bg)
				.showImageForEmptyUri(R.drawable.xiu_room_default_bg)
				.showImageOnFail(R.drawable.xiu_room_default_bg)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return imList.size();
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
			// Passing the parent with false gives the row the list's layout params without
			// attaching it.
			convertView = (RelativeLayout) LayoutInflater.from(instance)
					.inflate(R.layout.im2_item_im_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.playView = (RelativeLayout) convertView
					.findViewById(R.id.host_info);
			viewHolder.roomPic = (ImageView) convertView
					.findViewById(R.id.roomPic);
			viewHolder.hostNameText = (TextView) convertView
					.findViewById(R.id.host_name);
			viewHolder.idText = (TextView) convertView.findViewById(R.id.id_text);
			viewHolder.levelText = (TextView) convertView
					.findViewById(R.id.group_level_text);
			viewHolder.isOnlineImg = (ImageView) convertView
					.findViewById(R.id.is_online_img);
			viewHolder.isOnlineText = (TextView) convertView
					.findViewById(R.id.is_online_text);
			viewHolder.unReadText = (TextView) convertView
					.findViewById(R.id.un_read_text);
			viewHolder.joinText = (TextView) convertView.findViewById(R.id.join_arrow);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GroupIm groupIm = imList.get(position);

		// An empty or null image url falls back to a url built from the room id, so room 123 loads
		// 123.jpg from the fixed image host.
		if (groupIm.getImgUrl() != null && !groupIm.getImgUrl().equals("")) {
			ImageLoader.getInstance().displayImage(groupIm.getImgUrl(),
					viewHolder.roomPic, options);
		} else {
			ImageLoader.getInstance().displayImage("http://image5.example/"+ groupIm.getRoomId() + ".jpg",
					viewHolder.roomPic, options);
		}

		viewHolder.hostNameText.setText(groupIm.getGroupName());
		viewHolder.idText.setText("ID:" + groupIm.getGroupId());

		// Every view is set on each bind, in both branches, because a recycled row still shows the
		// previous group's text.
		if (kind == 0) {
			if (groupIm.getLastTips() == null) {
				viewHolder.levelText.setText("欢迎加入 " + groupIm.getGroupName() + " !");
			}else {
				viewHolder.levelText.setText(groupIm.getLastTips());
			}
			
		} else {
			viewHolder.levelText.setText(groupIm.getNotice());
		}

		// Visibility is set for both outcomes so a recycled row does not keep another group's
		// online markers.
		if (groupIm.getIsOnline() == 1) {
			viewHolder.isOnlineImg.setVisibility(View.VISIBLE);
			viewHolder.isOnlineText.setVisibility(View.VISIBLE);
		} else {
			viewHolder.isOnlineImg.setVisibility(View.GONE);
			viewHolder.isOnlineText.setVisibility(View.GONE);
		}

		if (kind == 0) {
			// The counter is shown first and then hidden again when the unread count is 0 or less.
			// That way a recycled row never keeps a stale count or a stale hidden state.
			viewHolder.unReadText.setVisibility(View.VISIBLE);
			viewHolder.joinText.setVisibility(View.GONE);
			if (groupIm.getUnReadNum() > 0) {
				viewHolder.unReadText.setText(String.valueOf(groupIm.getUnReadNum()));
			} else {
				viewHolder.unReadText.setVisibility(View.GONE);
			}
		} else {
			viewHolder.unReadText.setVisibility(View.GONE);
			viewHolder.joinText.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Returns the list the adapter reads from, so changes made through it appear after the next
	 * notifyDataSetChanged.
	 */
	public List<GroupIm> getImList() {
		return imList;
	}

	/**
	 * Does not notify observers itself, so the list redraws only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setImList(List<GroupIm> imList, int kind) {
		this.imList = imList;
		this.kind = kind;
	}

	static class ViewHolder {
		RelativeLayout playView;
		ImageView roomPic;
		TextView hostNameText;
		TextView idText;
		TextView levelText;
		ImageView isOnlineImg;
		TextView isOnlineText;
		TextView unReadText;
		TextView joinText;
	}

}
