/*
 * One page of a first-run guide: the page index 0, 1 or 2 picks the background image, and only
 * page 2 shows a button that opens HomeNewActivity and finishes the host activity.
 */
package com.telvivex.androidmeinvzbj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.telvivex.sdk.base.IntentUtils;

public final class FirstTimeFragment extends Fragment {
	private int mPager = 1;
	private Activity instance;

	/**
	 * The index is also put into the arguments so onCreate can restore it after the system
	 * recreates the fragment; the activity reference lives only in a field and is lost on
	 * recreation.
	 */
	public static FirstTimeFragment newInstance(int pager, Activity act) {
		FirstTimeFragment fragment = new FirstTimeFragment();
		fragment.mPager = pager;
		fragment.instance = act;
		Bundle args = new Bundle();
		args.putInt("pager", pager);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mPager = getArguments().getInt("pager", mPager);
		}
		// Falls back to the attached activity when the fragment was recreated without newInstance,
		// so the last page's button still has a host to start from and finish.
		if (instance == null) {
			instance = getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout mLayout = (FrameLayout) inflater.inflate(R.layout.item_first_time, container, false);
		RelativeLayout rela = (RelativeLayout)mLayout.findViewById(R.id.info_id);
		// Any index other than 0, 1 or 2 keeps the layout's own background and shows no button.
		if (mPager == 0) {
			rela.setBackgroundResource(R.drawable.info1);
		} else if (mPager == 1) {
			rela.setBackgroundResource(R.drawable.info2);
		} else if (mPager == 2) {
			rela.setBackgroundResource(R.drawable.info3);
			ImageButton goApp = (ImageButton)mLayout.findViewById(R.id.go_in_app);
			goApp.setVisibility(View.VISIBLE);
			goApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					instance.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent();
							intent.setClass(instance, HomeNewActivity.class);
							IntentUtils.startPreviewActivity(instance, intent);
							instance.finish();
						}
					});
				}
			});
		}
		return mLayout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
