/*
 * Shows a pull-to-refresh list of shares fetched ten per page. Page 1 loads when the view is first
 * built and again on each pull-down, and the next page loads when the list is scrolled to its end.
 * The pull handler, the scroll listener and doGetShareData share the fields pager, loadfinish and
 * isMaxPage. A request clears loadfinish and the single apiHandler sets it back, so scrolling
 * starts no new page while a request is out. The first successful page replaces the adapter's list
 * and enables paging; later pages are appended until an empty page stops it.
 */
package com.telvivex.androidmeinvzbj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvivex.sdk.HomeBaseActivity;
import com.telvivex.sdk.adapter.HomeShareView2Adapter;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.intent.ShareDetailInterface;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeShareFragment extends Fragment {

	/**
	 * Set from the host activity by a cast in onCreateView, so the host must implement
	 * AttOnlineInterface or the cast throws ClassCastException.
	 */
	private AttOnlineInterface attOnlineInterface;
	private RelativeLayout mainLayout;
	private LinearLayout loadingView;
	private LinearLayout addPageLayout;

	private ListView mainListView;
	private PtrClassicFrameLayout mPtrFrame;
	private HomeShareView2Adapter mListAdapter;

	private ApiHandler apiHandler;
	/**
	 * Starts true so no load-more runs from scrolling until page 1 has been loaded successfully.
	 */
	private boolean isMaxPage = true;
	/**
	 * False from the moment a request is sent until apiHandler answers it; the scroll listener
	 * waits on it.
	 */
	private boolean loadfinish = true;
	/**
	 * Number of the page most recently requested; a refresh resets it to 1.
	 */
	private int pager = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout outlives the fragment's view, so on later calls it is reused and
		// detached from its old parent, because a view that still has a parent cannot be added to
		// a new container.
		if (mainLayout != null) {
			ViewGroup parent = (ViewGroup) mainLayout.getParent();
			if (parent != null) {
				parent.removeView(mainLayout);
			}
		} else {
			attOnlineInterface = (AttOnlineInterface) getActivity();
			// Runs before inflation so Utility's screen fields are filled before any adapter or
			// layout code reads them.
			getScreenWidth();
			mainLayout = (RelativeLayout) inflater.inflate(R.layout.xiu2_frag_home_share, container, false);

			loadingView = (LinearLayout) mainLayout.findViewById(R.id.loading_view);

			ImageButton searchBtn = (ImageButton) mainLayout.findViewById(R.id.nav_left_btn);
			searchBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ShareSearchActivity.class);
					IntentUtils.startPreviewActivity(getActivity(), intent);
				}
			});

			ImageButton onlineBtn = (ImageButton) mainLayout.findViewById(R.id.nav_right_btn);
			onlineBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					attOnlineInterface.popAttOnlineFragment();
				}
			});

			mainListView = (ListView) mainLayout.findViewById(R.id.homeShareList);
			mPtrFrame = (PtrClassicFrameLayout) mainLayout.findViewById(R.id.rotate_header_list_view_frame);
			mPtrFrame.setEnabledNextPtrAtOnce(true);
			MaterialHeader header = new MaterialHeader(this.getActivity());
			int[] colors = this.getResources().getIntArray(R.array.google_colors);
			header.setColorSchemeColors(colors);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
			header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
			header.setPadding(0, Utility.dip2px(15), 0, Utility.dip2px(15));
			header.setPtrFrameLayout(mPtrFrame);
			mPtrFrame.setPinContent(true);
			mPtrFrame.setHeaderView(header);
			mPtrFrame.addPtrUIHandler(header);
			mPtrFrame.setPtrHandler(new PtrHandler() {
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					// Resetting to page 1 makes onSuccess replace the list instead of appending to
					// it.
					pager = 1;
					doGetShareData(String.valueOf(pager));
				}

				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					// Allows a pull only when the list is already scrolled to its top, using the
					// library's default check.
					return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
				}
			});

			mainListView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false leaves every touch unconsumed, so the list still scrolls and
					// handles clicks itself.
					return false;
				}
			});

			// The two true flags pause image loading while scrolling and flinging. That is handled
			// in the inherited scroll-state callback, which this onScroll override leaves in
			// place.
			mainListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
				@Override
				public void onScroll(AbsListView AbsListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// 首先判断是否已滑到底部，如果是再进行加载更多的处理
					int lastItemid = mainListView.getLastVisiblePosition();
					// totalItemCount counts the footer. With 10 rows plus the footer it is 11, so
					// this fires once position 10, the footer, is visible.
					if (lastItemid + 1 == totalItemCount) {
						if (totalItemCount > 0) {
							if (loadfinish) {
								if (!isMaxPage) {
									addPageLayout.setVisibility(View.VISIBLE);
									// pager is bumped before the request is sent; onFailure rolls
									// it back, so a failed page is requested again on the next
									// scroll.
									pager = pager + 1;
									doGetShareData(String.valueOf(pager));
								}
							}
						}
					}
				}
			});

			mainListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// The footer sits at the position equal to the list size, for example 10 with
					// 10 rows, so tapping it is ignored here.
					if (position < mListAdapter.getShareBoList().size()) {
						ShareBo bo = mListAdapter.getShareBoList().get(position);
						// Hosts that do not implement ShareDetailInterface get no reaction to a
						// tap.
						if (getActivity() instanceof ShareDetailInterface) {
							((ShareDetailInterface) getActivity()).gotoShareDetailAction(bo);
						}
					}
				}
			});

			// The footer is added before setAdapter and shows a spinner while a next-page request
			// is pending.
			addPageLayout = Utility.addPageProgressBarLayout(getActivity());
			mainListView.addFooterView(addPageLayout);
			mListAdapter = new HomeShareView2Adapter((HomeBaseActivity) getActivity());
			mainListView.setAdapter(mListAdapter);

			apiHandler = new ApiHandler() {
				@Override
				public void onSuccess(String content) {
					// pager still holds the page this response answers, since no new request can
					// start until loadfinish is set below.
					List<ShareBo> shareBoList = ApiData.getInstance().doParseUserBoList(content);
					mPtrFrame.refreshComplete();
					// Page 1 covers both the first load and a pull-to-refresh, and it turns on
					// paging for later scrolls.
					if (pager == 1) {
						mListAdapter.setShareBoList(shareBoList);
						mListAdapter.notifyDataSetChanged();
						isMaxPage = false;
					} else {
						// 第n页了
						addPageLayout.setVisibility(View.GONE);
						// A null or empty later page marks the end. pager keeps that number, and
						// no further page is fetched until a refresh.
						if (shareBoList != null && shareBoList.size() > 0) {
							mListAdapter.addShareBoList(shareBoList);
							mListAdapter.notifyDataSetChanged();
							addPageLayout.setVisibility(View.GONE);
						} else {
							isMaxPage = true;
						}
					}
					loadfinish = true;
					loadingView.setVisibility(View.GONE);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// Only a next-page request is rolled back; a failed page 1 keeps pager at 1
					// and leaves the shown rows untouched.
					if (pager > 1) {
						pager = pager - 1;
						addPageLayout.setVisibility(View.GONE);
					}
					loadfinish = true;
					mPtrFrame.refreshComplete();
					Utility.closeProgressDialog();
					loadingView.setVisibility(View.GONE);
				}
			};
			// The first load goes straight to page 1; isMaxPage stays true until it succeeds.
			doGetShareData("1");
		}
		return mainLayout;
	}

	/**
	 * Sends one list request whose answer arrives in apiHandler. It clears loadfinish first, asks
	 * for ten rows, and takes userId from Utility.user.
	 */
	private void doGetShareData(String pageNo) {
		loadfinish = false;
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("pageNo", pageNo);
		pas.put("pageSize", "10");
		pas.put("userId", String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().getShareList(apiHandler, pas);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reads the window's pixel width, height and density and stores them in Utility's static
	 * fields for other code to use.
	 */
	private void getScreenWidth() {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		int i = localDisplayMetrics.widthPixels;
		int j = localDisplayMetrics.heightPixels;

		Utility.scale = getActivity().getResources().getDisplayMetrics().density;
		Utility.screenHeight = j;
		Utility.screenWidth = i;
	}
}
