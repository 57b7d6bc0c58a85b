/*
 * Shows a paged list of one user's shares, taking the user id from the launching intent's "userId"
 * extra. onCreate sets up a pull-to-refresh frame, a scroll listener and one shared ApiHandler.
 * Both refresh and end-of-list scrolling go through doGetShareData, which clears loadfinish and
 * requests ten items for a page. The handler replaces the adapter's list when pager is 1 and
 * appends otherwise, then sets loadfinish again. Tapping a row opens ShareDetailActivity with that
 * ShareBo.
 */
package com.telvivex.androidmeinvzbj;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.adapter.HomeShareView2Adapter;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.bo.ShareBo;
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

public class UserShareActivity extends TelvivexBaseActivity implements
		ShareDetailInterface {

	private ApiHandler apiHandler;
	private HomeShareView2Adapter mListAdapter;

	private ListView mainListView;
	private LinearLayout addPageLayout;

	private int userId;
	/**
	 * 1-based page of the latest request. The handler reads it when a response arrives to choose
	 * between replacing and appending, so it must be set before doGetShareData is called.
	 */
	private int pager = 1;
	/**
	 * Starts true, so scrolling cannot request more pages until a first-page success clears it. It
	 * is set again when a later page comes back empty.
	 */
	private boolean isMaxPage = true;
	/**
	 * False while a request is in flight, so the scroll listener cannot start a second page load
	 * until the handler sets it back.
	 */
	private boolean loadfinish = true;
	private UserShareActivity instance;

	private PtrClassicFrameLayout mPtrFrame;
	private LinearLayout loadingView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiu2_frag_user_share);

		// Requires extras on the launching intent; if the key is missing, getInt yields 0.
		userId = getIntent().getExtras().getInt("userId");

		instance = this;
		// Stores screen size and density in Utility's static fields before the views below are set
		// up.
		getScreenWidth();
		LinearLayout navBar = (LinearLayout) this.findViewById(R.id.top_nav_bar);

		ImageButton left_btn = (ImageButton) navBar
				.findViewById(R.id.nav_left_btn);
		left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				instance.finish();
			}
		});

		TextView title_tv = (TextView) navBar.findViewById(R.id.home_tag_title);
		title_tv.setText("TA的作品");

		loadingView = (LinearLayout) findViewById(R.id.loading_view);

		mainListView = (ListView) this.findViewById(R.id.userShareList);

		mPtrFrame = (PtrClassicFrameLayout) this
				.findViewById(R.id.rotate_header_list_view_frame);
		mPtrFrame.setEnabledNextPtrAtOnce(true);
		MaterialHeader header = new MaterialHeader(instance);
		int[] colors = getResources().getIntArray(R.array.google_colors);
		header.setColorSchemeColors(colors);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the header is full width and as tall as its
		// content.
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
		header.setPadding(0, Utility.dip2px(15), 0, Utility.dip2px(15));
		header.setPtrFrameLayout(mPtrFrame);
		mPtrFrame.setPinContent(true);
		mPtrFrame.setHeaderView(header);
		mPtrFrame.addPtrUIHandler(header);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// Resetting pager to 1 makes the handler replace the list instead of appending to
				// it.
				pager = 1;
				doGetShareData(String.valueOf(pager));
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
											 View content, View header) {
				// Refresh is allowed only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});

		mainListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the list's own scrolling and click handling.
				return false;
			}
		});

		// The superclass pauses image loading during touch scrolling and flings (both flags true);
		// onScroll is overridden here only for paging.
		mainListView
				.setOnScrollListener(new PauseOnScrollListener(ImageLoader
						.getInstance(), true, true) {

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
										 int visibleItemCount, int totalItemCount) {
						int lastItemid = mainListView.getLastVisiblePosition();
						// The footer counts as a row. For example, with 10 shares plus the footer,
						// totalItemCount is 11 and this fires when position 10 is visible.
						if ((lastItemid + 1) == totalItemCount) {
							if (totalItemCount > 0) {
								// 是否还有加载
								if (loadfinish && !isMaxPage) {
									addPageLayout.setVisibility(View.VISIBLE);
									// The page is incremented before the request and is rolled
									// back on failure, so a failed page is requested again on the
									// next scroll.
									pager++;
									doGetShareData(String.valueOf(pager));
								}
							}
						}

					}
				});

		// Added before setAdapter, because older Android versions accept footers only before an
		// adapter is set.
		addPageLayout = Utility.addPageProgressBarLayout(instance);
		mainListView.addFooterView(addPageLayout);

		this.mListAdapter = new HomeShareView2Adapter(instance);
		mainListView.setAdapter(mListAdapter);
		mainListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				// the footer row is past the list
				if (position < mListAdapter.getShareBoList().size()) {
					gotoShareDetailAction(mListAdapter.getShareBoList().get(position));
				}
			}
		});

		apiHandler = new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				List<ShareBo> shareBoList = ApiData.getInstance()
						.doParseUserBoList(content);

				mPtrFrame.refreshComplete();
				loadingView.setVisibility(View.GONE);

				// Page 1 replaces the list and enables paging. If page 1 is empty, totalItemCount
				// is 1 (only the footer), so the next scroll callback requests page 2.
				if (pager == 1) {
					mListAdapter.setShareBoList(shareBoList);
					mListAdapter.notifyDataSetChanged();
					isMaxPage = false;
				} else {

					addPageLayout.setVisibility(View.GONE);
					if (shareBoList != null && shareBoList.size() > 0) {
						mListAdapter.addShareBoList(shareBoList);
						mListAdapter.notifyDataSetChanged();
						addPageLayout.setVisibility(View.GONE);
					} else {
						// An empty later page ends paging. pager stays on that page number until a
						// refresh resets it.
						isMaxPage = true;
					}
				}
				// loadfinish is set back only here and in onFailure, so every request must end in
				// one of them before another page can load.
				loadfinish = true;
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// This re-enables loading and steps a later page back so it is requested again.
				// isMaxPage and the footer visibility are left as they were.
				if (pager > 1) {
					pager--;
				}
				loadfinish = true;

				mPtrFrame.refreshComplete();

				Utility.closeProgressDialog();
			}
		};

		// Initial load. pager already starts at 1, so the response replaces the list.
		doGetShareData("1");
	}

	/**
	 * Every request in this screen starts here. The handler decides replace or append from the
	 * pager field, not from pageNo, so callers keep the two equal.
	 */
	private void doGetShareData(String pageNo) {

		loadfinish = false;

		Map<String, String> pas = new HashMap<String, String>();
		pas.put("pageNo", pageNo);
		pas.put("pageSize", "10");
		pas.put("hostId", String.valueOf(userId));

		ApiClient.getInstance().getUserShareList(apiHandler, pas);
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
	 * Returns nothing; it stores width, height and density in Utility's static fields for shared
	 * use.
	 */
	private void getScreenWidth() {

		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		int i = localDisplayMetrics.widthPixels;
		int j = localDisplayMetrics.heightPixels;
		Utility.scale = getResources().getDisplayMetrics().density;
		Utility.screenHeight = j;
		Utility.screenWidth = i;

	}



	@Override
	public void gotoShareDetailAction(ShareBo bo) {
		Intent intent = new Intent(instance, ShareDetailActivity.class);
		intent.putExtra("shareBo", bo);
		IntentUtils.startPreviewActivity(instance, intent);
	}

}
