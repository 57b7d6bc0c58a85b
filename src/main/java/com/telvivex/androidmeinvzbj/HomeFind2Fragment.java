/*
 * Builds the discover tab: an expandable list whose groups are always expanded and serve only as
 * grey spacers, with each row opening a feature screen. SampleAdapter fills rows from the static
 * icon and text arrays by group and child position, and the child click listener routes the same
 * positions to RankActivity, FamilyActivity, SmallActivity, an events web page, an app
 * recommendation web page or GameListActivity. The current partner changes the layout: for the one
 * partner the code checks there are two groups, and the second holds the game center instead of
 * app recommendations. Adapter and click listener must keep the same group and row order.
 */
package com.telvivex.androidmeinvzbj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.telvivex.androidmeinvzbj.common.TelvivexUtil;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.util.ParterEnum;
import com.telvivex.sdk.util.Utility;

public class HomeFind2Fragment extends Fragment {

	/**
	 * Icons and texts of group 0 are paired by index, so both arrays must keep the same length and
	 * the order the child click branches expect.
	 */
	private static final int[] section1_ids = { R.drawable.xiu2_find_rank_icon,
			R.drawable.xiu2_find_family_icon, R.drawable.xiu2_find_shop_icon,
			R.drawable.xiu2_find_active_icon };
	private static final String[] section1_texts = { "排行榜", "家族", "商城", "活动" };
	/**
	 * Group 1 reads these arrays normally but section3 for the checked partner, while
	 * getChildrenCount always uses section2's length, so both must stay the same size (one entry
	 * each).
	 */
	private static final int[] section2_ids = { R.drawable.xiu2_find_app_icon };
	private static final String[] section2_texts = { "应用推荐" };
	private static final int[] section3_ids = { R.drawable.xiu2_find_game_icon };
	private static final String[] section3_texts = { "游戏中心" };
	private RelativeLayout mainLayout;
	private SampleAdapter adapter;
	private ExpandableListView mListView;
	private AttOnlineInterface attOnlineInterface;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The host activity must implement AttOnlineInterface, or this cast throws a
		// ClassCastException.
		attOnlineInterface = (AttOnlineInterface) getActivity();
		mainLayout = (RelativeLayout) inflater.inflate(
				R.layout.xiu2_frag_home_find, container, false);
		ImageButton onlineBtn = (ImageButton) mainLayout
				.findViewById(R.id.nav_right_btn);
		onlineBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attOnlineInterface.popAttOnlineFragment();
			}
		});

		mListView = (ExpandableListView) mainLayout
				.findViewById(R.id.find_list_lay);

		adapter = new SampleAdapter(getActivity());
		mListView.setAdapter(adapter);
		// Group 2 exists only when getGroupCount returns 3, so expanding it is skipped for the
		// checked partner.
		mListView.expandGroup(0);
		mListView.expandGroup(1);
		if (ParterEnum.getCurrentParter() != ParterEnum.huawei) {
			mListView.expandGroup(2);
		}
		// Returning true consumes the tap, so groups never collapse and their rows stay visible.
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				if (groupPosition == 0) {
					if (childPosition == 0) {
						Intent intent1 = new Intent();
						intent1.setClass(getActivity(), RankActivity.class);
						IntentUtils.startPreviewActivity(getActivity(),
								intent1);
					} else if (childPosition == 1) {
						Intent intent1 = new Intent();
						intent1.setClass(getActivity(), FamilyActivity.class);
						IntentUtils.startPreviewActivity(getActivity(),
								intent1);
					} else if (childPosition == 2) {
						Intent intent1 = new Intent();
						intent1.setClass(getActivity(), SmallActivity.class);
						IntentUtils.startPreviewActivity(getActivity(),
								intent1);
					} else {
						// Index 3, the events row, opens a web page whose base comes from the
						// telvivex.event.url system property (with a default) followed by the
						// user's sign.
						Intent intent = new Intent(getActivity(),
								MyWebViewActivity.class);
						intent.putExtra("url",
								System.getProperty("telvivex.event.url", "http://www.liveshow.example") + "/active.jsp?usersign="
										+ Utility.user.getSign());
						IntentUtils.startPreviewActivity(getActivity(), intent);
					}
				} else if (groupPosition == 1) {
					if (ParterEnum.getCurrentParter() != ParterEnum.huawei) {
						Intent intent = new Intent(getActivity(),
								MyWebViewActivity.class);
						intent.putExtra(
								"url",
								System.getProperty("telvivex.event.url", "http://www.liveshow.example") + "/app_recom.html?clientId="
										+ Utility.report.getClientId()
										+ "&partnerId=" + Utility.report.getPartnerId());
						IntentUtils.startPreviewActivity(getActivity(), intent);

					} else {
						// For the checked partner group 1 is the game center row, so it behaves
						// like group 2 below.
						if (!Utility.IS_LOGIN) {
							TelvivexUtil.showLoginAlertDialog(getActivity(),
									"请先登录", "请先登录", "确定");
						} else {
							Intent intent = new Intent(getActivity(),
									GameListActivity.class);
							IntentUtils.startPreviewActivity(getActivity(),
									intent);
						}
					}
				} else {
					// The game list needs a signed-in user because playGame appends the user's
					// sign to each game url.
					if (!Utility.IS_LOGIN) {
						TelvivexUtil.showLoginAlertDialog(getActivity(), "请先登录",
								"请先登录", "确定");
					} else {
						Intent intent = new Intent(getActivity(),
								GameListActivity.class);
						IntentUtils.startPreviewActivity(getActivity(), intent);
					}
				}
				// Returning true marks every child click as handled.
				return true;
			}
		});
		return mainLayout;
	}

	public class SampleAdapter extends BaseExpandableListAdapter {
		private Activity instance;
		private MaterialRippleLayout mainLayout;

		public SampleAdapter(Activity instance) {
			super();
			this.instance = instance;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return groupPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, ignoring convertView, and the mainLayout field
			// just holds the last row built.
			mainLayout = (MaterialRippleLayout) LayoutInflater.from(instance)
					.inflate(R.layout.xiu_item_find, parent, false);
			ImageView icon = (ImageView) mainLayout
					.findViewById(R.id.menu_row_item);
			TextView title = (TextView) mainLayout.findViewById(R.id.menu_row_text);
			if (groupPosition == 0) {
				icon.setImageResource(section1_ids[childPosition]);
				title.setText(section1_texts[childPosition]);
			} else if (groupPosition == 1) {
				if (ParterEnum.getCurrentParter() != ParterEnum.huawei) {
					icon.setImageResource(section2_ids[childPosition]);
					title.setText(section2_texts[childPosition]);
				} else {
					icon.setImageResource(section3_ids[childPosition]);
					title.setText(section3_texts[childPosition]);
				}
			} else {
				icon.setImageResource(section3_ids[childPosition]);
				title.setText(section3_texts[childPosition]);
			}
			return mainLayout;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Defaults to 1, which covers group 2; for example group 0 gives 4 rows and group 1
			// gives 1.
			int count = 1;
			if (groupPosition == 0) {
				count = section1_ids.length;
			} else if (groupPosition == 1) {
				count = section2_ids.length;
			}
			return count;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return ParterEnum.getCurrentParter() == ParterEnum.huawei ? 2 : 3;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			LinearLayout cotain = new LinearLayout(instance);
			// Padding is in pixels, giving an 8 px band above and below the empty grey strip.
			cotain.setPadding(0, 8, 0, 8);
			// Uses the fragment's getResources, so it needs the fragment attached to an activity.
			cotain.setBackgroundColor(getResources().getColor(R.color.color_eee));
			return cotain;
		}
	}
}
