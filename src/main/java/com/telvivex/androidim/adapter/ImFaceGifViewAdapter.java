/*
 * Binds one grid cell per EmoDetail entry, showing its name and its cover image loaded by
 * Universal Image Loader, and wires the cell's gestures. A tap sends the entry as a gif message
 * through ImServer. Touch down records where the preview popup goes, a long press shows it, and
 * touch up hides it. The popup calls reach the host Activity only when it implements
 * GifEmoInterface.
 */
package com.telvivex.androidim.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.androidim.R;
import com.telvivex.androidim.intent.GifEmoInterface;
import com.telvivex.androidim.socket.ImServer;
import com.telvivex.androidim.sqllite.EmoDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImFaceGifViewAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private List<EmoDetail> emoList = new ArrayList<EmoDetail>();
	private Activity instance;

	public ImFaceGifViewAdapter(Activity ins, List<EmoDetail> emos) {
		instance = ins;
		this.emoList = emos;
	}

	@Override
	public int getCount() {
		// One page: at most 8 cells.
		return emoList.size();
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

		// Declared final so the listeners below act on this position's entry. They are reassigned
		// on every bind, so a recycled cell never keeps an old entry's actions.
		final EmoDetail detail = emoList.get(position);

		ViewHolder viewHolder = null;
		// Only a new cell gets a ViewHolder in its tag, so findViewById runs once per cell and
		// recycled cells reuse the stored views.
		if (convertView == null) {
			convertView = (LinearLayout) LayoutInflater.from(instance).inflate(
					R.layout.im_item_face_gif, null);
			viewHolder = new ViewHolder();

			viewHolder.gifView = (ImageView) convertView
					.findViewById(R.id.face_img);
			viewHolder.gifNameView = (TextView) convertView
					.findViewById(R.id.gif_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.gifNameView.setText(detail.getName());

		imageLoader.displayImage(detail.getCoverUrl(), viewHolder.gifView);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message carries the entry's id and full url, while the cell itself shows
				// only the cover url.
				ImServer.getInstance().SendGifMessage(detail.getDetailId(),
						detail.getUrl());
			}
		});
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (instance instanceof GifEmoInterface) {
					((GifEmoInterface) instance).showFaceGifPop(detail);
				}
				// Returning true consumes the long press so no click fires on release. ACTION_UP
				// still reaches the touch listener and hides the popup.
				return true;
			}
		});
		
		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (instance instanceof GifEmoInterface) {
						((GifEmoInterface) instance).hideFaceGifPop();
					}
				}
				// ACTION_DOWN arrives before the long press fires, so the popup position is
				// already set when showFaceGifPop runs.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 获取在窗口内的坐标
					int[] location = new int[2];
					v.getLocationInWindow(location);
					int btn_rc_Y = location[1];
					int btn_rc_X = location[0];
					// 获取可见区域宽度
					Rect globeRect = new Rect();
					v.getLocalVisibleRect(globeRect);
					// Example: a cell at window x 100, y 400 with a visible width of 80 gives posX
					// 140 and posY 380. That centres the anchor over the cell, 20 pixels above its
					// top edge.
					int posX = btn_rc_X + globeRect.width() / 2;
					int posY = btn_rc_Y - 20;

					if (instance instanceof GifEmoInterface) {
						((GifEmoInterface) instance).setFaceGifPopPosition(posX, posY);
					}
				}
				// Returning false leaves the touch unconsumed, so the view's own click and
				// long-press detection still run.
				return false;
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView gifView;
		TextView gifNameView;
	}

}
