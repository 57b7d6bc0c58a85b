/*
 * Builds the room's "more" tab, a set of items whose clicks are routed to the host activity
 * through MoreTabClick. The layout is inflated and wired once, then detached and reused on later
 * onCreateView calls. A boolean argument picks between two variants. When it is false, the fans
 * and host items are hidden, and the rank item shows another image and text and opens the plain
 * rank screen. A box count label is seeded from the activity and kept current through a
 * RoomMoreTabHandler registered with it.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.handler.RoomMoreTabHandler;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.util.Utility;

public class RoomTab4Fragment extends Fragment {
	private LinearLayout mainLayout;
	/**
	 * Read from the arguments in onCreateView; Bundle.getBoolean yields false when the key is
	 * absent.
	 */
	private Boolean isXiuchang;

	public static RoomTab4Fragment newInstance(Boolean isXiu) {
		RoomTab4Fragment fragment = new RoomTab4Fragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isXiuchang", isXiu);
		fragment.setArguments(bundle);
		return fragment;
	}

	private TextView boxCnttext;
	private MoreTabClick callBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The cached layout is removed from its previous parent so it can be attached to the new
		// container, and the setup in the else branch is skipped.
		if (mainLayout != null) {
			ViewGroup parent = (ViewGroup) mainLayout.getParent();
			if (parent != null) {
				parent.removeView(mainLayout);
			}

		} else {
			isXiuchang = getArguments().getBoolean("isXiuchang");
			mainLayout = (LinearLayout) inflater.inflate(
					R.layout.xiu2_fragment_room_tab4, container, false);
			// The listeners below and the box count all call callBack, so they rely on the host
			// activity implementing MoreTabClick.
			try {
				callBack = (MoreTabClick) getActivity();
			} catch (Exception e) {
			}

			LinearLayout moreHostBtn = (LinearLayout) mainLayout
					.findViewById(R.id.more_host_item);
			LinearLayout moreFansBtn = (LinearLayout) mainLayout
					.findViewById(R.id.more_fans_rank);
			LinearLayout moreUserCard = (LinearLayout) mainLayout
					.findViewById(R.id.more_user_card);
			LinearLayout moreShopBtn = (LinearLayout) mainLayout
					.findViewById(R.id.more_shop);
			LinearLayout morePayBtn = (LinearLayout) mainLayout
					.findViewById(R.id.more_pay);

			LinearLayout moreRankBtn = (LinearLayout) mainLayout
					.findViewById(R.id.more_rank);

			moreUserCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Utility.IS_LOGIN is a static flag. When it is false, the tap shows the login
					// alert instead of opening the activity.
					if (!Utility.IS_LOGIN) {
						// 没有登录
						callBack.showLoginAlert();
					} else {
						callBack.gotoGameActivity();
					}
				}
			});
			ImageView imgRank = (ImageView) mainLayout.findViewById(R.id.more_rank_img);
			TextView imgRankText = (TextView) mainLayout.findViewById(R.id.more_rank_text);
			// INVISIBLE rather than GONE keeps the space of the hidden items, so the rest of the
			// layout does not shift.
			if (!isXiuchang) {
				moreFansBtn.setVisibility(View.INVISIBLE);
				moreHostBtn.setVisibility(View.INVISIBLE);
				imgRank.setImageResource(R.drawable.xiu2_room_more_rank);
				imgRankText.setText("排行榜");
			}
			moreFansBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.gotoRankActivity();
				}
			});
			moreHostBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.gotoManagerDetail();
				}
			});
			
			
			moreRankBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With isXiuchang true, this opens the fans rank screen. Otherwise it opens
					// the same rank screen as the fans item.
					if(isXiuchang){
						callBack.gotoRankFansActivity();
					}else{
						callBack.gotoRankActivity();
					}
				}
			});
			
			moreShopBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.gotoSmallActivity();
				}
			});

			morePayBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.gotoPayActivity();
				}
			});

			LinearLayout moreEggBtn = (LinearLayout) mainLayout.findViewById(R.id.more_egg);

			moreEggBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.popEggView();
				}
			});
			
			RelativeLayout moreBoxBtn = (RelativeLayout) mainLayout.findViewById(R.id.more_box);
			boxCnttext = (TextView) mainLayout.findViewById(R.id.more_box_cnt_text);
			// The initial count comes from the activity; later values arrive through
			// refreshUserBoxCnt below.
			boxCnttext.setText(String.valueOf(callBack.getBoxUserCnt()));
			moreBoxBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.popBoxView();
				}
			});
			
			
			RoomMoreTabHandler chatHandler = new RoomMoreTabHandler() {
				@Override
				public void refreshUserBoxCnt(int num) {
					boxCnttext.setText(String.valueOf(num));
				}

			};
			// The cast throws ClassCastException if the activity does not implement MoreTabClick;
			// this handler is what keeps the box count label current.
			MoreTabClick baseAct = (MoreTabClick) getActivity();
			baseAct.setRoomMoreTabHandler(chatHandler);
			

		}
		return mainLayout;
	}
}
