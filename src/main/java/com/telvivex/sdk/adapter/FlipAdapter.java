package com.telvivex.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The two faces of the room's follow button in a FlipView: page 0 "关注" (not following) and
 * page 1 "已关注", both with the host's fan count. A tap asks the callback for the other page; the
 * room flips only once the server has taken the follow or unfollow.
 */
public class FlipAdapter extends BaseAdapter {

	public interface Callback {
		void onPageRequested(int page);
	}

	private Context context;
	private Callback callback;
	/**
	 * Shown on both pages but read only in getView, so a new count shows only when the views are
	 * rebound.
	 */
	private int attNum = 0;

	public FlipAdapter(Context context) {
		this.context = context;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setAttNum(int attNum) {
		this.attNum = attNum;
	}

	@Override
	public int getCount() {
		return 2;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses a recycled TextView, so every field below is set again on each bind.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setTextSize(12);
		if (position == 0) {
			view.setText("+关注 " + attNum);
			view.setBackgroundColor(0xFFFF5A7E);
		} else {
			view.setText("已关注 " + attNum);
			view.setBackgroundColor(0xFF888888);
		}
		// Set on every bind so a reused view asks for the page opposite the one it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no callback, taps do nothing. The page is never flipped here; the callback
				// decides.
				if (callback != null) {
					callback.onPageRequested(position == 0 ? 1 : 0);
				}
			}
		});
		return view;
	}
}
