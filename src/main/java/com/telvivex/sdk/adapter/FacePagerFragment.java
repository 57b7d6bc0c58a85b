/*
 * Each page receives its page number through arguments and builds a grid whose adapter draws that
 * page's faces. A tap turns the grid position into a global face index and passes it to the room
 * activity.
 */
package com.telvivex.sdk.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.RoomBaseActivity;

/**
 * One page of the room's face grid (28 faces a page, as RoomFacePagerFragment); a tap appends
 * that face to the room's input.
 */
public class FacePagerFragment extends Fragment {
	/**
	 * Set directly by newInstance, so it is lost if the system recreates the fragment;
	 * onCreateView then falls back to the host activity, which must be a RoomBaseActivity.
	 */
	private RoomBaseActivity instance;
	private int pagerNo;

	public static Fragment newInstance(int pagerNo, RoomBaseActivity instance) {
		FacePagerFragment fragment = new FacePagerFragment();
		fragment.instance = instance;
		Bundle args = new Bundle();
		args.putInt("pagerNo", pagerNo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pagerNo = getArguments().getInt("pagerNo");
		if (instance == null) {
			instance = (RoomBaseActivity) getActivity();
		}
		GridView gridView = (GridView) inflater.inflate(R.layout.xiu_frag_room_face_grid, container, false);
		gridView.setAdapter(new FaceImgViewAdapter(instance, pagerNo));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Global index is position plus page times 28; the sixth face on page 2 gives 5 +
				// 2 × 28 = 61.
				instance.appendFaceText(position + pagerNo * 28);
			}
		});
		return gridView;
	}
}
