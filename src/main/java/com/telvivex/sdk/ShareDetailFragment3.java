/*
 * Shows a paged list of gift records for one ShareBo, fetching 20 per page through
 * ApiClient.getShareGiftList. onCreateView builds the list once and requests page 1. Its scroll
 * listener asks for the next page when the last row comes into view. Every request goes through
 * doGetShareCommentData, and every reply arrives at the one apiHandler, which replaces the list
 * for page 1 and appends for later pages. The scroll listener and apiHandler share the loadfinish
 * and isMaxPage flags, which hold back scroll paging while a request is pending and stop it after
 * an empty page.
 */
package com.telvivex.sdk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvivex.sdk.adapter.ShareDetailTab3Adapter;
import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.bo.ShareGiftBo;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.handler.ShareDetalTab3Handler;
import com.telvivex.sdk.intent.ShareDetalTab3Interface;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDetailFragment3 extends Fragment {
	/**
	 * Sets shareBo directly on the instance; doGetShareCommentData reads its id, so the fragment
	 * needs a non-null bo from this factory.
	 */
	public static ShareDetailFragment3 newInstance(ShareBo bo) {
		ShareDetailFragment3 fragment = new ShareDetailFragment3();
		fragment.shareBo = bo;
		return fragment;
	}
	
	private RelativeLayout mainLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout outlives view re-creation. It is detached first because a view that already
		// has a parent cannot be added to another. The early return skips reloading and
		// re-registering the refresh handler.
		if (mainLayout != null) {
			ViewGroup parent = (ViewGroup) mainLayout.getParent();
			if (parent != null) {
				parent.removeView(mainLayout);
			}
			return mainLayout;
		}
		mainLayout = (RelativeLayout) inflater.inflate(R.layout.xiu2_frag_share_tab3, container, false);
		
		loadingView = (LinearLayout) mainLayout.findViewById(R.id.loading_view);
		loadingView.setVisibility(View.GONE);
		
		mainListView = (ListView) mainLayout.findViewById(R.id.homeShareList);

		mainListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int lastItemid = mainListView.getLastVisiblePosition();
				// True when the last visible position is the final adapter row, footer included:
				// with 20 items plus the footer, totalItemCount is 21 and position 20 gives 20 + 1
				// == 21.
				if ((lastItemid + 1) == totalItemCount) {
					if (totalItemCount > 0) {
						// isMaxPage starts true, so no scroll paging happens until page 1 succeeds
						// and sets it false.
						if (loadfinish && !isMaxPage) {
							//判断是否滚到最后一行
							addPageLayout.setVisibility(View.VISIBLE);
							pager++;
							doGetShareCommentData(pager);
						}
					}
				}
			}
		});

		addPageLayout = Utility.addPageProgressBarLayout(getActivity());
		mainListView.addFooterView(addPageLayout);
		
		mListAdapter = new ShareDetailTab3Adapter(getActivity());
		
		mainListView.setAdapter(mListAdapter);

		apiHandler = new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				// Any successful reply reopens paging; onFailure reopens it too and steps pager
				// back so the failed page is requested again.
				loadfinish = true;
				List<ShareGiftBo> commentBoList = ApiData.getInstance().doParseShareGiftList(response);
				loadingView.setVisibility(View.GONE);
				// Page 1 replaces the list and reopens paging even when the page is empty; later
				// pages append, and a null or empty later page marks the end.
				if (pager == 1) {
					mListAdapter.setShareGiftBoList(commentBoList);
					mListAdapter.notifyDataSetChanged();
					isMaxPage = false;
				} else {
					addPageLayout.setVisibility(View.GONE);
					if (commentBoList != null && commentBoList.size() > 0) {
						mListAdapter.addShareGiftBoList(commentBoList);
						mListAdapter.notifyDataSetChanged();
						addPageLayout.setVisibility(View.GONE);
					} else {
						isMaxPage = true;
					}
				}
				
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
				loadfinish = true;
				addPageLayout.setVisibility(View.GONE);
				if (pager > 1) {
					pager--;
				}
			}
		};
		
		doGetShareCommentData(pager);
		
		
		ShareDetalTab3Handler hadler = new ShareDetalTab3Handler() {
			@Override
			public void refresh() {
				pager = 1;
				doGetShareCommentData(pager);
			}
		};
		
		// Only an activity implementing ShareDetalTab3Interface gets the refresh hook. refresh
		// sets pager to 1 so that the reply replaces the list instead of appending to it.
		if (getActivity() instanceof ShareDetalTab3Interface) {
			ShareDetalTab3Interface myInterface = (ShareDetalTab3Interface) getActivity();
			myInterface.setShareDetalTab3Handler(hadler);
		}
		

		return mainLayout;
	}
	
	
	private ShareBo shareBo;
	private ListView mainListView;
	private LinearLayout addPageLayout;
	private int pager = 1;
	private int number = 20;
	private LinearLayout loadingView;
	private ShareDetailTab3Adapter mListAdapter;
	
	
	private ApiHandler apiHandler;
	/**
	 * Placeholder and cache settings for ImageLoader; RGB_565 uses 2 bytes per pixel instead of
	 * the 4 of ARGB_8888.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.xiu_room_default_bg)
			.showImageForEmptyUri(R.drawable.xiu_room_default_bg)
			.showImageOnFail(R.drawable.xiu_room_default_bg)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	private boolean isMaxPage = true;
	
	
	private boolean loadfinish = true;

	/**
	 * Clearing loadfinish before sending stops the scroll listener from starting another request;
	 * apiHandler sets it back on success or failure. Requires apiHandler and shareBo to be set.
	 */
	private void doGetShareCommentData(int pageNo) {
		loadfinish = false;
		Map<String, String>params = new HashMap<String, String>();
		params.put("shareId", String.valueOf(shareBo.getId()));
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(number));
		
		ApiClient.getInstance().getShareGiftList(apiHandler, params);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	public void showLoadingView() {
		loadingView.setVisibility(View.VISIBLE);
	}
	
	public void hideLoadingView() {
		loadingView.setVisibility(View.GONE);
	}
	
}
