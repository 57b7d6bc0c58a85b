/*
 * Binds a flat list of Room objects into list rows, two rooms per row. getCount is half the room
 * count rounded up, and getView maps row p to rooms 2p and 2p + 1. doWithItem fills each half with
 * image, status icon, star badge and name. It binds a tap that calls doRoomInAction on the
 * HomeBaseActivity kept from the constructor, and a long press that may send a follow request
 * through ApiClient. setRoomList and addRoomList change the data without notifying the list view.
 */
package com.telvivex.sdk.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.HomeBaseActivity;
import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeViewAdapter extends BaseAdapter {
	private HomeBaseActivity instance;
	/**
	 * Starts empty, so getCount is 0 until data is set; addRoomList appends into whichever list
	 * object this field refers to.
	 */
	private List<Room> roomList = new ArrayList<Room>();
	DisplayImageOptions options;

	public HomeViewAdapter(HomeBaseActivity act) {
		this.instance = act;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.xiu_room_default_bg)
				.showImageForEmptyUri(R.drawable.xiu_room_default_bg)
				.showImageOnFail(R.drawable.xiu_room_default_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Rounds up to whole rows: 7 rooms give 3 + 1 = 4 rows, 6 give 3, and an empty list gives 0.
	 */
	@Override
	public int getCount() {

		int _count = 0;
		if (roomList.size() != 0) {
			_count = roomList.size() / 2 + (roomList.size() % 2 == 0 ? 0 : 1);
		}
		return _count;
	}

	/**
	 * Returns the row position, not a Room.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		RelativeLayout item1;
		RelativeLayout item2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = (RelativeLayout) LayoutInflater.from(instance)
					.inflate(R.layout.xiu_item_home_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.item1 = (RelativeLayout) convertView
					.findViewById(R.id.item1);
			viewHolder.item2 = (RelativeLayout) convertView
					.findViewById(R.id.item2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 动态计算高度
		int convertHeight = 24;
		// Integer height from the screen width: a screenWidth of 720 gives (720 - 16) * 164 =
		// 115456, then / 260 = 444, then / 2 = 222, plus 24 dp through dip2px.
		int convertWidth = _devide * 4;
		convertView.getLayoutParams().height = (Utility.screenWidth - convertWidth) * 164
				/ 260 / 2 + Utility.dip2px(convertHeight);

		// For an odd count the last row shows one room and hides the right half with INVISIBLE,
		// which keeps its space in the layout.
		Room room1 = roomList.get(position * 2);
		viewHolder.item1.setVisibility(View.VISIBLE);
		doWithItem(viewHolder.item1, room1);
		if (roomList.size() > position * 2 + 1) {
			viewHolder.item2.setVisibility(View.VISIBLE);
			Room room2 = roomList.get(position * 2 + 1);
			doWithItem(viewHolder.item2, room2);
		} else {
			viewHolder.item2.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private int _devide = 4;

	/**
	 * Runs for each shown half and rebinds every field and both listeners, so recycled halves act
	 * on their current room.
	 */
	private void doWithItem(RelativeLayout item, final Room room) {
		ImageView imageView = (ImageView) item.findViewById(R.id.roomPic);
		ImageLoader.getInstance().displayImage(room.getImage(), imageView, options);

		ImageView isOnlineImg = (ImageView) item.findViewById(R.id.menuPlay);
		TextView onlineNumTextView = (TextView) item
				.findViewById(R.id.onlineNum);
		onlineNumTextView.setText(String.valueOf(room.getOnlineuser()));
		// Status icons here are set as background resources, not as the image content. Flags 6 and
		// 11 choose off or on from getIsonline and hide the count only when offline. Every other
		// flag gets one shared icon and shows the count.
		if (room.getRoomflag() == 6 || room.getRoomflag() == 11) {// 普通房间
			if (room.getIsonline() == 0) {// 未开播
				onlineNumTextView.setVisibility(View.GONE);
				isOnlineImg
						.setBackgroundResource(R.drawable.xiu_room_play_off);
			} else {
				isOnlineImg
						.setBackgroundResource(R.drawable.xiu_room_play_on);// 直播中
				onlineNumTextView.setVisibility(View.VISIBLE);
			}
		} else {
			// 三星
			isOnlineImg.setBackgroundResource(R.drawable.xiu_room_play_three);
			onlineNumTextView.setVisibility(View.VISIBLE);
			isOnlineImg.setVisibility(View.VISIBLE);
		}

		ImageView signImg = (ImageView) item.findViewById(R.id.star_img);
		// Only star types 1, 2 and 3 show a badge (mapped to star3, star2 and star1). Type 0 and
		// every other value, including 5, hide it.
		if (room.getStagestartype() == 0) {
			signImg.setVisibility(View.GONE);
		} else if (room.getStagestartype() == 2) {
			// 这里设置不同图片
			signImg.setVisibility(View.VISIBLE);
			signImg.setImageResource(R.drawable.xiu_living_room_star2);
		} else if (room.getStagestartype() == 1) {
			// 这里设置不同图片
			signImg.setVisibility(View.VISIBLE);
			signImg.setImageResource(R.drawable.xiu_living_room_star3);
		} else if (room.getStagestartype() == 3) {
			// 这里设置不同图片
			signImg.setVisibility(View.VISIBLE);
			signImg.setImageResource(R.drawable.xiu_living_room_star1);
		} else {
			signImg.setVisibility(View.GONE);
		}
		TextView nameTextView = (TextView) item.findViewById(R.id.name);
		if (room.getRoomflag() != 6) {
			nameTextView.setText(room.getRoomname());// 名字
		} else {
			nameTextView.setText(room.getMngeridname());// 主播
		}
		View btn = item.findViewById(R.id.top_btn);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// instance is typed HomeBaseActivity, so entering the room needs no cast.
				if (instance != null) {
					instance.doRoomInAction(room);
				}
			}
		});
		btn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Acts only for hasDetail 0 and flag 6, and needs Utility.user set while IS_LOGIN
				// is true. Returning false leaves the long press unconsumed, so Android still
				// delivers the tap on release.
				if (room.getHasDetail() == 0 && room.getRoomflag() == 6) {// 长按关注主播
					if (Utility.IS_LOGIN) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("userId",
								String.valueOf(Utility.user.getUserid()));
						params.put("followId", String.valueOf(room.getMngerid()));
						params.put("usersign", Utility.user.getSign());
						params.put("sid", String.valueOf(0));
						ApiClient.getInstance().doAddAttAction(
								new ApiHandler() {
									@Override
									public void onSuccess(String response) {
										ReturnMessage msg = ApiData
												.getInstance()
												.doGetReturnMessage(response);
										// Only return code 0 shows a toast; a failure shows the
										// content passed to onFailure.
										if (msg.getReturnCode() == 0) {
											Utility.showToast(
													instance,
													"新增关注成功!");
										}
									}

									@Override
									public void onFailure(Throwable error,
											String content) {
										Utility.showToast(instance,
												content);
									}
								}, params);
						return true;
					}else{
						Utility.showToast(instance, "您还未登录!");
					}
				}
				return false;
			}
		});
	}

	/**
	 * Keeps the given reference; null makes the next getCount throw NullPointerException.
	 */
	public void setRoomList(List<Room> roomList) {
		this.roomList = roomList;
	}

	public void addRoomList(List<Room> roomList) {
		this.roomList.addAll(roomList);
	}

	public List<Room> getRoomList() {
		return this.roomList;
	}
}
