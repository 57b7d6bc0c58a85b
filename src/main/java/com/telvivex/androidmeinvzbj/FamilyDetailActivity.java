/*
 * Shows one family from the "FamilyInfo" extra: first from that copy, then from the server reply
 * to doGetFamilyDetail. familyInfo is the shared state. showInfo and showJoinState draw it,
 * successful join, quit and honour replies change it in place, and a detail refresh replaces it.
 * Join, quit and badge replies act only on return code 0 and otherwise toast the server's message.
 * When the user is logged out, the join and badge buttons show a login prompt instead of calling
 * the server. The host grid and the rank pager load on their own.
 */
package com.telvivex.androidmeinvzbj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvivex.androidmeinvzbj.common.TelvivexUtil;
import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.adapter.FamilyDetailHostGridAdapter;
import com.telvivex.sdk.adapter.FamilyInsideRankPagerAdapter;
import com.telvivex.sdk.dal.FamilyInfo;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One family (extra "FamilyInfo"): its card, joining or leaving it, its badge (buy, wear, honour),
 * its hosts' rooms and its own host and rich ranks by day, week and month.
 */
public class FamilyDetailActivity extends TelvivexBaseActivity {

	private FamilyDetailActivity instance;
	private FamilyInfo familyInfo;
	private Button joinBtn;
	private FamilyDetailHostGridAdapter hostAdapter;
	private FamilyInsideRankPagerAdapter rankAdapter;
	private PagerSlidingTabStrip mIndicator;
	private View hostRankBtn;
	private View richRankBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu2_activity_family_detail);
		// A required extra; every later step reads this field, so callers must put a Serializable
		// FamilyInfo here.
		familyInfo = (FamilyInfo) getIntent().getSerializableExtra("FamilyInfo");

		LinearLayout navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText(familyInfo.getFamilyName());
		ImageButton leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});

		ImageLoader.getInstance().displayImage(familyInfo.getFamilyPic(),
				(ImageView) findViewById(R.id.family_pic));
		joinBtn = (Button) findViewById(R.id.family_join_btn);
		// The card is drawn at once from the passed-in copy, and doGetFamilyDetail redraws it when
		// the reply arrives.
		showInfo();
		doGetFamilyDetail();
		joinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Boolean.TRUE.equals treats anything but true, null included, as not joined, so
				// the button then sends a join request.
				if (!Utility.IS_LOGIN) {
					TelvivexUtil.showLoginAlertDialog(instance, "请先登录", "请先登录", "确定");
				} else if (Boolean.TRUE.equals(familyInfo.getIsJoin())) {
					doFamilyQuitAction();
				} else {
					doFamilyJoinAction();
				}
			}
		});

		// One listener serves all three badge buttons, and doBadgeAction tells them apart by the
		// clicked view's id.
		View.OnClickListener badgeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utility.IS_LOGIN) {
					TelvivexUtil.showLoginAlertDialog(instance, "请先登录", "请先登录", "确定");
				} else {
					doBadgeAction(v.getId());
				}
			}
		};
		findViewById(R.id.family_buy_btn).setOnClickListener(badgeListener);
		findViewById(R.id.family_wear_btn).setOnClickListener(badgeListener);
		findViewById(R.id.family_honor_btn).setOnClickListener(badgeListener);

		// Starts empty; doGetHostList fills it when the room list comes back.
		hostAdapter = new FamilyDetailHostGridAdapter(instance, new ArrayList<Room>());
		GridView hostGrid = (GridView) findViewById(R.id.family_host_grid);
		hostGrid.setAdapter(hostAdapter);
		doGetHostList(hostGrid);

		// Category 1 matches the host rank button selected below, so the pager and the buttons
		// start on the same category.
		rankAdapter = new FamilyInsideRankPagerAdapter(getSupportFragmentManager(), 1,
				familyInfo.getFamilyId());
		ViewPager mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(rankAdapter);
		mIndicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		hostRankBtn = findViewById(R.id.rank_host_btn);
		richRankBtn = findViewById(R.id.rank_rich_btn);
		hostRankBtn.setSelected(true);
		hostRankBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setRankCategory(1);
			}
		});
		richRankBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setRankCategory(2);
			}
		});
	}

	/** Category 1 is the host rank, 2 the rich rank. */
	private void setRankCategory(int category) {
		// Exactly one button stays selected; the adapter gets the category and the tab strip is
		// told to redraw from it.
		hostRankBtn.setSelected(category == 1);
		richRankBtn.setSelected(category == 2);
		rankAdapter.setCategory(category);
		rankAdapter.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
	}

	/**
	 * Draws the card from the current familyInfo; it runs again after a refresh or an honour so
	 * the text follows the object.
	 */
	private void showInfo() {
		((TextView) findViewById(R.id.family_info)).setText("族长: " + familyInfo.getFamilyOwnerName()
				+ "  等级: " + familyInfo.getFamilyLevel() + "\n主播: " + familyInfo.getFamilyHostcount()
				+ "  成员: " + familyInfo.getFamilyUsercount() + "  勋章魅力: " + familyInfo.getMedaladmire());
		((TextView) findViewById(R.id.family_msg)).setText(familyInfo.getFamilyMsg());
		showJoinState();
	}

	private void showJoinState() {
		joinBtn.setText(Boolean.TRUE.equals(familyInfo.getIsJoin()) ? "退出家族" : "申请加入");
	}

	/** The family as it stands now (the one handed in may be older: members, joined, badge). */
	private void doGetFamilyDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("familyId", String.valueOf(familyInfo.getFamilyId()));
		ApiClient.getInstance().doGetFamilyDetailAction(new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					// A nonzero code or a parse failure leaves familyInfo and the card unchanged.
					if (json.getInt("code") == 0) {
						// The field is replaced rather than updated, and the click listeners read
						// it at tap time, so they see the new object.
						familyInfo = new FamilyInfo(json.getJSONObject("info"));
						showInfo();
					}
				} catch (Exception e) {
				}
			}
		}, params);
	}

	/** Buys the family's badge, wears it, or pays the family honour (its badge's 魅力 grows). */
	private void doBadgeAction(final int buttonId) {
		ApiHandler handler = new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				ReturnMessage rm = ApiData.getInstance().doGetReturnMessage(content);
				if (rm.getReturnCode() != 0) {
					Utility.showToast(instance, rm.getMessage());
				} else if (buttonId == R.id.family_buy_btn) {
					// Only the purchase reply is read for the account balance, which is stored
					// before the "com.telvivex.refreshUserInfo" broadcast goes out.
					Utility.amount = ApiData.getInstance().getUserAccount(content);
					instance.sendBroadcast(new Intent("com.telvivex.refreshUserInfo"));
					Utility.showToast(instance, "购买成功!");
				} else if (buttonId == R.id.family_wear_btn) {
					Utility.showToast(instance, "佩戴成功!");
				} else {
					// An honour adds 1 locally without a refetch, e.g. 41 becomes 42; showInfo
					// then redraws the card.
					familyInfo.setMedaladmire(familyInfo.getMedaladmire() + 1);
					showInfo();
					Utility.showToast(instance, "致敬成功!");
				}
			}
		};
		// The same handler serves all three requests, and the final buttonId picks both the call
		// made and the reply branch taken.
		if (buttonId == R.id.family_buy_btn) {
			ApiClient.getInstance().doFamilyBuyAction(handler, getFamilyUserParams());
		} else if (buttonId == R.id.family_wear_btn) {
			ApiClient.getInstance().doFamilyWearAction(handler, getFamilyUserParams());
		} else {
			// Any id other than buy or wear, which is the honour button, lands here.
			ApiClient.getInstance().doFamilyHornorAction(handler, getFamilyUserParams());
		}
	}

	private void doGetHostList(final GridView hostGrid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("familyId", String.valueOf(familyInfo.getFamilyId()));
		ApiClient.getInstance().getFamilyRoomList(new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				// final so the click listener below indexes the same list the adapter shows.
				final List<Room> roomList = ApiData.getInstance().doParseFamilyRoomList(content);
				hostAdapter.setRoomList(roomList);
				hostAdapter.notifyDataSetChanged();
				// The item listener is attached only once the rooms arrive, so taps before then do
				// nothing.
				hostGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						TelvivexUtil.startRoomActivity(instance, roomList.get(position));
					}
				});
			}
		}, params);
	}

	/**
	 * familyId plus the current user's id, the parameters shared by the join, quit and badge
	 * calls; each caller runs only after the IS_LOGIN check.
	 */
	private Map<String, String> getFamilyUserParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("familyId", String.valueOf(familyInfo.getFamilyId()));
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		return params;
	}

	private void doFamilyJoinAction() {
		ApiClient.getInstance().doFamilyJoinAction(new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				ReturnMessage rm = ApiData.getInstance().doGetReturnMessage(content);
				if (rm.getReturnCode() == 0) {
					Utility.showToast(instance, "已加入家族!");
					// Only the local flag changes, and showJoinState relabels the button without a
					// refetch.
					familyInfo.setIsJoin(true);
					showJoinState();
				} else {
					Utility.showToast(instance, rm.getMessage());
				}
			}
		}, getFamilyUserParams());
	}

	private void doFamilyQuitAction() {
		ApiClient.getInstance().doFamilyQuitAction(new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				ReturnMessage rm = ApiData.getInstance().doGetReturnMessage(content);
				if (rm.getReturnCode() == 0) {
					Utility.showToast(instance, "已退出家族!");
					// Cleared locally on success, so the next tap sends a join request again.
					familyInfo.setIsJoin(false);
					showJoinState();
				} else {
					Utility.showToast(instance, rm.getMessage());
				}
			}
		}, getFamilyUserParams());
	}
}
