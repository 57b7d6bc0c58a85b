package com.telvivex.live.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telvivex.live.R;
import com.telvivex.live.adapter.GiftGridViewAdapter;
import com.telvivex.sdk.dal.Gift;

import java.util.ArrayList;
import java.util.List;

/**
 * One grid page of gifts; setRetainInstance keeps the GridView and adapter across configuration
 * changes.
 */
public class LiveGiftGridFragment extends Fragment{

	private Activity instance;
	private GridView mGridView;
	private GiftGridViewAdapter mAdapter;
	private List<Gift> giftList = new ArrayList<Gift>();
	
	public static LiveGiftGridFragment newInstance(List<Gift> giftList,Activity act){
		LiveGiftGridFragment fragment = new LiveGiftGridFragment();
		fragment.setRetainInstance(true);
		fragment.setGiftList(giftList);
		// The Activity is stored directly instead of in the arguments Bundle, so a fragment
		// re-created by the system would have it null.
		fragment.instance =act;
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs the recursive cleanup only when the fragment is destroyed, not when its view is.
		unbindDrawables(mGridView);
	}
	
	
	/**
	 * Lets go of background bitmaps and detaches drawable callbacks so views release memory; any
	 * exception, such as a non-bitmap background, is swallowed and stops cleanup of that subtree.
	 */
	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
				BitmapDrawable bd = ((BitmapDrawable) view.getBackground());
				// The bitmap is the one that the resource cache shares with every view of this
				// background, so the view lets go of it and it is not recycled.
				view.setBackgroundResource(0);
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
			
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // A view kept from an earlier creation must leave its old parent before being returned,
		 // or adding it to the new container throws.
		 if (mGridView != null) {
		     ViewGroup parent = (ViewGroup) mGridView.getParent();
		     if (parent != null) {
		         parent.removeView(mGridView);
		     }
		 } else {
		     mGridView = (GridView) inflater.inflate(R.layout.xiu_frag_room_gift,
		              container, false);
			 mAdapter = new GiftGridViewAdapter(instance);
			 mAdapter.setGiftList(giftList);
			 mGridView.setAdapter(mAdapter);
		 }
		 return mGridView; 
	}
	
	@Override
	 public void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	 
	 
	 public void setGiftList(List<Gift> giftList) {
		this.giftList = giftList;
	}
}
