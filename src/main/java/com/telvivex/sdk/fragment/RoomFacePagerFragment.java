/*
 * One page of the face picker: it reads its zero-based page number from the fragment arguments and
 * fills a grid with a RoomFaceViewAdapter for that page. The number travels in the Bundle so that
 * it is still there when the framework recreates the fragment through the no-argument constructor.
 */
package com.telvivex.sdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telvivex.sdk.R;

public final class RoomFacePagerFragment extends Fragment {
	private GridView mGridView;
	private int pagerNo;
    private RoomFaceViewAdapter mAdapter;
    
    // pageNo is zero-based
    public static RoomFacePagerFragment newInstance(int pageNo) {
    	RoomFacePagerFragment mFragment = new RoomFacePagerFragment();
        Bundle args = new Bundle();
        args.putInt("pagerNo", pageNo);
        mFragment.setArguments(args);
        return mFragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	// Read each time the view is made; getArguments returns the Bundle only when the fragment
    	// came from newInstance.
    	pagerNo = getArguments().getInt("pagerNo");
        mGridView = (GridView)inflater.inflate(R.layout.xiu_frag_room_face_grid, null);
        // The activity has to implement FaceInterface, because the adapter casts it.
        mAdapter = new RoomFaceViewAdapter(getActivity(), pagerNo);
        mGridView.setAdapter(mAdapter);       
        return mGridView;    
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
