/*
 * Shows one kind of share list, chosen by a kind argument, with the same paging flow as the other
 * share list. Page 1 loads on creation and on each pull-down, and the next page loads at the end
 * of the list; one apiHandler answers every request and updates pager, loadfinish and isMaxPage.
 * doGetShareData adds kind to each request. For kind 2 it picks the liked list for a logged-in
 * user and otherwise sends kind 3 to the general list. For kind 2 a broadcast receiver, registered
 * when the view is first built and removed in onDestroy, reloads page 1.
 */
package com.telvivex.androidmeinvzbj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvivex.sdk.HomeBaseActivity;
import com.telvivex.sdk.adapter.HomeShareView2Adapter;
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

public class HomeShareFragment2 extends Fragment {

	private RelativeLayout mainLayout;
	private LinearLayout loadingView;
	private LinearLayout addPageLayout;

	private ListView mainListView;
	private PtrClassicFrameLayout mPtrFrame;
	private HomeShareView2Adapter mListAdapter;

	private ApiHandler apiHandler;
	/**
	 * Starts true so scrolling fetches no extra page before page 1 has loaded successfully.
	 */
	private boolean isMaxPage = true;
	/**
	 * False while a request is pending; the scroll listener only starts a new page when it is
	 * true.
	 */
	private boolean loadfinish = true;
	/**
	 * Page most recently requested; reset to 1 by refresh and by the broadcast receiver.
	 */
	private int pager = 1;
	/**
	 * Also kept as a fragment argument, so a fragment recreated by the system keeps its kind.
	 */
	private int kind = 0;
	/**
	 * Created and registered only when kind is 2; stays null for every other kind.
	 */
	private ReceiveBroadCast receiveBroadCast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is kept across view recreations and detached from its old parent, so the
		// setup below, including receiver registration, runs once per fragment instance.
		if (mainLayout != null) {
			ViewGroup parent = (ViewGroup) mainLayout.getParent();
			if (parent != null) {
				parent.removeView(mainLayout);
			}
		} else {
			// The argument overrides the field, and the field's current value is the default when
			// the key is missing.
			if (getArguments() != null) {
				kind = getArguments().getInt("kind", kind);
			}

			getScreenWidth();
			mainLayout = (RelativeLayout) inflater.inflate(R.layout.xiu2_frag_home_share2, container, false);

			loadingView = (LinearLayout) mainLayout.findViewById(R.id.loading_view);
			mainListView = (ListView) mainLayout.findViewById(R.id.homeShareList);

			// The receiver is registered with the activity, not the fragment, which is why
			// onDestroy unregisters it there.
			if (kind == 2) {
				// Create broadcast
				receiveBroadCast = new ReceiveBroadCast();
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.telvivex.refreshUserInfo");
				getActivity().registerReceiver(receiveBroadCast, filter);
			}

			mPtrFrame = (PtrClassicFrameLayout) mainLayout.findViewById(R.id.rotate_header_list_view_frame);
			mPtrFrame.setEnabledNextPtrAtOnce(true);
			MaterialHeader header = new MaterialHeader(this.getActivity());
			int[] colors = this.getResources().getIntArray(R.array.google_colors);
			header.setColorSchemeColors(colors);
			header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
			header.setPadding(0, Utility.dip2px(15), 0, Utility.dip2px(15));
			header.setPtrFrameLayout(mPtrFrame);
			mPtrFrame.setPinContent(true);
			mPtrFrame.setHeaderView(header);
			mPtrFrame.addPtrUIHandler(header);
			mPtrFrame.setPtrHandler(new PtrHandler() {
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					// Page 1 makes onSuccess replace the list rather than append.
					pager = 1;
					doGetShareData(String.valueOf(pager));
				}

				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					// A pull is accepted only when the list is at its top.
					return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
				}
			});

			mainListView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false keeps the list's own scrolling and click handling working.
					return false;
				}
			});

			mainListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
				@Override
				public void onScroll(AbsListView AbsListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// 首先判断是否已滑到底部，如果是再进行加载更多的处理
					int lastItemid = mainListView.getLastVisiblePosition();
					// totalItemCount includes the footer, e.g. 10 rows plus footer gives 11,
					// reached when position 10 is the last visible one.
					if (lastItemid + 1 == totalItemCount) {
						if (totalItemCount > 0) {
							if (loadfinish) {
								if (!isMaxPage) {
									addPageLayout.setVisibility(View.VISIBLE);
									// pager is bumped before the request; a failed page is
									// rolled back and retried on the next scroll.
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
					// Skips the footer, whose position equals the row count.
					if (position < mListAdapter.getShareBoList().size()) {
						ShareBo bo = mListAdapter.getShareBoList().get(position);
						if (getActivity() instanceof ShareDetailInterface) {
							((ShareDetailInterface) getActivity()).gotoShareDetailAction(bo);
						}
					}
				}
			});

			addPageLayout = Utility.addPageProgressBarLayout(getActivity());
			mainListView.addFooterView(addPageLayout);
			mListAdapter = new HomeShareView2Adapter((HomeBaseActivity) getActivity());
			mainListView.setAdapter(mListAdapter);

			apiHandler = new ApiHandler() {
				@Override
				public void onSuccess(String content) {
					// pager still names the page this response belongs to, because loadfinish
					// blocks new scroll requests until below.
					List<ShareBo> shareBoList = ApiData.getInstance().doParseUserBoList(content);
					mPtrFrame.refreshComplete();
					if (pager == 1) {
						mListAdapter.setShareBoList(shareBoList);
						mListAdapter.notifyDataSetChanged();
						isMaxPage = false;
					} else {
						// 第n页了
						addPageLayout.setVisibility(View.GONE);
						// An empty or null later page ends paging until the next refresh.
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
					// A failed next page is rolled back so the next scroll asks for it again; a
					// failed page 1 keeps the current rows.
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
			// Initial page 1; isMaxPage stays true until it succeeds.
			doGetShareData("1");
		}
		return mainLayout;
	}

	/**
	 * Sets kind both on the field and in the arguments. For example, newInstance(2) gives the
	 * liked-list behaviour and a receiver, even if the system recreates the fragment from its
	 * arguments.
	 */
	public static HomeShareFragment2 newInstance(int kind) {
		HomeShareFragment2 newFragment = new HomeShareFragment2();
		newFragment.kind = kind;
		Bundle args = new Bundle();
		args.putInt("kind", kind);
		newFragment.setArguments(args);
		return newFragment;
	}

	/**
	 * Builds the request parameters and routes by kind. Kind 2 with a logged-in user goes to the
	 * liked list with kind "2"; kind 2 without a login goes to the general list with kind "3"; any
	 * other kind goes to the general list with its own value.
	 */
	private void doGetShareData(String pageNo) {
		loadfinish = false;
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("pageNo", pageNo);
		pas.put("pageSize", "10");
		pas.put("userId", String.valueOf(Utility.user.getUserid()));
		pas.put("kind", String.valueOf(kind));

		// kind 为 2 并且用户已经登录了，取用户喜欢的列表
		if (kind == 2 && Utility.IS_LOGIN) {
			ApiClient.getInstance().getShareUserLikeList(apiHandler, pas);
		} else {
			if (kind == 2) {
				// Overrides the kind parameter only on this logged-out path; the kind field itself
				// stays 2.
				pas.put("kind", "3");
			}
			ApiClient.getInstance().getShareList(apiHandler, pas);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Only kind 2 registered a receiver. Any exception thrown while unregistering is
			// caught and ignored, so onDestroy finishes normally.
			if (kind == 2) {
				getActivity().unregisterReceiver(receiveBroadCast);
			}
		} catch (Exception e) {
		}
	}

	private void getScreenWidth() {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		int i = localDisplayMetrics.widthPixels;
		int j = localDisplayMetrics.heightPixels;

		Utility.scale = getActivity().getResources().getDisplayMetrics().density;
		Utility.screenHeight = j;
		Utility.screenWidth = i;
	}

	/**
	 * Reloads the list from page 1 on each received broadcast; because pager is 1, onSuccess
	 * replaces the rows instead of adding to them.
	 */
	private class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			pager = 1;
			doGetShareData(String.valueOf(pager));
		}
	}

}
