/*
 * Builds the emoji panel as a ViewPager of pages with a circle indicator beneath it. Subclasses
 * change the pages by overriding createPagerAdapter, which onCreateView calls each time the view
 * is created.
 */
package com.telvivex.androidim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivex.androidim.adapter.ImFaceAdapter;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * 内置表情面板: 60个表情, 每页28个, 共3页.
 */
public class ImFaceFragment extends Fragment {

	/**
	 * The framework recreates fragments through this public no-argument constructor.
	 */
	public ImFaceFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View layout = inflater.inflate(R.layout.im_frag_face, container, false);
		ViewPager pager = (ViewPager) layout.findViewById(R.id.face_pager);
		pager.setAdapter(createPagerAdapter());
		CirclePageIndicator indicator = (CirclePageIndicator) layout.findViewById(R.id.face_indicator);
		// The indicator reads the pager's adapter, so the adapter has to be set first.
		indicator.setViewPager(pager);
		return layout;
	}

	/** The pages: nested fragments, so they go through the child fragment manager. */
	protected PagerAdapter createPagerAdapter() {
		return new ImFaceAdapter(getChildFragmentManager());
	}
}
