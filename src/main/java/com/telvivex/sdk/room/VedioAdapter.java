package com.telvivex.sdk.room;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the room's video pager: one video frame per mike that has a user. The room hands in a
 * new list whenever the mikes change; the frames themselves are reused between lists.
 */
public class VedioAdapter extends PagerAdapter {

	private List<FrameLayout> dataView = new ArrayList<FrameLayout>();

	public void setDataView(List<FrameLayout> dataView) {
		// Stores the caller's list itself; after a new list, the pager must be told with
		// notifyDataSetChanged.
		this.dataView = dataView;
	}

	public List<FrameLayout> getDataView() {
		return dataView;
	}

	@Override
	public int getCount() {
		return dataView.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = dataView.get(position);
		// A frame may still sit in the pager under its old position.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Adding must come after the removal above, because a view that still has a parent cannot
		// be added.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is rebuilt on notifyDataSetChanged, because the frames change places.
		return POSITION_NONE;
	}
}
