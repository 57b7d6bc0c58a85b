package com.telvivex.sdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivex.sdk.R;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * The room's face panel: the pages of RoomFaceAdapter (RoomFacePagerFragment grids, whose taps go
 * to the room's FaceInterface) with a dot indicator.
 */
public class RoomFaceFragment2 extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached here; the fragment adds the returned view itself.
		View layout = inflater.inflate(R.layout.xiu_frag_room_face, container, false);
		ViewPager pager = (ViewPager) layout.findViewById(R.id.face_pager);
		// Child manager, because the pages are fragments nested inside this one.
		pager.setAdapter(new RoomFaceAdapter(getChildFragmentManager()));
		((CirclePageIndicator) layout.findViewById(R.id.face_indicator)).setViewPager(pager);
		return layout;
	}
}
