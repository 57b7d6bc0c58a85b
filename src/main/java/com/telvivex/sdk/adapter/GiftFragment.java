/*
 * Shows one page of gifts as a grid backed by GiftGridViewAdapter. newInstance stores the gift
 * list and host Activity on a retained instance; onAttach and onDetach keep the Activity reference
 * current, and onCreateView builds the grid adapter from that reference. onDestroyView drops the
 * grid and adapter, so the next onCreateView inflates a fresh grid; a second onCreateView without
 * a destroy in between returns the same grid after detaching it from its old parent.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.Gift;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the gift grid; the instance is retained, and the grid is inflated again for
 * each new view so it is bound to the current Activity.
 */
public class GiftFragment extends Fragment
{
	private GridView mGridView;
	
	private GiftGridViewAdapter mAdapter;
	
	private List<Gift> giftList = new ArrayList<Gift>();
	
	private Activity instance;
	
	/**
	 * The list is stored as the same reference the caller passed; setGiftList assigns it without
	 * copying.
	 */
	public static GiftFragment newInstance(List<Gift> giftList, Activity act) {
		GiftFragment fragment = new GiftFragment();

		// Retaining the instance keeps the gift list across configuration changes; the
		// Activity reference is refreshed on attach.
		fragment.setRetainInstance(true);

		fragment.setGiftList(giftList);
		
		fragment.instance = act;
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The grid adapter created in onCreateView receives whichever Activity is held here at
		// that moment.
		instance = activity;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing both fields here is what sends the next onCreateView down the inflate branch
		// instead of the reuse branch.
		mGridView = null;
		mAdapter = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		instance = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unbindDrawables(mGridView);
	}
	
	/**
	 * Walks the view tree depth first: a background is detached from its callback, cleared and, as
	 * a BitmapDrawable, has its bitmap recycled; each ViewGroup's children are visited before
	 * being removed. Any exception, such as a non-bitmap background failing the cast, stops the
	 * walk silently.
	 */
	private void unbindDrawables(View view)
	{
		try
		{
		   if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
				BitmapDrawable bd = (BitmapDrawable) view.getBackground();
				view.setBackgroundResource(0);
				bd.getBitmap().recycle(); 
		   }
		   if (view instanceof ViewGroup) {
		      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
		         unbindDrawables(((ViewGroup) view).getChildAt(i));
		      }
		      ((ViewGroup) view).removeAllViews();
		   }
	   }catch(Exception e){}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root;
		// A view can have only one parent, so a grid kept from an earlier call is removed from its
		// old container before being returned again.
		if(mGridView != null)
		{
			ViewGroup parent = (ViewGroup) mGridView.getParent();
	        if (parent != null) {
	            parent.removeView(mGridView);
	        }
	      //使用保存的root
		    root = mGridView;
		}
		else
		{
			// Inflated without attaching, since the pager adds the returned view itself. The grid
			// adapter's constructor casts the Activity to GiftInterface, so the host must
			// implement it.
			mGridView = (GridView) inflater.inflate(R.layout.xiu_frag_room_gift,
						container, false);
			mAdapter = new GiftGridViewAdapter(instance);
		
			mAdapter.setGiftList(giftList);
			mGridView.setAdapter(mAdapter);
			root = mGridView;
		}
		return root;
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Only a grid built after this call sees the new list; an existing grid adapter keeps the list
	 * it was given.
	 */
	public void setGiftList(List<Gift> giftList) {
		this.giftList = giftList;
	}
}
