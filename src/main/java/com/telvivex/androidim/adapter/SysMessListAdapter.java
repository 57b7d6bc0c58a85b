/*
 * Binds group join requests to a list of rows, each showing who asked to join which group and the
 * requester's ID. The row also has a button that settles a pending request. getView reuses
 * inflated rows through a ViewHolder kept in the view's tag, then rebinds the text and the button
 * visibility from the message at that position. A click marks the message handled, saves it, sends
 * the reply through ImServer and hides the button.
 */
package com.telvivex.androidim.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.androidim.R;
import com.telvivex.androidim.socket.ImServer;
import com.telvivex.androidim.sqllite.GroupSystemMessage;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SysMessListAdapter extends BaseAdapter {
	
	/**
	 * Replaced by the constructor's list reference, so rows read the caller's list directly.
	 */
	private List<GroupSystemMessage> messageList = new ArrayList<GroupSystemMessage>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private Activity instance;
	
	
	public SysMessListAdapter(Activity instance,List<GroupSystemMessage> list){
		this.instance = instance;
		messageList = list;
		// Image options show the default avatar while loading, for an empty URI and on failure;
		// RGB_565 stores two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.xiu_default_avatar)
		.showImageForEmptyUri(R.drawable.xiu_default_avatar)
		.showImageOnFail(R.drawable.xiu_default_avatar).cacheInMemory()
		.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();		
	}
	
	@Override
	public int getCount() {
		return messageList.size();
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
		ViewHolder viewHolder;
		// A new row is inflated and its three views are looked up only once; recycled rows get
		// them back from the tag.
		if (convertView == null) {
			convertView = (RelativeLayout) LayoutInflater.from(instance).inflate(
					R.layout.im_item_sys_mess, null);
			viewHolder = new ViewHolder();
			viewHolder.userNameText = (TextView)convertView.findViewById(R.id.name);
			viewHolder.userIdText = (TextView)convertView.findViewById(R.id.text_level_1);
			viewHolder.itemArrowBtn = (Button)convertView.findViewById(R.id.item_arrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		GroupSystemMessage item = messageList.get(position);
		// A request from the signed-in user is worded in the first person; any other request names
		// the requesting user's ID.
		if(item.getUserId() == Utility.user.getUserid()){
			viewHolder.userNameText.setText("你请求加入" + item.getGroupId());
		}else {
			viewHolder.userNameText.setText("用户" + item.getUserId() + "请求加入" + item.getGroupId());
		}
		viewHolder.userIdText.setText("ID:" + item.getUserId());
		
		// Visibility is set in both branches because a recycled row keeps the previous item's
		// state. The button shows only while status is not 1 and the message's group ID equals the
		// signed-in user's ID.
		if(item.getStatus() != 1 && item.getGroupId() == Utility.user.getUserid()){
			viewHolder.itemArrowBtn.setVisibility(View.VISIBLE);
		}else {
			viewHolder.itemArrowBtn.setVisibility(View.GONE);
		}
		
		final GroupSystemMessage message = item;
		final ViewHolder holder = viewHolder;
		// A new listener is attached on every bind, so a recycled button always acts on the
		// message now shown in its row.
		viewHolder.itemArrowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Status 1 is saved to every row with the same sysId before the reply is sent, so
				// a later rebind keeps the button hidden.
				message.setStatus(1);
				message.updateAll("sysId = ?", String.valueOf(message.getSysId()));
				ImServer.getInstance().applyInImRe(message, 1);
				Utility.showToast(instance, "已处理!");
				holder.itemArrowBtn.setVisibility(View.GONE);
			}
		});
		
		return convertView;
	}

	static class ViewHolder{
		TextView userNameText;
		TextView userIdText;
		Button itemArrowBtn;
	}
}
