/*
 * Shows a group's chat messages as bubbles in an infinitely scrolling list, on the left for other
 * users and on the right for the current user, and plays voice messages on tap. It keeps the
 * message list it is given, sorts it in place with GroupMessage.compareTo and grows it in
 * onScrollNext, which queries earlier kind 1 messages from LitePal off the UI thread, pageSize
 * rows at a time. getInfiniteScrollListView binds each row from that list and from a
 * userId-to-member map built once in the constructor. One shared MediaPlayer serves every row, so
 * starting a clip stops the one playing. setmListView must be called before onScrollNext delivers
 * a non-empty page.
 */
package com.telvivex.androidim.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivex.androidim.R;
import com.telvivex.androidim.listview.InfiniteScrollListAdapter;
import com.telvivex.androidim.listview.InfiniteScrollListView;
import com.telvivex.androidim.sqllite.GroupUsers;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.sqllite.GroupMessage;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ChatSoundViewAdapter extends InfiniteScrollListAdapter {

	private LayoutInflater mInflater;

	private InfiniteScrollListView mListView;

	private int groupId = 0;
	private int pageSize = 10;
	private AsyncTask<Void, Void, List<GroupMessage>> fetchAsyncTask;
	
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.xiu_default_avatar)
	.showImageForEmptyUri(R.drawable.xiu_default_avatar)
	.showImageOnFail(R.drawable.xiu_default_avatar)
	.cacheInMemory(false).cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565).build();
	
	private List<GroupMessage> groupMessageList;
	
	/**
	 * Keyed by userId and filled only in the constructor from this group's GroupUsers rows; when a
	 * userId repeats, the last row wins.
	 */
	private SparseArray<GroupUsers> groupUsersArray = new SparseArray<GroupUsers>();

	private MediaPlayer mMediaPlayer;

	/**
	 * Bubble width in dp starts at minWidth, grows linearly between minSound and maxSound, and is
	 * held at minWidth*maxDvdidemin, 240 dp, from maxSound on.
	 */
	private int minWidth = 60;
	// 语音最短时长（毫秒）
	private int minSound = 2 * 1000;

	// 语音最长时长（毫秒）
	private int maxSound = 20 * 1000;
	// 语音条最大宽度相对最小宽度的倍数
	private int maxDvdidemin = 4;
	
	public ChatSoundViewAdapter(Activity context,List<GroupMessage> datas,int groudIdHere) {
		this.groupMessageList = datas;
		
		// Sorts the caller's list in place; the adapter keeps this same list object and later
		// appends pages to it.
		Collections.sort(groupMessageList, new ComparatorGroupMessage());

		mInflater = LayoutInflater.from(context);
		mMediaPlayer = new MediaPlayer();
		groupId = groudIdHere;
		
		List<GroupUsers> groupUsersList = DataSupport.where("groupId = ? ", String.valueOf(groupId))
				.find(GroupUsers.class);
		if (groupUsersList != null){
			for (GroupUsers us : groupUsersList) {
				groupUsersArray.put(us.getUserId(), us);
			}
		}
	}

	@Override
	public int getCount() {
		return groupMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	@Override
	public int getItemViewType(int position) {
		GroupMessage entity = groupMessageList.get(position);

		// Type 0 for other senders and 1 for the current user; ListView recycles convertView only
		// within a type, so a left layout is not reused for a right bubble.
		if (entity.getUserId() != Utility.user.getUserid()) {
			return IMsgViewType.IMVT_COM_MSG;
		} else {
			return IMsgViewType.IMVT_TO_MSG;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	static class ViewHolder {
		public TextView chatContent;
		public ImageView avaterView;
		public ImageView soundHasReadView;
		
		/**
		 * Records whether the row was inflated for another user's message.
		 */
		public boolean isComMsg = true;
	}


	private void playMusic(int fileId,AnimationDrawable aniD) {
		try {
			if (aniD != null){
				aniD.start();			
			}
			
			// reset returns the player to the idle state, the only state that accepts
			// setDataSource, whether it was playing, finished or never used.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			// 设置需要播放的音频
			
			String playUrlStr = ApiClient.getShareBaseUrl() +"/im/file?fileId="+fileId+"&userId="+Utility.user.getUserid()+"&imKey="+Utility.user.getImKey();
			// Plays the ImageLoader disk cache file when one exists for this URL; otherwise it
			// requests the URL through ImageLoader, whose options have disk caching on, and
			// streams straight from the URL.
			File cache = DiskCacheUtils.findInCache(playUrlStr,
					ImageLoader.getInstance().getDiskCache());
			
			if (cache != null) {
				String imgPath = ImageLoader.getInstance().getDiskCache()
						.get(playUrlStr).getAbsolutePath();
				mMediaPlayer.setDataSource(imgPath);
			} else {
				ImageLoader.getInstance().loadImage(playUrlStr, options, null);
				mMediaPlayer.setDataSource(playUrlStr);
			}	
			// 通过异步的方式装载媒体资源
			mMediaPlayer.prepareAsync();
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// 装载完毕回调
					mMediaPlayer.start();
				}
			});
			
			// When a clip ends, its bubble animation stops and goes back to its first frame.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					aniD.stop();
					aniD.selectDrawable(0);
				} 
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the backing list and sorts it in place; the list view refreshes only after
	 * notifyDataSetChanged.
	 */
	public void setGroupMessageList(List<GroupMessage> list){
		this.groupMessageList = list;
		Collections.sort(groupMessageList, new ComparatorGroupMessage());
	}
	
	@Override
	public void onScrollNext() {	
		fetchAsyncTask = new AsyncTask<Void, Void, List<GroupMessage>>() {
			
			 @Override
	            protected void onPreExecute() {
	                // onPreExecute runs on the UI thread, so lock() is called before the query
	                // starts.
	                lock();
	            }
			
			@Override
			protected List<GroupMessage> doInBackground(Void... params) {
				List<GroupMessage> newList = new ArrayList<GroupMessage>();
				// An empty list loads the pageSize kind 1 messages with the highest
				// groupMessageId. Otherwise the query takes messages with ids below element 0's
				// id: if element 0 has id 500, it loads the ten highest ids under 500.
				if (groupMessageList.size() == 0) {					
					newList = DataSupport.where("groupId = ? and kind=1 order by groupMessageId desc", String.valueOf(groupId)).limit(pageSize)
							.find(GroupMessage.class);
				} else {
					GroupMessage first = groupMessageList.get(0);
					newList = DataSupport
							.where("groupId = ? and kind=1 and groupMessageId < ? order by groupMessageId desc",
									String.valueOf(groupId), String.valueOf(first.getGroupMessageId())).limit(pageSize)
							.find(GroupMessage.class);
				}
				try {
					// The page is returned no sooner than 400 ms after the query finishes.
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				return newList;
			}

			@Override
			protected void onPostExecute(List<GroupMessage> result) {
				if (!isCancelled() && result != null && !result.isEmpty()) {
					groupMessageList.addAll(result);
					Collections.sort(groupMessageList, new ComparatorGroupMessage());
					// A page shorter than pageSize means no earlier rows remain, and a full page
					// may have more; an empty, null or cancelled result also ends the list.
					if (result.size() < pageSize) {
						notifyEndOfList();
					} else {
						notifyHasMore();
					}
					notifyDataSetChanged();
					// Selects row result.size() after a full page and result.size() - 1 after a
					// short one, so 10 rows select row 10 and 7 rows select row 6.
					if (result.size() < pageSize) {
						mListView.setSelection(result.size() - 1);
					} else {
						mListView.setSelection(result.size());
					} 
				} else {
					notifyEndOfList();
				}
			}

			@Override
			protected void onCancelled() {
				notifyEndOfList();
			}
		}.execute();

	}
	
	@Override
	public View getInfiniteScrollListView(int position, View convertView, ViewGroup parent) {
		
		final GroupMessage friend = groupMessageList.get(position);

		boolean isOther = friend.getUserId() != Utility.user.getUserid();
		final GroupUsers gUsers = groupUsersArray.get(friend.getUserId());
		ViewHolder viewHolder;

		
		// A new row inflates the left or right layout by sender and stores its views in a
		// ViewHolder tag; a recycled row reads that tag back.
		if (convertView == null) {
			if (isOther) {
				convertView = mInflater.inflate(R.layout.im2_item_sound_left, null);
			} else {
				convertView = mInflater.inflate(R.layout.im2_item_sound_right, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.chatContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			viewHolder.avaterView = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			viewHolder.soundHasReadView = (ImageView) convertView.findViewById(R.id.sound_has_read);
			viewHolder.isComMsg = isOther;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A sender missing from groupUsersArray gets an empty URI, which shows the default avatar
		// set for empty URIs in options.
		if (gUsers != null){
			ImageLoader.getInstance().displayImage(gUsers.getPicUrl(), viewHolder.avaterView, options);
		}else{
			ImageLoader.getInstance().displayImage("", viewHolder.avaterView, options);
		}
		
		if (Utility.sdkInt >= 14){
			viewHolder.avaterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		final AnimationDrawable aniD;

		if (friend.getKind() == 1) {
			viewHolder.chatContent.setText("");
			if (isOther) {
				// getCompoundDrawables returns left, top, right and bottom in that order, so index
				// 0 is the left icon and index 2 the right one; the cast needs these drawables to
				// be animation lists.
				viewHolder.chatContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.im_sound_play_left, 0,0, 0);
				aniD = (AnimationDrawable) viewHolder.chatContent.getCompoundDrawables()[0];
			}else{
				viewHolder.chatContent.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.im_sound_play_right, 0);
				aniD = (AnimationDrawable) viewHolder.chatContent.getCompoundDrawables()[2];
			}
			
			// 通过textview来显示语音时间长度，根据语音时间长度设置宽度
			viewHolder.chatContent.setMinWidth(Utility.dip2px(minWidth));
			// Shows whole seconds, truncated, so 11500 ms becomes 11".
			viewHolder.chatContent.setText(friend.getSoundLength() / 1000 + "\"");
			int soundLen = friend.getSoundLength();
			if (soundLen > minSound && soundLen < maxSound) {
				// Worked example: 11000 ms gives 60*3*9000/18000 = 90, so the bubble is 60 + 90 =
				// 150 dp wide.
				int width=minWidth*(maxDvdidemin-1)*(friend.getSoundLength()-minSound)/(maxSound-minSound);
				int dipHere = minWidth + width;
				viewHolder.chatContent.setWidth(Utility.dip2px(dipHere));
			} else if (soundLen >= maxSound) {
				
				viewHolder.chatContent.setWidth(Utility.dip2px(minWidth*maxDvdidemin));
			} 
			
			// The unread marker stays visible until isRead is 1.
			if (friend.getIsRead() == 1){
				viewHolder.soundHasReadView.setVisibility(View.GONE);
			}else{
				viewHolder.soundHasReadView.setVisibility(View.VISIBLE);
			}
		} else {
			// Other kinds show their text with no icon and no animation to drive.
			aniD = null;
			viewHolder.chatContent.setText(friend.getMessage());
			viewHolder.chatContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		
		final ImageView imgSoundRead = viewHolder.soundHasReadView;
		viewHolder.chatContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping a voice bubble hides the marker, sets isRead to 1 and saves it, then
				// plays the clip with this row's animation.
				if (friend.getKind() == 1) {
					imgSoundRead.setVisibility(View.GONE);
					friend.setIsRead(1);
					friend.save();
					playMusic(friend.getFileId(),aniD);
				}
			}

		});

		return convertView;
	}

	/**
	 * Delegates to GroupMessage.compareTo, so the list order is whatever that method defines.
	 */
	private class ComparatorGroupMessage implements Comparator<GroupMessage> {
		@Override
		public int compare(GroupMessage a, GroupMessage b) {
			return a.compareTo(b);
		}
	}
	
	/**
	 * onPostExecute uses this list to move the selection after a page loads.
	 */
	public void setmListView(InfiniteScrollListView mListView) {
		this.mListView = mListView;
	}
	
}
