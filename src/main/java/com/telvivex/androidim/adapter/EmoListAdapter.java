/*
 * Lists emoticon packs, each with a cover, name, tips and a download button. Tapping download asks
 * ApiClient for the pack's details. When the reply parses to a non-empty list, the raw JSON is
 * stored under the pack's emoId and the pack is added to the saved pack list unless contains
 * already finds it there. Failure or an empty parse only shows a toast.
 */
package com.telvivex.androidim.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.androidim.R;
import com.telvivex.androidim.data.ApiImData;
import com.telvivex.androidim.sharedpref.EmoKeeper;
import com.telvivex.androidim.sqllite.Emo;
import com.telvivex.androidim.sqllite.EmoDetail;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.data.ApiHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:表情列表适配器
 */
public class EmoListAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor and setEmoList with the caller's list, not a copy.
	 */
	private List<Emo> emoList = new ArrayList<Emo>();;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	static class ViewHolder {
		ImageView coverImg;
		TextView emoName;
		TextView emoTips;
		Button downloadBtn;
		ProgressBar downloadBar;
	}

	private Activity instance;

	public EmoListAdapter(Activity instance0, List<Emo> list) {
		this.instance = instance0;
		emoList = list;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.xiu_default_avatar)
				.showImageForEmptyUri(R.drawable.xiu_default_avatar)
				.showImageOnFail(R.drawable.xiu_default_avatar).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return emoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Emo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = (RelativeLayout) LayoutInflater.from(instance).inflate(
					R.layout.im_item_emo_list, null);
			viewHolder = new ViewHolder();
			viewHolder.coverImg = (ImageView) convertView
					.findViewById(R.id.emo_cover);
			viewHolder.emoName = (TextView) convertView
					.findViewById(R.id.emo_name);
			viewHolder.emoTips = (TextView) convertView
					.findViewById(R.id.emo_tips);
			viewHolder.downloadBtn = (Button) convertView
					.findViewById(R.id.download_btn);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Emo emo = emoList.get(position);
		viewHolder.emoName.setText(emo.getName());
		viewHolder.emoTips.setText(emo.getTips());
		// Packs without a cover emo load no image, so a recycled row keeps the previous cover.
		if (emo.getCoverEmo() != null) {
			ImageLoader.getInstance().displayImage(emo.getCoverEmo().getUrl(),
					viewHolder.coverImg, options);
		}
		// A new listener is set on every bind, capturing this row's emo, so a recycled button
		// always downloads the pack now shown.
		viewHolder.downloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("emoId", String.valueOf(emo.getEmoId()));
				ApiClient.getInstance().getEmoDetailList(
						new ApiHandler() { // held until the reply comes
							@Override
							public void onFailure(Throwable error, String errMsg) {
								// A failed request closes any open progress dialog and shows a
								// toast.
								Utility.closeProgressDialog();
								Utility.showToast(instance, "请求异常");

							}

							@Override
							public void onSuccess(String content) {
								List<EmoDetail> emoDetailList = ApiImData
										.getInstance().getEmoDetailList(content);
								// Stores the raw reply keyed by emoId only when it parses to at
								// least one detail. The saved pack list is written back only when
								// the pack was missing, so repeated downloads leave no duplicates.
								if (emoDetailList != null
										&& emoDetailList.size() > 0) {
									EmoKeeper
											.setEmoDetail(instance, emo.getEmoId(), content);
									List<Emo> list = EmoKeeper
											.readEmoList(instance);
									if (!list.contains(emo)) {
										list.add(emo);
										EmoKeeper
												.setEmoList(instance, list);
									}
									Utility.showToast(instance, "下载完毕!");
								} else {
									Utility.showToast(instance,
											"下载异常!");
								}

							}
						}, params);

			}
		});
		return convertView;
	}

	/**
	 * Swaps the list without redrawing; notifyDataSetChanged is still needed.
	 */
	public void setEmoList(List<Emo> emoList) {
		this.emoList = emoList;
	}

}
