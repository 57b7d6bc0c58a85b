package com.telvivex.androidim;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;

import com.telvivex.androidim.adapter.ImFaceGifAdapter;
import com.telvivex.androidim.sharedpref.EmoKeeper;

/**
 * 一个已下载的GIF表情包, 分页显示(每页8个); 面板同内置表情.
 */
public class ImFaceGifFragment extends ImFaceFragment {

	/**
	 * emoId is the pack id; it is kept in the arguments so a recreated fragment shows the same pack.
	 */
	public static ImFaceGifFragment newInstance(int emoId) {
		ImFaceGifFragment fragment = new ImFaceGifFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("emoId", emoId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected PagerAdapter createPagerAdapter() {
		// Needs the arguments set by newInstance; a fragment made with the bare constructor has
		// none here.
		int emoId = getArguments().getInt("emoId");
		// The pack's details come from EmoKeeper, so the pack must have been saved there first.
		return new ImFaceGifAdapter(getChildFragmentManager(),
				EmoKeeper.readEmoDetailListByid(getActivity(), emoId));
	}
}
