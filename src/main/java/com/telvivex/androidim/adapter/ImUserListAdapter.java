/*
 * Shows a group's members in an expandable list with three fixed sections. Group 0 is the host
 * list, group 1 the admins and group 2 all other members, each headed by the matching label in
 * section_texts. Null lists given to the constructor leave the empty defaults in place, so their
 * sections report zero children. Each child row shows an avatar, nickname and id, and avatars are
 * cached on disk only.
 */
package com.telvivex.androidim.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.androidim.R;
import com.telvivex.androidim.sqllite.GroupUsers;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImUserListAdapter extends BaseExpandableListAdapter {

	/**
	 * The label order must match the group indexes used by getChildView and getChildrenCount:
	 * host, admin, others.
	 */
	private static final String[] section_texts = new String[] { "群主", "管理员", "其他成员" };

	private List<GroupUsers> groupUsersList = new ArrayList<GroupUsers>();
	private List<GroupUsers> groupAdminList = new ArrayList<GroupUsers>();
	private List<GroupUsers> groupHostList = new ArrayList<GroupUsers>();
	private DisplayImageOptions options;
	private RelativeLayout groupLayout;
	private Activity instance;

	public ImUserListAdapter(Activity instance, List<GroupUsers> imList,
			List<GroupUsers> imAdminList, List<GroupUsers> imHostList) {
		// With memory caching off, each avatar is reloaded from the disk cache whenever its row is
		// rebound.
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.xiu_default_avatar)
				.showImageForEmptyUri(R.drawable.xiu_default_avatar)
				.showImageOnFail(R.drawable.xiu_default_avatar)
				.cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.instance = instance;
		if (imList != null) {
			this.groupUsersList = imList;
		}
		if (imAdminList != null) {
			this.groupAdminList = imAdminList;
		}
		if (imHostList != null) {
			this.groupHostList = imHostList;
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Rows expose no data object, so click handlers must map the group and child positions to
		// the lists themselves.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = (RelativeLayout) LayoutInflater.from(instance)
					.inflate(R.layout.im_item_user_list, null);
			viewHolder = new ViewHolder();
			viewHolder.userNameText = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.userIdText = (TextView) convertView
					.findViewById(R.id.text_level_1);
			viewHolder.avatarView = (ImageView) convertView
					.findViewById(R.id.avatar);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GroupUsers groupUsers;
		// The branch order mirrors getChildrenCount, so a child position always falls inside the
		// list that was counted for that section.
		if (groupPosition == 0) {
			groupUsers = groupHostList.get(childPosition);
		} else if (groupPosition == 1) {
			groupUsers = groupAdminList.get(childPosition);
		} else {
			groupUsers = groupUsersList.get(childPosition);
		}

		ImageLoader.getInstance().displayImage(groupUsers.getPicUrl(),
				viewHolder.avatarView, options);
		viewHolder.userNameText.setText(groupUsers.getUserNick());
		viewHolder.userIdText.setText("ID:" + groupUsers.getUserId());

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Any group index past 2 reports no children, so getChildView's final branch is only
		// reached for group 2.
		return groupPosition == 0 ? groupHostList.size() : groupPosition == 1 ? groupAdminList
				.size() : groupPosition == 2 ? groupUsersList.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return section_texts.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A header is inflated fresh on each call and convertView is ignored. The field only holds
		// the most recently built header.
		groupLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(
				R.layout.im_user_list_section, null);
		TextView textView = (TextView) groupLayout
				.findViewById(R.id.section_text);
		textView.setText(section_texts[groupPosition]);
		return groupLayout;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are not stable because getChildId returns 0 for every child.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class ViewHolder {
		ImageView avatarView;
		TextView userNameText;
		TextView userIdText;
	}

}
