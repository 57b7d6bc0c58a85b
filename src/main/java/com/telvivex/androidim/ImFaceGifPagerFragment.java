/*
 * Shows one page of a GIF emoticon set as a grid. The set id and page number come from the
 * fragment arguments. The details for that id are read from local storage, and the eight starting
 * at pageNo times eight go to the adapter.
 */
package com.telvivex.androidim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telvivex.androidim.adapter.ImFaceGifViewAdapter;
import com.telvivex.androidim.sharedpref.EmoKeeper;
import com.telvivex.androidim.sqllite.EmoDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Gif 表情fragment
 */
public final class ImFaceGifPagerFragment extends Fragment {

    private GridView mGridView;
    private ImFaceGifViewAdapter mAdapter;

    private List<EmoDetail> emoList = new ArrayList<EmoDetail>();

    /**
     * emoId and the page are passed in arguments, so they survive recreation of the fragment.
     */
    public static ImFaceGifPagerFragment newInstance(int emoId, int pageNo) {
        ImFaceGifPagerFragment fragment = new ImFaceGifPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("emoId", emoId);
        bundle.putInt("pageNo", pageNo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int emoId = getArguments().getInt("emoId");
        // The grid shows this page's 8 of the details stored locally for this emoId, not the
        // emoList field.
        List<EmoDetail> emoDetailList = EmoKeeper.readEmoDetailListByid(getActivity(), emoId);
        // Pages hold 8 entries. For example, 20 details with pageNo 2 give from 16 and an end of
        // min(24, 20), so the last page holds 4. from must not exceed the list size, or subList
        // throws.
        int from = getArguments().getInt("pageNo") * 8;
        emoDetailList = emoDetailList.subList(from, Math.min(from + 8, emoDetailList.size()));
        // Inflated with a null root, so the layout attributes on the layout's own root are not
        // applied.
        mGridView = (GridView) inflater.inflate(R.layout.im_frag_chat_face_gif, null);
        mAdapter = new ImFaceGifViewAdapter(getActivity(), emoDetailList);
        mGridView.setAdapter(mAdapter);
        return mGridView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public List<EmoDetail> getEmoList() {
        return emoList;
    }

    public void setEmoList(List<EmoDetail> emoList) {
        this.emoList = emoList;
    }
}
