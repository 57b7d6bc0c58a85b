/*
 * Routes socket events, posted as Messages whose Bundle carries an integer "code", to a
 * SocketInterface callback on this Handler's thread. Most branches either build a "javascript:"
 * call such as appendItem, appendItem2, appendNotice or appendCaitiao and pass it to the public,
 * private or horn web view, or parse the Bundle's "message" JSON into a socket info object and
 * pass it to one callback method. Gift, package and horn branches also read and change shared
 * static state in Utility, chiefly amount, the logged-in user and IS_LOGIN. Code 3 posts a delayed
 * code 122 back to this same handler to resume image loading. After the branch chain, a fixed set
 * of codes also triggers user-list refreshes, and any exception from a branch is caught and
 * logged.
 */
package com.telvivex.sdk.room;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telvivex.sdk.R;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.UserJson;
import com.telvivex.sdk.sockets.AllowSpeakInfo;
import com.telvivex.sdk.sockets.BaoxiangInfoObj;
import com.telvivex.sdk.sockets.KickUserInfo;
import com.telvivex.sdk.sockets.PackageRecObj;
import com.telvivex.sdk.sockets.PresentStageResInfo;
import com.telvivex.sdk.sockets.RecvHornInfo;
import com.telvivex.sdk.sockets.RoomAVSetting;
import com.telvivex.sdk.sockets.RoomSrv_ModifySongUser;
import com.telvivex.sdk.sockets.SendHornResInfo;
import com.telvivex.sdk.sockets.ShiftUserInfo;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.SongInfoObj;
import com.telvivex.sdk.sockets.SongRequestReturn;
import com.telvivex.sdk.sockets.SongTagRemoteInfo;
import com.telvivex.sdk.sockets.SongmusicInfo;
import com.telvivex.sdk.sockets.TSInfo;
import com.telvivex.sdk.sockets.UserBaoxiangInfoObj;
import com.telvivex.sdk.sockets.UserCarInfo;
import com.telvivex.sdk.sockets.UserHasAuth;
import com.telvivex.sdk.sockets.UserInfoChange;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.sockets.WinTotalInfo;
import com.telvivex.sdk.sockets.WinTotalInfoNew;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MyHandler extends Handler {

	/**
	 * Weak reference, so delayed messages such as the 3-second code 122 do not keep the callback
	 * owner reachable; get() returns null once it has been collected.
	 */
	WeakReference<SocketInterface> mActivity;

	/**
	 * Stores only a weak reference; the caller must keep its own strong reference to the callback
	 * for messages to reach it.
	 */
	public MyHandler(SocketInterface activity) {
		mActivity = new WeakReference<SocketInterface>(activity);
	}

	/**
	 * One message is handled per call: the "code" selects exactly one branch of the if/else chain,
	 * and the trailing refresh checks run only if that branch returns normally. Any exception
	 * raised inside the try block is swallowed and logged, so one malformed message never stops
	 * later ones.
	 */
	@Override
	public void handleMessage(Message msg) {
		// Read once per message; if the referent is gone, get() is null and the first callback
		// call throws, which ends in the catch below.
		SocketInterface callBack = mActivity.get();
		super.handleMessage(msg);

		Bundle bundle = msg.getData();
		// Bundle.getInt returns 0 when the key is absent, so a message without "code" is handled
		// by the code 0 branch.
		int code = bundle.getInt("code");
		try {
			// Shared by the branches. Each branch fills it at most once, so it never needs
			// resetting; branches that send several strings use extra buffers.
			StringBuffer mess = new StringBuffer();
			// Welcome notice: logged-in users see the recharge link (notice code 1), guests see
			// register (3) and login (2) links.
			if (code == 1) {
				mess.append("javascript:appendNotice('");
				mess.append("<span class=\"info\">");
				if (Utility.IS_LOGIN) {
					mess.append("【5126社区】欢迎您进入房间,点击这里<span class=\"notice\" android_notice_code=\"1\">充值</span>");
				} else {
					mess.append("【5126社区】欢迎您进入房间,请  <span class=\"notice\" android_notice_code=\"3\">注册</span> 或 <span class=\"notice\" android_notice_code=\"2\">登录</span>");
				}
				mess.append("</span>");
				mess.append("')");
				callBack.publicWebViewLoadMess(mess.toString());
			} else if (code == 0) {
				// Code 0 also ends the progress dialog before showing the raw "message" text as a
				// chat item.
				Utility.closeProgressDialog();
				mess.append("javascript:appendItem('");
				mess.append(bundle.getString("message"));
				mess.append("')");
				callBack.publicWebViewLoadMess(mess.toString());
			} else if (code == 3) {

				// Code 3 always shows two resource tips first, then nParam0 picks an extra action:
				// 4119 adds the too-frequent enter/exit text, 4100 adds a VIP notice and a pay
				// alert, 4122 shows the ticket message, and any other value adds nothing.
				mess.append("javascript:appendNotice('");
				mess.append("<span class=\"info\">");
				mess.append(callBack.getString(R.string.xiu_room_tips1));
				mess.append("</span>");
				mess.append("')");
				callBack.publicWebViewLoadMess(mess.toString());

				StringBuffer mess_2 = new StringBuffer();
				mess_2.append("javascript:appendNotice('");
				mess_2.append("<span class=\"info\">");
				mess_2.append(callBack
						.getString(R.string.xiu_room_tips2));
				mess_2.append("</span>");
				mess_2.append("')");
				callBack.publicWebViewLoadMess(mess_2.toString());

				int nParam0 = bundle.getInt("nParam0");
				if (nParam0 == 4119) {
					callBack.publicWebViewLoadMess("javascript:appendItem('对不起,您在1分钟内进出房间太频繁,请您稍候再试!')");
				} else if (nParam0 == 4100) {

					StringBuffer mess2 = new StringBuffer();
					mess2.append("javascript:appendNotice('");
					mess2.append("<span class=\"info\">");
					mess2.append("VIP用户才能进入人满房间(<span class=\"notice\" android_notice_code=\"1\">升级VIP</span>)");
					mess2.append("</span>");
					mess2.append("')");
					callBack.publicWebViewLoadMess(mess2.toString());

					callBack.showPayAlert();
				} else if (nParam0 == 4122) {
					callBack.showNeedTicketMessage();
				}
				// Dialog closed only after the notices and the nParam0 action have been posted.
				Utility.closeProgressDialog();

				// 隔3秒开启图片加载
				Message msgImg = new Message();
				// The new Message carries only code 122 and is sent back to this handler 3000 ms
				// later, so it re-enters handleMessage and reaches the ImageLoader resume branch.
				Bundle b1 = new Bundle();
				b1.putInt("code", 122);
				msgImg.setData(b1);
				this.sendMessageDelayed(msgImg, 3000L);

			} else if (code == 122) {
				// Lets the shared ImageLoader singleton continue loading, three seconds after a
				// code 3 message.
				ImageLoader.getInstance().resume();
			} else if (code == 6) {

				String json = bundle.getString("message");
				// Raw JSON is forwarded with its code as the type tag; code 22 uses the same
				// method with 22, and both codes also refresh the user list below.
				callBack.addRoomInMessage(json, 6);
			} else if (code == 7) {
				// 只刷新用户列表
			} else if (code == 10) {
				// 公聊
				mess.append("javascript:appendItem2('");
				// Public chat: "message" and "message2" become the two arguments of appendItem2.
				mess.append(bundle.getString("message"));
				mess.append("','");
				mess.append(bundle.getString("message2"));
				mess.append("')");
				callBack.publicWebViewLoadMess(mess.toString());

				// Marks the line as the user's own when the Bundle's int "username" (default 0)
				// equals the logged-in user id.
				Boolean isSelf = false;
				if(bundle.getInt("username", 0)==Utility.user.getUserid()){
					isSelf=true;
				}
				// The danmaku gets the two parts joined with HTML tags removed by
				// RoomUtils.delHTMLTag.
				callBack.mDanmakuViewLoadMess(RoomUtils.delHTMLTag(bundle.getString("message")+bundle.getString("message2")),isSelf);
				
			} else if (code == 11) {
				// 私聊
				mess.append("javascript:appendItem2('");
				mess.append(bundle.getString("message"));
				mess.append("','");
				mess.append(bundle.getString("message2"));
				mess.append("')");
				// Private chat goes to the private view, and its danmaku line is always marked as
				// the user's own.
				callBack.privateWebViewLoadMess(mess.toString(),true);
				callBack.mDanmakuViewLoadMess(RoomUtils.delHTMLTag(bundle.getString("message")+bundle.getString("message2")),true);
			} else if (code == 12) {

			
				// 彩条
				mess.append("javascript:appendCaitiao('");
				// Unlike public chat, the colour-strip call receives both parts joined as a single
				// argument.
				mess.append(bundle.getString("message") + bundle.getString("message2"));
				mess.append("')");
				callBack.publicWebViewLoadMess(mess.toString());
				Boolean isSelf = false;
				if(bundle.getInt("username", 0)==Utility.user.getUserid()){
					isSelf=true;
				}
				// Removes each literal "<number>" substring from message2, so "<number>10" becomes
				// "10"; that count is turned into text by RoomUtils.getCaitiaoDesc for the
				// danmaku.
				String caitiaoNum=bundle.getString("message2").replaceAll("<number>", "");
				
				callBack.mDanmakuViewLoadMess(RoomUtils.delHTMLTag(bundle.getString("message")+RoomUtils.getCaitiaoDesc(caitiaoNum)),isSelf);
			} else if (code == 13) {

				String json = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(json);
				PresentStageResInfo presentStageResInfo = new PresentStageResInfo(
						jsonObj);

				// Gift broadcast from another user: the gift is looked up by the stage id carried
				// in the JSON.
				Gift gift = RoomUtils.getGiftById(presentStageResInfo.m_nStageID);
				// 如果缓存里有 就设置缓存目录
				if (DiskCacheUtils.findInCache(gift.getImageurl(), ImageLoader
						.getInstance().getDiskCache()) != null) {
					// If the gift image is already in ImageLoader's disk cache, its local file
					// path is stored on the Gift for the message HTML; otherwise loadImage with no
					// listener starts a download so a later message finds it cached.
					String imgPath = ImageLoader.getInstance().getDiskCache()
							.get(gift.getImageurl()).getAbsolutePath();
					gift.setCachePath(imgPath);
				} else {
					ImageLoader.getInstance().loadImage(gift.getImageurl(),
							Utility.options, null);
				}

				// Room gifts use a message variant that depends on login state and is copied to
				// the private view when logged in; other gifts only reach the public view.
				if (RoomUtils.isRoomGift(presentStageResInfo.m_nStageID)) {
					mess.append("javascript:appendItem('");
					mess.append(presentStageResInfo.getWebViewMessageForRoomGift(
							Utility.IS_LOGIN, gift));
					mess.append("')");
					callBack.publicWebViewLoadMess(mess.toString());
					if (Utility.IS_LOGIN) {
						callBack.privateWebViewLoadMess(mess.toString(),true);
					}
				} else {
					mess.append("javascript:appendItem('");
					mess.append(presentStageResInfo.getWebViewMessage(gift));
					mess.append("')");
					callBack.publicWebViewLoadMess(mess.toString());
				}
				callBack.showGifSendAni(presentStageResInfo);
				// 金额变动
				if (presentStageResInfo.m_nDestUserID == Utility.user
						.getUserid()) {
					// When the gift's receiver is the current user, m_nRealDotMoney is added to
					// the cached balance before the money display is refreshed.
					Utility.amount += presentStageResInfo.m_nRealDotMoney;
					callBack.refreshMoney();
				}
			} else if (code == 14) {
				String json = bundle.getString("message");

				JSONObject jsonObj = new JSONObject(json);
				// Code 14 is the reply to the user's own gift send; m_nResult 0 means success.
				if (jsonObj.getInt("m_nResult") == 0) {
					// 送礼品成功
					Utility.amount = jsonObj.getInt("m_nDotMoney");
					PresentStageResInfo presentStageResInfo = new PresentStageResInfo(
							jsonObj);

					Gift gift = RoomUtils.getGiftById(presentStageResInfo.m_nStageID);
					// 如果缓存里有 就设置缓存目录
					if (DiskCacheUtils.findInCache(gift.getImageurl(),
							ImageLoader.getInstance().getDiskCache()) != null) {
						String imgPath = ImageLoader.getInstance()
								.getDiskCache().get(gift.getImageurl())
								.getAbsolutePath();
						gift.setCachePath(imgPath);
					} else {
						ImageLoader.getInstance().loadImage(gift.getImageurl(),
								Utility.options, null);
					}

					if (RoomUtils.isRoomGift(presentStageResInfo.m_nStageID)) {
						String chat_mess = presentStageResInfo
								.getWebViewMessageForRoomGift(false, gift);
						callBack.publicWebViewLoadMess("javascript:appendItem('"
								+ chat_mess + "')");
					} else {
						String chat_mess = presentStageResInfo
								.getWebViewMessage(gift);
						callBack.publicWebViewLoadMess("javascript:appendItem('"
								+ chat_mess + "')");
					}
					callBack.showGifSendAni(presentStageResInfo);
					// After a successful send the gift panel is closed and the first tab is shown.
					callBack.hideGiftLayAndShowTab1();

				} else {
					// Any non-zero m_nResult is passed unchanged to the error handler, and nothing
					// is posted to chat.
					callBack.giftSendErrorAction(jsonObj.getInt("m_nResult"));
				}
			} else if (code == 16) {
				// 喇叭
				String json = bundle.getString("message");
				callBack.addHornMessage(json);
			} else if (code == 44 || code == 45) {
				
				JSONObject json = new JSONObject(bundle.getString("message"));

				// Codes 44 and 45 share the package parser; both post chat lines and may play the
				// animation, but only 44 touches the panel, balance and broadcast.
				PackageRecObj recObj = new PackageRecObj(json);

				if (recObj.getErrorno() == 0) {
					// 拿到礼包信息
					PackageBo bo = RoomUtils.getPackageBoById(recObj
							.getPackageid());
					// getWebViewMessage can return several strings; each one becomes its own
					// appendItem call, in order.
					for (String webInfo : recObj.getWebViewMessage(bo)) {
						StringBuffer mess1 = new StringBuffer();
						mess1.append("javascript:appendItem('");
						mess1.append(webInfo);
						mess1.append("')");
						callBack.publicWebViewLoadMess(mess1.toString());
					}

					if (code == 44) {
						callBack.hideGiftLayAndShowTab1();
						// 自己的礼包消息 更新金额
						if (recObj.getUserid() == Utility.user
								.getUserid()) {
							// The balance is updated only for the user's own package and only when
							// moneyleft is above 0, so a reply with 0 left keeps the old amount.
							if (recObj.getMoneyleft() > 0) {
								Utility.amount = recObj
										.getMoneyleft();
								callBack.refreshMoney();
							}
						}
						try {
							Intent intent2 = new Intent("com.telvivex.user.PACKAGECHANGE");
							// Broadcasts a package-change action; any exception is logged and does
							// not stop the rest of this branch.
							callBack.sendBroadcast(intent2);
						} catch (Exception e) {
							Log.e("com.telvivex.USER_PACKAGE_CHANGE",
									"error");
						}
					}

					// 礼包是乐包时 播放动画
					if (recObj.getPackageid() == Utility.baseInfo
							.getFreePackageId()) {
						// The animation plays for either code when the package id equals the free
						// package id from Utility.baseInfo.
						callBack.showLebaoAnimation(recObj);
					}
				} else {
					callBack.showToast("包裹赠送失败!");
				}
			} else {
				// All remaining codes are checked in this nested chain; anything not matched falls
				// through to the generic appendItem at its end.
				if (code == 46) {
					// 推荐爱心列表
					callBack.setRoomStarGiftList(bundle.getString("message"));
				} else if (code == 47) {
					// 刷新包裹列表不提醒
					callBack.refreshUserPackageNum();
				} else if (code == 18) {
					// 视频消息
					callBack.addVideoMessage(bundle);

				} else if (code == 19) {
					// 喇叭返回
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);

					// Horn send reply: error code 0 shows success and subtracts the horn's
					// m_nValue from the cached balance; refreshMoney is not called here.
					SendHornResInfo hornInfo = new SendHornResInfo(jsonObj);
					if (hornInfo.m_nErrorCode == 0) {
						callBack.showToast("发送成功!");
						Utility.amount -= hornInfo.m_nValue;
					} else {
						// Any non-zero error code shows the insufficient-balance toast.
						callBack.showToast("发送失败,余额不足!");
					}

				} else if (code == 20) {
					// 系统消息
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					RecvHornInfo hornInfo = new RecvHornInfo(jsonObj);
					// System message: wCmd 6 is never shown, wCmd 0 goes to both public and horn
					// views, and any other value goes only to the horn view; an empty or null web
					// text shows nothing.
					if (hornInfo.wCmd != 6) {
						// wCmd=6时不展示
						mess.append("javascript:appendItem2('','");
						mess.append(hornInfo.getWebMess());
						mess.append("')");

						// wCmd=0时同时展示在公聊
						if (hornInfo.getWebMess() != null
								&& !hornInfo.getWebMess().equals("")) {
							if (hornInfo.wCmd == 0) {
								callBack.publicWebViewLoadMess(mess.toString());
							}

							callBack.hornWebViewLoadMess(mess.toString());
						}
					}

				} else if (code == 21) {
					// 联系人消息
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					RecvHornInfo hornInfo = new RecvHornInfo(jsonObj);
					StringBuffer buffer = new StringBuffer();
					// The contact text, with faces converted by getFaceImg, is wrapped in a
					// minimal HTML document before going to the flip message view.
					buffer.append("<html><body><div>");
					buffer.append(callBack.getFaceImg(hornInfo.getWebFlipMess()));
					buffer.append("</div></body></html>");
					
					callBack.addFlipMessage(buffer.toString());
				} else if (code == 22) {
					// 进入房间消息
					String json = bundle.getString("message");
					callBack.addRoomInMessage(json, 22);
				} else if (code == 24) {
					// 踢人消息
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					KickUserInfo kickUserInfo = new KickUserInfo(jsonObj);
					mess.append("javascript:appendItem('");
					// The kicked user is rendered by getHisHtmlById and the manager by
					// getPersonHtmlById.
					mess.append(callBack.getHisHtmlById(kickUserInfo.m_nKickedUserId));
					mess.append("被");
					mess.append(callBack.getPersonHtmlById(kickUserInfo.m_nMngerId));
					mess.append("T出了房间!");
					mess.append("')");
					callBack.publicWebViewLoadMess(mess.toString());

					// If the current user was kicked, a toast is shown and the callback's finish
					// is called; code 24 still reaches refreshUserList below.
					if (kickUserInfo.m_nKickedUserId == Utility.user
							.getUserid()) {

						callBack.showToast("您被T出了房间!");
						callBack.finish();
					}
				} else if (code == 25) {
					// 禁言消息
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					// Mute events are parsed with KickUserInfo, whose kicked-user id holds the
					// muted user.
					KickUserInfo allowSpeakInfo = new KickUserInfo(jsonObj);

					mess.append("javascript:appendItem('");
					mess.append(callBack.getPersonHtmlById(allowSpeakInfo.m_nKickedUserId));
					mess.append("被");
					mess.append(callBack.getPersonHtmlById(allowSpeakInfo.m_nMngerId));
					mess.append("禁言了");
					mess.append("')");
					callBack.publicWebViewLoadMess(mess.toString());
				} else if (code == 26) {
					// 解除禁言消息
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					AllowSpeakInfo allowSpeakInfo = new AllowSpeakInfo(jsonObj);

					mess.append("javascript:appendItem('");
					// Either party is shown with the self HTML when it matches the logged-in user
					// id, otherwise by id.
					if (allowSpeakInfo.m_nMngerId == Utility.user.getUserid()) {
						mess.append(callBack.getPersonSelfHtml());
					} else {
						mess.append(callBack.getPersonHtmlById(allowSpeakInfo.m_nMngerId));
					}
					mess.append(" 解除了");
					if (allowSpeakInfo.m_nUserId == Utility.user.getUserid()) {
						mess.append(callBack.getPersonSelfHtml());
					} else {
						mess.append(callBack.getPersonHtmlById(allowSpeakInfo.m_nUserId));
					}
					mess.append(" 的发言限制！");
					mess.append("')");
					callBack.publicWebViewLoadMess(mess.toString());

				} else if (code == 28) {
					// ts列表刷新
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					TSInfo tSInfo = new TSInfo(jsonObj);
					callBack.setTsIpAndPortList(tSInfo);
				} else if (code == 29) {
					// 主播切换房间消息
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					ShiftUserInfo shiftUserInfo = new ShiftUserInfo(jsonObj);
					callBack.refreshByRoomId(shiftUserInfo.nDstRoomID);
				} else if (code == 30) {
					// 隐身房间
					int nParam0 = bundle.getInt("nParam0");
					int nUserId = bundle.getInt("nUserId");
					// nParam0 0 means the hide succeeded; the menu-refresh flag and the toasts
					// apply only when nUserId is the current user.
					if (nParam0 == 0) {
						if (nUserId == Utility.user.getUserid()) {
							Utility.IS_NEED_REFRESH_MENU = true;
							callBack.showToast("隐身成功!");
						}
					} else {
						if (nUserId == Utility.user.getUserid()) {
							callBack.showToast("隐身失败,请重试!");
						}
					}
				} else if (code == 31) {
					// 显身房间
					int nParam0 = bundle.getInt("nParam0");
					int nUserId = bundle.getInt("nUserId");
					if (nParam0 == 0) {
						// On a successful show, the menu-refresh flag is set for any user, while
						// the toast still appears only for the current user.
						Utility.IS_NEED_REFRESH_MENU = true;
						if (nUserId == Utility.user.getUserid()) {
							callBack.showToast("显身成功!");
						}
					} else {
						if (nUserId == Utility.user.getUserid()) {
							callBack.showToast("显身失败,请重试!");
						}
					}
				} else if (code == 32) {
					// 座驾消息
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					UserCarInfo userCarInfo = new UserCarInfo(jsonObj);

					UserInfoEx infoEx = SocketsServer.getInstance().getUserInfoByid(
									userCarInfo.nUserId);
					// For a hidden user, nothing is shown unless UserHasAuth.canSeeHideman allows
					// it from the user's room flags; the early return also skips the list refresh
					// checks below.
					if (RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag) == 1) {
						if (!UserHasAuth.canSeeHideman(
								infoEx.m_nUserInfo.m_nUserFlag,
								infoEx.m_nUserInfo.m_nUserId,
								Utility.user.getRoomExFlag(),
								Utility.user.getRoomFlag(),
								Utility.user.getmUserid())) {
							return;
						}
					}

					String imgUrl = "";
					// Uses the PNG image of the first car whose image id matches nCarTypeId.
					for (Car car : Utility.allCarList) {
						if (car.getCarimageid() == userCarInfo.nCarTypeId) {
							imgUrl = car.getCarPngImage1();
							break;
						}
					}

					// 从缓存里取,有直接展示
					if (DiskCacheUtils.findInCache(imgUrl, ImageLoader
							.getInstance().getDiskCache()) != null) {
						String imgPath = ImageLoader.getInstance()
								.getDiskCache().get(imgUrl).getAbsolutePath();
						mess.append("javascript:appendItem('");
						mess.append(callBack.getPersonHtmlById(userCarInfo.nUserId));
						mess.append("开着");
						mess.append("<img src=\"" + imgPath + "\">");
						mess.append(userCarInfo.szCarName);
						mess.append("进入了房间");
						mess.append("')");
						callBack.publicWebViewLoadMess(mess.toString());
					} else {
						ImageLoader.getInstance().loadImage(imgUrl,
								Utility.options, null);
						mess.append("javascript:appendItem('");
						mess.append(callBack.getPersonHtmlById(userCarInfo.nUserId));
						mess.append("开着");
						mess.append("<img src=\"" + imgUrl + "\">");
						mess.append(userCarInfo.szCarName);
						mess.append("进入了房间");
						mess.append("')");
						callBack.publicWebViewLoadMess(mess.toString());
					}

				} else if (code == 35) {
					// 中奖消息

					String json = bundle.getString("message");
					String json2 = bundle.getString("message2");
					JSONObject jsonObj = new JSONObject(json);
					PresentStageResInfo preInfo = new PresentStageResInfo(
							jsonObj);

					JSONObject jsonObj2 = new JSONObject(json2);
					WinTotalInfo winInfo = new WinTotalInfo(jsonObj2);

					Gift gift = RoomUtils.getGiftById(preInfo.m_nStageID);
					// 如果缓存里有 就设置缓存目录
					if (DiskCacheUtils.findInCache(gift.getImageurl(),
							ImageLoader.getInstance().getDiskCache()) != null) {
						String imgPath = ImageLoader.getInstance()
								.getDiskCache().get(gift.getImageurl())
								.getAbsolutePath();
						gift.setCachePath(imgPath);
					} else {
						ImageLoader.getInstance().loadImage(gift.getImageurl(),
								Utility.options, null);
					}

					// The winning text combines the gift broadcast from "message" and the win
					// totals from "message2".
					String message = preInfo
							.getWinningWebViewMessage(winInfo, gift);

					String p_mess = "javascript:appendItem('" + message + "')";
					callBack.publicWebViewLoadMess(p_mess);

					// The winner also sees the line in the private view.
					if (preInfo.m_nUserID == Utility.user.getUserid()) {
						callBack.privateWebViewLoadMess(p_mess,true);
					}

				} else if (code == 39) {
					// 游客人数刷新消息
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					callBack.refreshYoukeCnt(jsonObj.getInt("youkecount"));
				} else if (code == 40) {
					// 视频质量更改
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					callBack.vedioChangeAction(new RoomAVSetting(jsonObj));
				} else if (code == 41) {
					// 用户信息变更
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					UserInfoChange infoChange = new UserInfoChange(jsonObj);
					callBack.userInfoChangeAction(infoChange);
				} else if (code == 101 || code == 1012 || code == 1013) {

					// Gift-send codes 101, 1012 and 1013 forward the whole Bundle and code, then
					// switch the fragment selection to 0.
					callBack.giftSendAction(bundle, code);
					callBack.setFragmentSelection(0);

				} else if (code == 102 || code == 103) {
					// Codes 102 and 103 show their "message" text directly as a toast.
					callBack.showToast(bundle.getString("message"));

				} else if (code == 104 || code == 105) {
					// 接收到主播主动切线信息 不处理
				} else if (code == 106) {
					// ts切换
					callBack.tsChangeAction(bundle.getString("ip"),
							bundle.getInt("port"));
				} else if (code == 107) {
					// 无视频资源
					callBack.noVedioAction();
				} else if (code == 110 || code == 111 || code == 112 || code == 113) {
					// SDL初始化失败 不处理
				} else if (code == 114) {
					// 主播头像
					String url = bundle.getString("message");
					callBack.setHostImageView(url);
				} else if (code == 115) {
					// 临时公告
					mess.append("javascript:appendItem2('','");
					mess.append("<div class=\"xiaoxi\"><span class=\"info\">");
					mess.append("【临时公告】");
					mess.append("</span>");
					mess.append(bundle.getString("message2"));
					mess.append("</div>");
					mess.append("')");
					callBack.publicWebViewLoadMess(mess.toString());
				} else if (code == 116) {
					// 宝箱
					int boxCnt = bundle.getInt("nParam0");
					// nParam0 carries the room's total chest count.
					callBack.refreshBoxTotalCnt(boxCnt);
				} else if (code == 117) {
					// 刷新登录会员宝箱数目
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					UserBaoxiangInfoObj boxInfo = new UserBaoxiangInfoObj(
							jsonObj);
					// The user's chest count is refreshed only when dwErrorCode is 0; other
					// replies are ignored.
					if (boxInfo.dwErrorCode == 0) {
						callBack.refreshBoxUserCnt(boxInfo.nUserLuckyChestCount);
					}
				} else if (code == 118) {
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					BaoxiangInfoObj boxInfo = new BaoxiangInfoObj(jsonObj);
					// nResult 1 shows the chest reward; otherwise a count of 0 gets the no-chest
					// toast and any other count a generic failure toast.
					if (boxInfo.nResult == 1) {
						callBack.showBoxGiftMess(boxInfo);
					} else {
						if (boxInfo.nUserLuckyChestCount == 0) {
							callBack.showToast("您没有宝箱,每消费10W获1个宝箱!");
						} else {
							callBack.showToast("宝箱开启失败!");
						}
					}

				} else if (code == 119) {
					callBack.flipMessageHandler();
				} else if (code == 1000) {//系统通知
					mess.append("javascript:appendNotice('");
					mess.append("<span class=\"info\">");
					mess.append("【5126社区】");
					mess.append(bundle.getString("message"));
					mess.append("</span>");
					mess.append("')");
					// System notices go only to the private view, prefixed with the community tag.
					callBack.privateWebViewLoadMess(mess.toString(),true);
				} else if (code == 42) {
					String chat_mess = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(chat_mess);
					// Adds the parsed user JSON to the shared user store in Utility.
					Utility.addUserJson(new UserJson(jsonObj));
				} else if (code == 43) {
					// Login on another platform ends the room after a toast.
					callBack.showToast("账号在其他平台登录!");
					callBack.finish();
				} else if (code == 48) {
					// 免费礼物提醒数量变更
					int num = bundle.getInt("num");
					int sec = bundle.getInt("sec");
					callBack.freeGiftChange(num, sec);
				} else if (code == 49) {
					String winMess = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(winMess);
					WinTotalInfoNew winTotalInfoNew = new WinTotalInfoNew(jsonObj);
					callBack.winMessageNewHandler(winTotalInfoNew);
				} else if(code==53){// 歌曲状态变更
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					SongTagRemoteInfo songTagRemoteInfo = new SongTagRemoteInfo(jsonObj);
					callBack.orderSongMessageHandler(songTagRemoteInfo);
				} else if(code==52){// 歌曲状态变更（自己）
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					SongRequestReturn songRequestReturn = new SongRequestReturn(jsonObj);
					callBack.orderSongSelfMessageHandler(songRequestReturn);
				} else if(code==54){// 更新歌曲
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					SongmusicInfo songmusicInfo = new SongmusicInfo(jsonObj);
					callBack.songModifyHandler(songmusicInfo);
				} else if(code==51){// 点歌列表变更
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					SongInfoObj songInfoObj = new SongInfoObj(jsonObj);
					callBack.songOrderListModifyHandler(songInfoObj);
				} else if(code==55){//点歌遭抢
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					RoomSrv_ModifySongUser songInfoObj = new RoomSrv_ModifySongUser(jsonObj);
					callBack.addNewDiangeQishiMessage(songInfoObj);
				} else if(code==56){//主播乐宝数量
					int num = bundle.getInt("num");
					callBack.hostLebaoNumMessage(num);
				} else if(code==57){//添加乐宝数量
					long num = bundle.getLong("num");
				} else {
					// Fallback for any unmatched code: the raw "message" is shown as a public chat
					// item.
					mess.append("javascript:appendItem('");
					mess.append(bundle.getString("message"));
					mess.append("')");
					callBack.publicWebViewLoadMess(mess.toString());
				}
			}

			// Runs after the branch chain, so these refreshes are skipped when a branch threw or
			// returned early; code 41 refreshes the change list and then, below, the user list as
			// well.
			if (code == 41) {
				callBack.refreshUserChangeList();
			}
			// Codes that change who is present or visible refresh the user list; code 7 does
			// nothing else.
			if (code == 6 || code == 7 || code == 22 || code == 24
					|| code == 39 || code == 30 || code == 31 || code == 41) {
				callBack.refreshUserList();
			}
		} catch (Exception e) {
			// Logs with a tag holding the code, and only when the exception has a message;
			// otherwise it is dropped silently.
			if (e.getMessage() != null)
				Log.v("code " + code, e.getMessage());
		}

	}

}
