/*
 * Shows a group's chat messages as rows, pages older ones in from the local LitePal database as
 * the list scrolls, and looks up sender nicks and avatars in a per-group user map. The constructor
 * sorts the given list in place and fills the user map. onScrollNext queries the page older than
 * element 0 on a background thread, merges it, re-sorts and refreshes, which also reloads the user
 * map. getInfiniteScrollListView picks the left or right layout by whether the sender is the
 * current user, then fills the row by message kind: 2 is a picture, 3 is a gif, 4 is a gift, and
 * any other kind is text with emoticon codes drawn inline. setmListView has to be called before a
 * page arrives or a row height is measured, because both use mListView.
 */
package com.telvivex.androidim.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.androidim.R;
import com.telvivex.androidim.intent.PicInterface;
import com.telvivex.androidim.listview.InfiniteScrollListAdapter;
import com.telvivex.androidim.listview.InfiniteScrollListView;
import com.telvivex.androidim.sqllite.GroupUsers;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.ImGift;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.intent.ImRoomTab1Interface;
import com.telvivex.sdk.sqllite.GroupMessage;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.litepal.crud.DataSupport;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ChatViewAdapter extends InfiniteScrollListAdapter {

	/**
	 * Set only through setmListView and null until then; onPostExecute scrolls it and
	 * getItemHeightofListView uses it as the parent when inflating.
	 */
	private InfiniteScrollListView mListView;

	/**
	 * Row types returned by getItemViewType: 0 for messages from other users (left layout), 1 for
	 * the current user's own (right layout); getViewTypeCount returns 2 to match.
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	/**
	 * Filters both the message paging queries and the group-user query.
	 */
	private int groupId = 0;
	/**
	 * The caller's list itself, not a copy, so every in-place sort and addAll here also changes
	 * the caller's list.
	 */
	private List<GroupMessage> groupMessageList;

	/**
	 * Rows per database query; a page shorter than this is taken as the end of the history.
	 */
	private int pageSize = 10;

	private LayoutInflater mInflater;
	private AsyncTask<Void, Void, List<GroupMessage>> fetchAsyncTask;
	private Activity instance;
	/**
	 * Used for picture messages and gift icons, falling back to the room background; RGB_565 uses
	 * 2 bytes per pixel instead of 4.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.xiu_room_default_bg)
			.showImageOnFail(R.drawable.xiu_room_default_bg).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Used only for avatars, so missing or failed avatar URLs show the default avatar.
	 */
	private DisplayImageOptions options1 = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.xiu_default_avatar)
			.showImageOnFail(R.drawable.xiu_default_avatar).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Delegates to GroupMessage.compareTo, so the row order is whatever that method defines.
	 */
	private class ComparatorGroupMessage implements Comparator<GroupMessage> {
		public int compare(GroupMessage arg0, GroupMessage arg1) {
			return arg0.compareTo(arg1);
		}
	}

	public ChatViewAdapter(Activity context, List<GroupMessage> srcdata,
			int groupIdHere) {
		instance = context;
		groupMessageList = srcdata;
		Collections.sort(groupMessageList, new ComparatorGroupMessage());
		mInflater = LayoutInflater.from(context);
		// groupId must be set before loadGroupUsers runs, because its query filters on it.
		this.groupId = groupIdHere;
		loadGroupUsers();
	}

	/**
	 * Loads the members of this group, keyed by user id, so each row can look up the sender's and
	 * receiver's nick and avatar without a query. On a first visit they are stored (cmd 12) after
	 * this adapter is made, so they are read again whenever the rows change.
	 */
	private void loadGroupUsers() {
		@SuppressWarnings("unchecked")
		List<GroupUsers> selfGroups = DataSupport
				.where("groupId = ? ", String.valueOf(groupId)).find(
						GroupUsers.class);
        
		if (selfGroups != null) {
			for (GroupUsers us : selfGroups) {
				// put replaces an existing key, so if the same user id appears twice the last row
				// wins; entries are never removed, only added or replaced.
				groupUsersArray.put(us.getUserId(), us);
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Reloading before super.notifyDataSetChanged means the rows that are redrawn already see
		// users stored since the last load.
		loadGroupUsers();
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return groupMessageList.size();
	}

	public Object getItem(int position) {
		return groupMessageList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Must agree with the isOther test in getInfiniteScrollListView, so that a recycled
	 * convertView of a given type always has the matching left or right layout.
	 */
	public int getItemViewType(int position) {
		GroupMessage entity = groupMessageList.get(position);
		return entity.getUserId() != Utility.user.getUserid() ? IMsgViewType.IMVT_COM_MSG
				: IMsgViewType.IMVT_TO_MSG;
	}

	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Turns message text into HTML: each code of the form ":/" + a letter A–E + two digits becomes
	 * an img tag, and the text between codes is HTML-escaped. The number is taken from the two
	 * digits only, so the letter is ignored. 01–09 drop by one, 10–19 stay, 20+ rise by one:
	 * ":/A05" gives 4, ":/B12" gives 12, ":/C25" gives 26. For " hi:/A05 " the result is "hi<img
	 * src='4'/> ". Only the first piece is trimmed. The i < lists.length check covers trailing
	 * empty pieces that split drops.
	 */
	private String getFaceImg(String talk) {
		StringBuffer buffer = new StringBuffer();
		Pattern p = Pattern.compile(":/[A-E]\\d\\d");
		String[] lists = p.split(talk);
		Matcher m = p.matcher(talk);
		int i = 0;
		buffer.append(TextUtils.htmlEncode(lists[i].trim()));
		while (m.find()) {
			i++;
			int _faceId = Integer.parseInt(m.group().substring(3));
			if (_faceId <= 9) {
				_faceId--;
			} else if (_faceId >= 20) {
				_faceId++;
			}
			buffer.append("<img src='");
			buffer.append(_faceId);
			buffer.append("'/>");
			if (i < lists.length) {
				buffer.append(TextUtils.htmlEncode(lists[i]));
			}
		}
		return buffer.toString();
	}

	/**
	 * Replaces and sorts the list but does not redraw; notifyDataSetChanged is still needed.
	 */
	public void setGroupMessageList(List<GroupMessage> groupMessageList0) {
		this.groupMessageList = groupMessageList0;
		Collections.sort(groupMessageList, new ComparatorGroupMessage());
	}

	/**
	 * Loads one page of older messages. lock() runs on the UI thread before the query, and the
	 * result is reported through notifyEndOfList or notifyHasMore.
	 */
	@Override
	public void onScrollNext() {
		fetchAsyncTask = new AsyncTask<Void, Void, List<GroupMessage>>() {
			@Override
			protected void onPreExecute() {
				lock();
			}

			@SuppressWarnings("unchecked")
			@Override
			protected List<GroupMessage> doInBackground(Void... params) {
				List<GroupMessage> Array = new ArrayList<GroupMessage>();

				// Kind 1 messages are never paged in. With an empty list it takes the newest
				// pageSize rows; otherwise it takes rows whose groupMessageId is below that of
				// element 0. Element 0 is therefore treated as the oldest message held.
				if(groupMessageList.size() == 0){
					Array = DataSupport
							.where("groupId = ? and kind <> 1 order by groupMessageId desc",
									String.valueOf(groupId)).limit(pageSize)
							.find(GroupMessage.class);
				}else{
					GroupMessage last = groupMessageList.get(0);
					Array = DataSupport
							.where("groupId = ? and kind <> 1 and groupMessageId < ? order by groupMessageId desc",
									String.valueOf(groupId), String.valueOf(last.getGroupMessageId()))
							.limit(pageSize).find(GroupMessage.class);
				}
				
				try {
					// Holds the background thread for 400 ms before returning; if interrupted, the
					// trace is printed and the page is still returned.
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return Array;
			}

			@Override
			protected void onPostExecute(List<GroupMessage> result) {
				// A cancelled task, null or empty page ends the list without touching the data.
				if (isCancelled() || result == null || result.isEmpty()) {
					notifyEndOfList();
					return;
				} else {

					groupMessageList.addAll(result);
					Collections.sort(groupMessageList,
							new ComparatorGroupMessage());
					// With pageSize 10, a page of 7 ends the list. A full page of 10 reports more
					// even if nothing remains, and the next scroll then gets an empty page and
					// ends.
					if (result.size() < pageSize) {
						notifyEndOfList();
					} else {
						notifyHasMore();
					}
					
					notifyDataSetChanged();
					
					// Selects index result.size() (10 for a full page) or result.size()-1 (6 for a
					// page of 7). This is the row just after, or the last of, the new block when
					// the new rows sort to the front.
					if (result.size() < pageSize) {
						mListView.setSelection(result.size() - 1);
					}else{
						mListView.setSelection(result.size());
					}
				}
			}

			@Override
			protected void onCancelled() {
				notifyEndOfList();
			}
		}.execute();
	}

	/**
	 * Keyed by int user id. It is initialised with the other fields, before the constructor body
	 * runs, so loadGroupUsers can fill it from the constructor.
	 */
	private SparseArray<GroupUsers> groupUsersArray = new SparseArray<GroupUsers>();
	private Html.ImageGetter imgGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			// The src is the number written by getFaceImg, so the file is read as assets
			// emo/<n>.png and drawn at 50×50 px; if opening the asset fails it returns null.
			String itemUrl = "emo/" + source + ".png";
			Drawable drawable = null;
			try {
				drawable = Drawable.createFromStream(instance.getAssets()
						.open(itemUrl), null);
				drawable.setBounds(0, 0, 50, 50);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			return drawable;
		}
	};

	public View getInfiniteScrollListView(final int paraPosition,
			View convertView, ViewGroup parent) {
		final GroupMessage groupMessage = groupMessageList.get(paraPosition);
		boolean isOther = false;
		if (groupMessage.getUserId() != Utility.user.getUserid())
			isOther = true;
		ViewHolder holder;
		// Either user may be missing from the map, for example a member not yet stored, so both
		// are null-checked below.
		final GroupUsers gUsers = groupUsersArray.get(groupMessage.getUserId());

		final GroupUsers gUsersTo = groupUsersArray.get(groupMessage
				.getToUserId());

		// The layout is chosen only when inflating; a recycled view keeps its layout, which works
		// because the list hands back views of the same getItemViewType.
		if (convertView == null) {
			if (isOther) {
				convertView = mInflater.inflate(
						R.layout.im2_item_chat_left, parent,
						false);
			} else {
				convertView = mInflater.inflate(
						R.layout.im2_item_chat_right, parent,
						false);
			}
			holder = new ViewHolder();
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.chatContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			holder.gifImg = (GifImageView) convertView
					.findViewById(R.id.gift_im_img);
			holder.gifImgLay = (RelativeLayout) convertView
					.findViewById(R.id.gift_im_img_lay);
			holder.avaterView = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			holder.imGiftLay = (LinearLayout) convertView
					.findViewById(R.id.gift_im_text_lay);
			holder.giftView = (ImageView) convertView
					.findViewById(R.id.gift_im_img_view);
			holder.imGiftText1 = (TextView) convertView
					.findViewById(R.id.gift_im_text_1);
			holder.imGiftText2 = (TextView) convertView
					.findViewById(R.id.gift_im_text_2);
			holder.imGiftText3 = (TextView) convertView
					.findViewById(R.id.gift_im_text_3);
			holder.imGiftText4 = (TextView) convertView
					.findViewById(R.id.gift_im_text_4);

			holder.isComMsg = isOther;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GifImageView tempGifView = holder.gifImg;
		// The tag marks which message this gif view currently shows; the download callback below
		// compares against it before drawing.
		tempGifView.setTag(groupMessage);
		if(gUsers != null){
			ImageLoader.getInstance().displayImage(gUsers.getPicUrl(),
				holder.avaterView,options1);
		}else{
			// An empty URI makes the loader show the default avatar, which also replaces the
			// avatar left by a recycled row.
			ImageLoader.getInstance().displayImage("",
					holder.avaterView,options1);
		}
		
		if (Utility.sdkInt >= 14) {
			holder.avaterView
					.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Forwards the sender's user id only when the hosting activity implements
		// ImRoomTab1Interface.
		holder.avaterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (instance instanceof ImRoomTab1Interface) {
					((ImRoomTab1Interface) instance)
							.userImgClickAction(groupMessage.getUserId());
				}
			}
		});
		if (groupMessage.getKind() == 2) {
			holder.imGiftLay.setVisibility(View.GONE);
			holder.chatContent.setVisibility(View.GONE);
			holder.gifImgLay.setVisibility(View.VISIBLE);
			// The picture is fetched from the share base URL's file endpoint, passing the
			// message's fileId and the current user's id and imKey as query parameters.
			String name = ApiClient.getShareBaseUrl()
					+ "/im/file?fileId=" + groupMessage.getFileId()
					+ "&userId=" + Utility.user.getUserid()
					+ "&imKey=" + Utility.user.getImKey();
			ImageLoader.getInstance().displayImage(name,
					holder.gifImg, options);
			holder.chatContent.setText("图片");
			holder.chatContent.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
			holder.gifImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (instance instanceof PicInterface) {
						((PicInterface) instance)
								.clickPic(groupMessage);
					}

				}
			});
		} else if (groupMessage.getKind() == 3) {
			holder.imGiftLay.setVisibility(View.GONE);
			holder.chatContent.setVisibility(View.GONE);
			holder.gifImgLay.setVisibility(View.VISIBLE);

			holder.chatContent.setText("gif");
			holder.chatContent.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
			// For kind 3 the message body is the gif URL. A file already in the image loader's
			// disk cache is decoded at once. Otherwise it is downloaded into the cache directory
			// under a HashCodeFileNameGenerator name. Decode and download errors are swallowed.
			String url = groupMessage.getMessage();
			try {
				if (url != null) {
					File cacheFile = DiskCacheUtils.findInCache(url,
							ImageLoader.getInstance().getDiskCache());
					if (cacheFile != null) {
						String imgPath = ImageLoader.getInstance()
								.getDiskCache().get(url).getAbsolutePath();
						try {
							GifDrawable gifFromResource = new GifDrawable(
									new File(imgPath));
							holder.gifImg.setImageDrawable(gifFromResource);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// not cached yet: download into the disk cache and show it once loaded
						String fileDic = ImageLoader.getInstance()
								.getDiskCache().getDirectory().getAbsolutePath();
						String filePath = fileDic
								+ "/"
								+ new HashCodeFileNameGenerator()
										.generate(url);

						FinalHttp finalHttp = new FinalHttp();
						finalHttp.download(url, filePath, true,
								new AjaxCallBack<File>() {
									public void onLoading(long count,
											long current) {
									}

									public void onSuccess(File arg0) {
										try {
											GifDrawable gifFromResource = new GifDrawable(
													arg0);
											// The callback writes to the view captured when the
											// download started, only while that view still shows
											// this message.
											if (tempGifView.getTag() == groupMessage) {
												tempGifView
														.setImageDrawable(gifFromResource);
											}
										} catch (Exception e) {
										}
									}
								});
					}
				}
			} catch (Exception e) {

			}

			// An empty listener replaces the picture-click handler that a recycled kind-2 row may
			// still carry.
			holder.gifImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else if (groupMessage.getKind() == 4) {

			holder.imGiftLay.setVisibility(View.VISIBLE);
			holder.chatContent.setVisibility(View.GONE);
			holder.gifImgLay.setVisibility(View.GONE);
			// The message body is parsed into gift id and count, and the gift is looked up in
			// Utility.giftMap. Both sender branches fill the same text: "送给", the receiver's nick,
			// then "共" + count + unit. An unknown gift id falls back to the plain text "礼物消息".
			ImGift giGift = new ImGift(groupMessage.getMessage());
			Gift gift = Utility.giftMap.get(giGift.getGiftId());
			if (gift != null) {
				if (isOther) {
					holder.imGiftText2.setText("送给");
					if (gUsersTo != null) {
						holder.imGiftText3.setText(gUsersTo.getUserNick());
					} else {
						holder.imGiftText3.setText("");
					}
					holder.imGiftText4.setText("共" + giGift.getGiftNum()
							+ gift.getUnit());
					ImageLoader.getInstance().displayImage(gift.getImageurl(),
							holder.giftView, options);
				} else {
					holder.imGiftText2.setText("送给");
					if (gUsersTo != null) {
						holder.imGiftText3.setText(gUsersTo.getUserNick());
					} else {
						holder.imGiftText3.setText("");
					}
					holder.imGiftText4.setText("共" + giGift.getGiftNum()
							+ gift.getUnit());
					ImageLoader.getInstance().displayImage(gift.getImageurl(),
							holder.giftView, options);
				}

			} else {
				holder.imGiftLay.setVisibility(View.GONE);
				holder.chatContent.setVisibility(View.VISIBLE);
				holder.gifImgLay.setVisibility(View.GONE);
				holder.chatContent.setText("礼物消息");
				holder.chatContent.setCompoundDrawablesWithIntrinsicBounds(0,
						0, 0, 0);
			}
		} else {
			holder.imGiftLay.setVisibility(View.GONE);
			holder.chatContent.setVisibility(View.VISIBLE);
			holder.gifImgLay.setVisibility(View.GONE);
			// The message is padded with a space on each side before getFaceImg, so a code at the
			// very start or end still has text around it when split.
			holder.chatContent
					.setText(Html.fromHtml(
							getFaceImg(" " + groupMessage.getMessage() + " "),
							imgGetter, null));
			holder.chatContent.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
		}

		// Shows "nick(id)" when the sender is in the user map, otherwise just "(id)".
		if (gUsers != null) {
			holder.tvUserName.setText(gUsers.getUserNick() + "("
					+ groupMessage.getUserId() + ")");
		} else {
			holder.tvUserName.setText("(" + groupMessage.getUserId() + ")");
		}

		return convertView;
	}

	/**
	 * Row views found once at inflation and stored as the view's tag; isComMsg records which
	 * layout was inflated.
	 */
	static class ViewHolder {
		public TextView tvUserName;
		public TextView chatContent;
		public ImageView avaterView; // 头像
		public GifImageView gifImg;
		public RelativeLayout gifImgLay;
		public boolean isComMsg = true;

		public LinearLayout imGiftLay;
		public ImageView giftView; // 礼物
		public TextView imGiftText1;
		public TextView imGiftText2;
		public TextView imGiftText3;
		public TextView imGiftText4;

	}

	/**
	 * Builds a new, unrecycled row for the index, which also starts its image loads, and measures
	 * it with no size limit. measure(0, 0) passes the same UNSPECIFIED size-0 spec as the call
	 * before it.
	 */
	public int getItemHeightofListView(int index) {
		View mView = getInfiniteScrollListView(index, null, mListView);
		mView.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		mView.measure(0, 0);
		return mView.getMeasuredHeight();
	}

	public void setmListView(InfiniteScrollListView mListView) {
		this.mListView = mListView;
	}

	/**
	 * Adds and re-sorts, so the new message takes its place by compareTo and not at the end; the
	 * caller must still trigger a redraw.
	 */
	public void addGroupMessage(GroupMessage groupMessage) {
		groupMessageList.add(groupMessage);
		Collections.sort(groupMessageList, new ComparatorGroupMessage());
	}

}
