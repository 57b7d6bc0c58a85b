package com.telvivex.sdk;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telvivex.sdk.adapter.FlipAdapter;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.intent.RoomTipsInterface;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.room.FaceInterface;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.room.SocketInterface;
import com.telvivex.sdk.room.StopInterface;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.sharedpref.AppInfoKeeper;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserHasAuth;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.gc.materialdesign.views.ButtonFloatRoom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

import se.emilsjolander.flipview.FlipView;

@SuppressLint("NewApi")
public class RoomBaseActivity extends Cocos2dxActivity implements MoreTabClick,
		BoxInterface, EggInterface, GiftInterface, SocketInterface,
		UserListInterface, AttOnlineInterface, FaceInterface,
		SnsShareInterface, StopInterface, RoomTipsInterface, FlipAdapter.Callback, FlipView.OnFlipListener, FlipView.OnOverFlipListener {
	protected RoomBaseActivity instance;

	protected Room _room;

	private LinearLayout horLeftLay;

	private LinearLayout horRightLay;

	private LinearLayout mediaControlLay;

	private RelativeLayout backBtn;

	private RelativeLayout nameCardLay;

	private RelativeLayout chartTitleLay;

	private ImageView faceImg;

	private ImageView hornImg;

	private EditText speakText;

	private int fragmentIndex;

	private TextView privateTips;
	private RelativeLayout privateBtn;

	private ButtonFloatRoom starGiftLay;

	private RelativeLayout fastGIftLay;
	private ImageView fastGIftImg;
	private TextView fastGIftText;

	private List<UserInfoEx> chartPersonList = new ArrayList<>();

	private int chartToUserid = 0;

	private int giftToUserid = 0;

	private int chartKind = 0;

	private Boolean isGiftFirstAppear = true;

	private int hornNum = 0;

	private int privateNum = 0;

	private List<Gift> starGiftList = new ArrayList<>();

	private Boolean isFulllScreen = false;

	/**
	 * No placeholder image, disk caching only, and RGB_565 to halve bitmap memory compared with
	 * ARGB_8888.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(0).showImageOnFail(0).cacheInMemory(false)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();



	private View.OnClickListener sendBtnListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-out users may still send when isNeedLogin() returns false.
				if (!Utility.IS_LOGIN) {
					if (isNeedLogin()) {
						showLoginAlert();
						return;
					}
				}

				// Empty or whitespace-only input is dropped silently, leaving the keyboard open.
				if (speakText.getText() == null) {
					return;
				}

				String _text = Utility.HtmlEncode(speakText.getText()
						.toString());

				if (_text == null || _text.trim().equals("")) {
					return;
				}

				// Modes 0 and 1 are chat; full screen forces this branch whatever chartKind holds,
				// so horn sends are only reachable in windowed mode.
				if (chartKind == 0 || chartKind == 1 || isFulllScreen) {

					UserInfoEx _personEx = SocketsServer.getInstance()
							.getUserInfoByid(chartToUserid);

					// A non-zero target must resolve to a user present in the room; a zero user id
					// means the target is absent, and a hidden user counts as absent unless the
					// local user's flags allow seeing hidden users. Public chat (chartToUserid 0)
					// skips this check.
					if (chartToUserid != 0
							&& (_personEx.m_nUserInfo.m_nUserId == 0
							|| (RoomUtils.isHideMan(_personEx.m_nUserInfo
									.m_nUserFlag) == 1 && !UserHasAuth
									.canSeeHideman(
											_personEx.m_nUserInfo
													.m_nUserFlag,
											_personEx.m_nUserInfo
													.m_nUserId,
											Utility.user.getRoomExFlag(),
											Utility.user.getRoomFlag(),
											Utility.user.getmUserid())))) {
						if (_personEx.m_nUserInfo.m_nUserId == 0) {
							Utility.showToast(instance, "用户不在当前房间!");
						} else {
							Utility.showToast(instance, "用户使用魔法消失了!");
						}
						return;
					}

					// Send kind 1 is a public message and 2 a whisper. Private mode switches to a
					// whisper only outside full screen, so full-screen sends in private mode still
					// go out publicly.
					int chart_send_kind = 1;

					if (chartKind == 1 && !isFulllScreen) {
						chart_send_kind = 2;
					}

					// Addressing a hidden user always forces a whisper, even from public mode or
					// full screen.
					if (RoomUtils.isHideMan(_personEx.m_nUserInfo
							.m_nUserFlag) == 1) {
						chart_send_kind = 2;
					}

					// The local echo is written before the socket send and does not wait for the
					// server, so the local view shows the line even if delivery fails.
					if (chart_send_kind == 2) {

						String htm1 = getPersonSelfHtml()
								+ " 对 "
								+ getPersonHtmlById(chartToUserid)
								+ " 悄悄的说： ";

						privateWebViewLoadMess(
								getJsAppendItem2(htm1, _text), false);

					} else if (chartToUserid == 0 || isFulllScreen) {

						String htm1 = getPersonSelfHtml()
								+ "说： ";
						publicWebViewLoadMess(getJsAppendItem2(
								htm1, _text));

						// In full screen the line is also shown as a danmaku, with HTML tags
						// stripped from the combined prefix and text.
						if (isFulllScreen) {
							mDanmakuViewLoadMess(
									RoomUtils.delHTMLTag(htm1 + _text), true);
						}

					} else {
						String htm1 = getPersonSelfHtml()
								+ " 对 "
								+ getPersonHtmlById(chartToUserid) + " 说：";
						publicWebViewLoadMess(getJsAppendItem2(
								htm1, _text));
					}

					SocketsServer.getInstance().SendChatMsg(
							Utility.user.getUserid(), chartToUserid, _text, "",
							0, 0, 0, 0, chart_send_kind);

					refreshTextEditView();
				} else if (chartKind == 2) {

					Boolean isUsePackage = false;

					int packageId = 0;

					// Uses the first package entry of kind 12 that still has a positive count;
					// with none, the horn is sent with kind 12 and no package.
					for (PackageBo bo : Utility.packageBoList) {
						if (bo.getPackageKind() == 12 && bo.getPackageNum() > 0) {
							isUsePackage = true;
							packageId = bo.getPackageId();
							break;
						}
					}

					if (isUsePackage) {
						SocketsServer.getInstance().SendPackageFlipMsg(_text,
								packageId);
					} else {
						SocketsServer.getInstance().sendHornMsg(_text, 12);
					}

					refreshTextEditView();

				} else if (chartKind == 3) {
					Boolean isUsePackage = false;

					int packageId = 0;

					// Same lookup as above for kind 5 packages; without one the horn goes out with
					// kind 3, not 5.
					for (PackageBo bo : Utility.packageBoList) {
						if (bo.getPackageKind() == 5 && bo.getPackageNum() > 0) {
							isUsePackage = true;
							packageId = bo.getPackageId();
							break;
						}
					}

					if (isUsePackage) {
						SocketsServer.getInstance().SendPackageHornMsg(_text,
								packageId);
					} else {
						SocketsServer.getInstance().sendHornMsg(_text, 3);
					}

					refreshTextEditView();

				}

				hideSoftKeybord();
			}
		};
	}

	private Boolean isShowMediaController = true;

	/**
	 * Toggles the overlay; each call flips isShowMediaController, so the next call does the
	 * opposite action.
	 */
	private void hideOrShowPlayControl() {
		if (isShowMediaController) {
			if (isFulllScreen) {
				horLeftLay.setVisibility(View.VISIBLE);
				horRightLay.setVisibility(View.VISIBLE);
			} else {
				backBtn.setVisibility(View.VISIBLE);
				nameCardLay.setVisibility(View.VISIBLE);
				mediaControlLay.setVisibility(View.VISIBLE);
			}

			// hide the controls again after a delay
			if (mHandler != null) {
				mHandler.removeMessages(1);
				mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 3000);
			}

		} else {

			// Hiding clears both the full-screen and windowed controls, so a layout switch leaves
			// no stale controls visible.
			backBtn.setVisibility(View.GONE);
			nameCardLay.setVisibility(View.GONE);
			mediaControlLay.setVisibility(View.GONE);
			horLeftLay.setVisibility(View.GONE);
			horRightLay.setVisibility(View.GONE);

		}

		isShowMediaController = !isShowMediaController;
	}

	private void initFragmentView() {

		giftLay = (ImageButton) findViewById(R.id.room_gift_btn);

		giftLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeybord();
				setFragmentSelection(1);

			}
		});

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		// Devices above SDK 13 use PagerGiftFragment2; older ones use PagerGiftFrag, which needs
		// its room value set before use. Room flag 11 passes the flag itself, other rooms pass the
		// partner id.
		if (Utility.sdkInt > 13) {
			pagerGiftFragment = new PagerGiftFragment2();
		} else {
			pagerGiftFragment = new PagerGiftFrag();
			if (_room.getRoomflag() == 11) {
				pagerGiftFragment.setRoomAndRefresh(_room.getRoomflag());
			} else {

				pagerGiftFragment.setRoomAndRefresh(_room.getParterid());
			}

		}

		// The gift fragment is added hidden up front, so the first selection of index 1 reaches
		// the show branch and not the creation branch.
		transaction.add(R.id.content_frame, pagerGiftFragment);
		transaction.hide(pagerGiftFragment);
		transaction.commit();

	}

	@Override
	public void setFragmentSelection(int index) {
		if (!Utility.IS_LOGIN) {
			if (isNeedLogin()) {
				showLoginAlert();
				return;
			}
		}

		fragmentIndex = index;

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom,
				R.anim.xiu_gift_slide_out_to_bottom);

		// Every fragment is hidden first, so only the selected one stays visible after commit.
		hideFragments(transaction);

		switch (index) {
			case 1:

				// Creation here only happens if initFragmentView has not run; this path always
				// passes the partner id and ignores room flag 11.
				if (pagerGiftFragment == null) {
					if (Utility.sdkInt > 13) {
						pagerGiftFragment = new PagerGiftFragment2();
					} else {
						pagerGiftFragment = new PagerGiftFrag();
						pagerGiftFragment.setRoomAndRefresh(_room.getParterid());
					}

					pagerGiftFragment.setM_arrUserInfo(chartPersonList,
							giftToUserid);
					transaction.add(R.id.content_frame, pagerGiftFragment);
				} else {
					pagerGiftFragment.setM_arrUserInfo(chartPersonList,
							giftToUserid);
					pagerGiftFragment.refreshMoney();
					transaction.show(pagerGiftFragment);

				}
				// A tips counter of 0 means the gift tip has never been shown; it is shown 600 ms
				// later, after the slide-in animation.
				int isFirst = AppInfoKeeper.getAppTipsNum(
						instance.getApplicationContext(), "showRoomGiftTips");
				if (isFirst == 0) {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							showRoomGiftTips();

						}
					}, 600);

				}

				break;

			case 2:

				if (roomEggFragment == null) {
					roomEggFragment = new RoomEggFragment2();
					transaction.add(R.id.content_frame, roomEggFragment);
				} else {
					transaction.show(roomEggFragment);
				}
				break;

			case 3:
				if (roomBoxFragment == null) {
					roomBoxFragment = new RoomBoxFragment2();
					transaction.add(R.id.content_frame, roomBoxFragment);
				} else {
					transaction.show(roomBoxFragment);
				}
				break;
			case 4:
				if (giftStarFragment == null) {
					giftStarFragment = new RoomGiftStarFragment();
					giftStarFragment.setGiftList(starGiftList);
					transaction.add(R.id.content_frame, giftStarFragment);
				} else {
					transaction.show(giftStarFragment);
				}
				break;

		}

		transaction.commit();

		// The first gift load waits 400 ms for the committed transaction to attach the fragment.
		// The flag is cleared only once that load runs, so quick repeat selections can queue more
		// than one refresh.
		if (isGiftFirstAppear && index == 1) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					pagerGiftFragment.refreshData();
					isGiftFirstAppear = false;
				}
			}, 400);

		}

	}


	private void hideFragments(FragmentTransaction transaction) {
		if (pagerGiftFragment != null) {
			transaction.hide(pagerGiftFragment);
		}

		if (roomEggFragment != null) {
			transaction.hide(roomEggFragment);
		}

		if (roomBoxFragment != null) {
			transaction.hide(roomBoxFragment);
		}

		if (giftStarFragment != null) {
			transaction.hide(giftStarFragment);
		}

	}

	private void initFastGiftView() {
		privateBtn = (RelativeLayout) findViewById(R.id.private_btn_new_lay);
		privateTips = (TextView) findViewById(R.id.room_private_tips);
		privateTips.setText(String.valueOf(privateNum));

		privateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPrivateWebview();

			}
		});

		starGiftLay = (ButtonFloatRoom) findViewById(R.id.gift_fast_btn1);

		// The star gift button is hidden while the list is empty; it is not shown again here when
		// the list fills.
		if (starGiftList.size() == 0) {
			starGiftLay.setVisibility(View.INVISIBLE);
		}

		starGiftLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setFragmentSelection(4);

			}
		});

		fastGIftLay = (RelativeLayout) findViewById(R.id.gift_fast_btn);

		fastGIftLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A fast gift whose count times price reaches 500000 asks for confirmation until
				// the "fastGIftLayClick" tip counter is non-zero; cheaper gifts send at once. For
				// example 10 × 50000 = 500000 prompts.
				if (Utility.getGiftFast(_room.getParterid()).getNum()
						* Utility.getGiftFast(_room.getParterid()).getPrice() >= 500000) {
					int isFirst = AppInfoKeeper
							.getAppTipsNum(
									instance.getApplicationContext(),
									"fastGIftLayClick");
					if (isFirst == 0) {
						showFastGiftAlertView();

					} else {
						fastGiftSendAction();
					}
				} else {
					fastGiftSendAction();
				}

			}
		});

		fastGIftImg = (ImageView) findViewById(R.id.gift_fast_img);
		fastGIftText = (TextView) findViewById(R.id.gift_fast_text);

		// The fast gift button keeps its layout visibility when no fast gift exists for this
		// room's partner id.
		if (Utility.getGiftFast(_room.getParterid()) != null) {
			fastGIftLay.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					Utility.getGiftFast(_room.getParterid()).getImageurl(),
					fastGIftImg, options);
			fastGIftText.setText(String.valueOf(Utility
					.getGiftFast(_room.getParterid()).getNum()));
		}

	}

	/**
	 * Opening private chat closes the horn panel first and resets the unread private count to 0.
	 */
	private void showPrivateWebview() {
		hideHornWebview();

		privateNum = 0;

		hidePrivateBtn();

		privateTips.setVisibility(View.GONE);

		privateTitleLay.setVisibility(View.VISIBLE);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(
				R.anim.xiu_gift_slide_in_from_bottom_30,
				R.anim.xiu_gift_slide_out_to_bottom);
		transaction.show(roomPrivateFragment);
		transaction.commit();
	}

	/**
	 * Leaving private chat resets the chat mode to 0 before the fragment is hidden.
	 */
	private void hidePrivateWebview() {
		refreshChartKindView(0);

		privateTitleLay.setVisibility(View.GONE);

		showPrivateBtn();

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom,
				R.anim.xiu_gift_slide_out_to_bottom);
		transaction.hide(roomPrivateFragment);
		transaction.commit();

	}

	private void showHornWebview() {

		// The horn badge is shown only while unread horns are above zero.
		if (hornNum > 0) {
			hornTips.setVisibility(View.VISIBLE);
		}

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(
				R.anim.xiu_gift_slide_in_from_bottom_30,
				R.anim.xiu_gift_slide_out_to_bottom);
		transaction.show(roomHornFragment);
		transaction.commit();

	}

	/**
	 * Closing the horn panel restores the horn icon and private button and resets chat mode to 0.
	 */
	private void hideHornWebview() {

		showPrivateBtn();

		refreshChartKindView(0);

		chartTitleLay.setVisibility(View.GONE);

		hornImg.setVisibility(View.VISIBLE);
		if (hornNum > 0) {
			hornTips.setVisibility(View.VISIBLE);
		}
		faceImg.setVisibility(View.GONE);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom,
				R.anim.xiu_gift_slide_out_to_bottom);
		transaction.hide(roomHornFragment);
		transaction.commit();

	}

	private PagerGiftFragBase pagerGiftFragment;

	private RoomEggFragment2 roomEggFragment;
	private RoomBoxFragment2 roomBoxFragment;

	private RoomGiftStarFragment giftStarFragment;

	private RoomTab1Fragment roomPrivateFragment;
	private RoomTab1Fragment roomHornFragment;

	private ImageButton giftLay;

	private RelativeLayout privateTitleLay;

	private TextView hornTips;

}
