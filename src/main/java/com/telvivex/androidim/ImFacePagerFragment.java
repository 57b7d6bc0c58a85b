/*
 * Shows one page of the built-in emoticons as a grid. newInstance stores the page number in the
 * arguments, and onCreateView reads it back and hands it to ImFaceViewAdapter.
 */
package com.telvivex.androidim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telvivex.androidim.adapter.ImFaceViewAdapter;

/**
 * 普通库表情
 */
public final class ImFacePagerFragment extends Fragment {

    private GridView mGridView;
    private ImFaceViewAdapter mAdapter;
    private int pagerNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static ImFacePagerFragment newInstance(int pageNo) {
        ImFacePagerFragment fragment = new ImFacePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pagerNo", pageNo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read from the arguments rather than a field, so the page survives the system recreating
        // the fragment.
        pagerNo = getArguments().getInt("pagerNo");
        mGridView = (GridView) inflater.inflate(R.layout.xiu_frag_room_face_grid, null);
        mAdapter = new ImFaceViewAdapter(getActivity(), pagerNo);
        mGridView.setAdapter(mAdapter);
        return mGridView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
