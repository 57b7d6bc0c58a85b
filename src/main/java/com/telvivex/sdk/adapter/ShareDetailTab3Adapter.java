/*
 * Holds a list of gift records and draws each as one row: sender avatar and name, gift name with
 * count, gift picture and a relative time. Rows reuse views through a ViewHolder kept in the
 * view's tag. Callers replace the list with setShareGiftBoList or append a page with
 * addShareGiftBoList, then must call notifyDataSetChanged themselves, since neither method does.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.bo.ShareGiftBo;
import com.telvivex.sdk.util.ShareUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Gifts sent to a share, newest page first as the server sends them: the sender, the gift with
 * its count, and how long ago. Set and add work as in CommentListAdapter.
 */
public class ShareDetailTab3Adapter extends BaseAdapter {
	private Activity instance;
	private List<ShareGiftBo> shareGiftBoList = new ArrayList<ShareGiftBo>();
	/**
	 * One option set serves both avatars and gift pictures, so a missing or failed gift picture
	 * also shows the default avatar; RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.xiu_default_avatar)
		.showImageForEmptyUri(R.drawable.xiu_default_avatar)
		.showImageOnFail(R.drawable.xiu_default_avatar)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

	public ShareDetailTab3Adapter(Activity instance) {
		this.instance = instance;
	}

	@Override
	public int getCount() {
		return shareGiftBoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the gift record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered; the holder saves repeated
		// findViewById calls on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(instance).inflate(R.layout.xiu_item_share_gift, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.userAvatar = (ImageView) convertView.findViewById(R.id.avatar);
			viewHolder.userNicknameText = (TextView) convertView.findViewById(R.id.user_nickname);
			viewHolder.giftText = (TextView) convertView.findViewById(R.id.gift_text);
			viewHolder.giftImg = (ImageView) convertView.findViewById(R.id.gift_view);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.gift_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ShareGiftBo bo = shareGiftBoList.get(position);
		// Both branches set avatar and name, so a recycled row never keeps the previous sender.
		if (bo.getUser() != null) {
			ImageLoader.getInstance().displayImage(bo.getUser().getPicUrl(), viewHolder.userAvatar, options);
			// Nickname is followed by the user id in parentheses, e.g. "nick(1024)".
			viewHolder.userNicknameText.setText(bo.getUser().getNickName() + "(" + bo.getUser().getUserId() + ")");
		} else {
			viewHolder.userAvatar.setImageResource(R.drawable.xiu_default_avatar);
			viewHolder.userNicknameText.setText("未知用户");
		}
		// A record with a count of 3 reads "送出 <gift name> x3".
		viewHolder.giftText.setText("送出 " + bo.getGiftName() + " x" + bo.getGiftNum());
		ImageLoader.getInstance().displayImage(bo.getGiftPic(), viewHolder.giftImg, options);
		// createTime in milliseconds is turned into a relative description by ShareUtils.
		viewHolder.timeText.setText(ShareUtils.getTimeDesc(bo.getCreateTime()));
		return convertView;
	}

	public void setShareGiftBoList(List<ShareGiftBo> shareGiftBoList) {
		// Keeps the caller's list itself rather than a copy, so later addShareGiftBoList calls
		// append into that same list.
		this.shareGiftBoList = shareGiftBoList;
	}

	public void addShareGiftBoList(List<ShareGiftBo> shareGiftBoList) {
		// Appends a further page after the rows already held.
		this.shareGiftBoList.addAll(shareGiftBoList);
	}

	static class ViewHolder {
		ImageView userAvatar;
		TextView userNicknameText;
		TextView giftText;
		ImageView giftImg;
		TextView timeText;
	}
}
