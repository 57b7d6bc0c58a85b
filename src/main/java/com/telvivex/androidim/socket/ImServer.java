/*
 * Holds the single client connection to the IM server. start() opens a Netty channel to
 * ApiClient.getImUrl() and schedules a keep-alive every 3 seconds, which reconnects through
 * restart() when the channel is inactive. Each send method fills a request model with a command
 * and the current user's id and hands it to writeMess, which writes it as one JSON line.
 * Keep-alives go out only after another part of the program sets the state to STATE_CONN_OK, and
 * safeStop tears everything down so start() can run again.
 */
package com.telvivex.androidim.socket;

import android.util.Log;

import com.telvivex.androidim.model.ApplyInModel;
import com.telvivex.androidim.model.ApplyInReModel;
import com.telvivex.androidim.model.BaseModel;
import com.telvivex.androidim.model.ChatModel;
import com.telvivex.androidim.model.CmdEnum;
import com.telvivex.androidim.model.FamilyModel;
import com.telvivex.androidim.model.LoginModel;
import com.telvivex.androidim.model.MobilePushByUserIdsModel;
import com.telvivex.androidim.model.PullSystemModel;
import com.telvivex.androidim.sqllite.GroupSystemMessage;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.ParterEnum;
import com.telvivex.sdk.util.Utility;
import com.google.gson.Gson;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ImServer extends Thread {
	// IM server port
	private static final int IMPORT = Integer.getInteger("telvivex.im.port", 8023);
	private static ImServer imServer = null;
	private int curGroupId;

	private static final int STATE_CONNECTING = 0;
	private static final int STATE_CONN_OK = 1;
	private static final int STATE_RE_CONN = 255;
	
	private Bootstrap bootstrap;
	private EventLoopGroup group;
	
	private Gson gson = new Gson();
	private Channel channel = null;
	/**
	 * Set true by start() and false by safeStop(); the keep-alive task checks it on every tick and
	 * cancels itself once it is false.
	 */
	private static Boolean __canSendMessage;
	
	/**
	 * Starts as STATE_CONNECTING; only setmConnectState changes it, and OnSendKeepAliveMsg sends
	 * nothing until it equals STATE_CONN_OK.
	 */
	private int mConnectState = STATE_CONNECTING;

	ChannelFuture lastWriteFuture = null;

	public Timer m_Timer = new Timer();

	private ImServer() {
	}
	
	public static ImServer getInstance() {
		if (imServer == null) {
			imServer = new ImServer();
		}
		return imServer;
	}

	public Boolean isActive(){
		// Reflects only whether the event loop group exists and is running, not whether the
		// channel is still connected.
		if (group==null||group.isShutdown())
			return false;
		else
			return true;
	}

	/**
	 * Overrides Thread.start without calling super.start, so no new thread is created: the connect
	 * below runs and blocks on the caller's thread. A call made while a group is running returns
	 * at once.
	 */
	@Override
	public void start() {
		if (!(group==null || group.isShutdown())) {
			Log.e("start info", "group.isShutdown()");
			return;
		}

		__canSendMessage  = true;

		group = new NioEventLoopGroup();
		try {

			bootstrap = new Bootstrap();
			bootstrap.group(group).channel(NioSocketChannel.class).handler(new TelnetClientInitializer());
			// sync() blocks until the connect finishes; if it fails, the group is shut down so that
			// a later start() tries again.
			channel = bootstrap.connect(ApiClient.getImUrl(), IMPORT).sync().channel();
			
			//ImKeepAlive
			m_Timer = new Timer();
			// A fresh Timer is made on each start because a cancelled java.util.Timer rejects new
			// tasks; the first keep-alive fires 3000 ms after connecting and then every 3000 ms.
			m_Timer.schedule(new MyTask(), 3000, 3000);
		} catch (Exception e) {
			e.printStackTrace();
			group.shutdownGracefully();
			group = null;
		}
	}

	/**
	 * Reuses the bootstrap and event loop group from start() and only replaces the channel,
	 * leaving mConnectState unchanged. If start() never ran, bootstrap is null and the resulting
	 * exception is just printed.
	 */
	public void restart() {
		try {
			channel = bootstrap.connect(ApiClient.getImUrl(), IMPORT).sync().channel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the send flag first so that a timer tick running during teardown cancels its task.
	 * Each step has its own try, so a null group or channel does not stop the remaining steps.
	 * Nulling the group lets start() run again.
	 */
	public void safeStop() {

		__canSendMessage =false;
		try {
			group.shutdownGracefully();
			group = null;
			m_Timer.cancel();
		} catch (Exception e) {
		}
		try {
			m_Timer.cancel();
		} catch (Exception e) {
		}
		try {
			channel.disconnect();
			channel.close();
			channel = null;
		} catch (Exception e) {
		}

		try {
			this.interrupt();
		} catch (Exception e) {
			MyLog.d("im safeStop interrupt1",e.toString());
		}

		try {
			this.interrupt();
		} catch (Exception e) {
			MyLog.d("im safeStop interrupt2",e.toString());
		}
	}

	/**
	 * Runs on the timer thread. With no channel it does nothing; with an inactive channel it calls
	 * restart(), which blocks this tick until the connect finishes.
	 */
	public void OnSendKeepAliveMsg() {
		if (channel != null) {
			if (channel.isActive()) {
				if(mConnectState == STATE_CONN_OK) {
					BaseModel baseModel = new BaseModel();
					baseModel.setCmd(CmdEnum.IM_KEEP_ALIVE.getCmd());
					baseModel.setGroupId(0);
					baseModel.setUserId(Utility.user.getUserid());
					writeMess(baseModel);
				}
			}else{
				Log.e("OnSendKeepAliveMsg:", "connect is lost...");
				restart();
			}
		}
	}

	/**
	 * Sends the server login with the current user's profile, levels and device id; version and
	 * time are passed through as version and localVersion.
	 */
	public void loginImSerVer(int version, long time) {
		LoginModel loginModel = new LoginModel();
		loginModel.setCmd(CmdEnum.LOGIN_SERVER.getCmd());
		loginModel.setGroupId(0);
		loginModel.setNickName(Utility.user.getNickname());
		loginModel.setPicUrl(Utility.user.getAvarter());
		loginModel.setToken(Utility.user.getImKey());
		loginModel.setUserId(Utility.user.getUserid());
		loginModel.setVersion(version);
		loginModel.setClientKind(ParterEnum.getCurrentParter().getKind());
		loginModel.setDeviceToken(Utility.report.getDeviceId());
		loginModel.setVipLevel(Utility.user.getGrade());
		loginModel.setHostLevel(Utility.user.getStarlevel());
		loginModel.setRichLevel(Utility.user.getRichLevel());
		loginModel.setLocalVersion(time);
		writeMess(loginModel);
	}

	/**
	 * Before any loginIm, curGroupId is 0, so logoutIm, getUserCnt and SendGifMessage then send
	 * group 0.
	 */
	public void loginIm(int groupId) {
		curGroupId = groupId;
		BaseModel loginModel = new BaseModel();
		loginModel.setCmd(CmdEnum.LOGIN_IM.getCmd());
		loginModel.setGroupId(curGroupId);
		loginModel.setUserId(Utility.user.getUserid());
		writeMess(loginModel);
	}

	public void logoutIm() {
		BaseModel loginModel = new BaseModel();
		loginModel.setCmd(CmdEnum.LOGOUT_IM.getCmd());
		loginModel.setGroupId(curGroupId);
		loginModel.setUserId(Utility.user.getUserid());
		writeMess(loginModel);
	}

	/**
	 * This overload sends a fixed group and content; the int overload below takes the group id.
	 * Both stamp the request with the current time in milliseconds since the epoch.
	 */
	public void applyInIm() {
		ApplyInModel applyInModel = new ApplyInModel();
		applyInModel.setCmd(CmdEnum.APPLY_IN_IM.getCmd());
		applyInModel.setContent("主播漂亮，申请加入！");
		applyInModel.setGroupId(55555);
		applyInModel.setUserId(Utility.user.getUserid());
		applyInModel.setTimestap(new Date().getTime());
		writeMess(applyInModel);
	}

	public void applyInIm(int groupId) {
		ApplyInModel applyInModel = new ApplyInModel();
		applyInModel.setCmd(CmdEnum.APPLY_IN_IM.getCmd());
		applyInModel.setContent("主播漂亮，申请加入！");
		applyInModel.setGroupId(groupId);
		applyInModel.setUserId(Utility.user.getUserid());
		applyInModel.setTimestap(new Date().getTime());
		writeMess(applyInModel);
	}

	public void applyInImRe() {
		ApplyInReModel applyInReModel = new ApplyInReModel();
		applyInReModel.setCmd(CmdEnum.APPLY_IN_IM_RE.getCmd());
		applyInReModel.setContent("主播漂亮，申请加入！");
		applyInReModel.setGroupId(55555);
		applyInReModel.setUserId(Utility.user.getUserid());
		applyInReModel.setApplyId(37);
		applyInReModel.setApplyUserId(1022425);
		applyInReModel.setOpKind(1);
		writeMess(applyInReModel);
	}

	public void applyInImRe(GroupSystemMessage mess,int opKind) {
		ApplyInReModel applyInReModel = new ApplyInReModel();
		applyInReModel.setCmd(CmdEnum.APPLY_IN_IM_RE.getCmd());
		applyInReModel.setGroupId(mess.getGroupId());
		applyInReModel.setUserId(Utility.user.getUserid());
		// The long sysId is narrowed to int, which keeps only the low 32 bits: a sysId of
		// 4294967297 becomes 1.
		applyInReModel.setApplyId((int)mess.getSysId());
		applyInReModel.setApplyUserId(mess.getUserId());
		applyInReModel.setOpKind(opKind);
		writeMess(applyInReModel);
	}

	/**
	 * The chat senders share CMD_CHAT and differ in kind and in the fields they fill. Kind 0
	 * carries text in content, 4 a JSON payload with a target user, 1 a fileId and soundLength, 3
	 * a URL with emoId as fileId, and 2 a fileId only.
	 */
	public void SendChatMessage(String mess,int groupId) {
		ChatModel chatModel = new ChatModel();
		chatModel.setCmd(CmdEnum.CMD_CHAT.getCmd());
		chatModel.setContent(mess);
		chatModel.setGroupId(groupId);
		chatModel.setUserId(Utility.user.getUserid());
		chatModel.setToUserId(0);
		chatModel.setSendTime(new Date().getTime());
		chatModel.setKind(0);
		writeMess(chatModel);
	}

	public void SendGiftMessage(JSONObject json,int groupId,int toId) {
		ChatModel chatModel = new ChatModel();
		chatModel.setCmd(CmdEnum.CMD_CHAT.getCmd());
		chatModel.setContent(json.toString());
		chatModel.setGroupId(groupId);
		chatModel.setUserId(Utility.user.getUserid());

		chatModel.setToUserId(toId);
		chatModel.setSendTime(new Date().getTime());
		chatModel.setKind(4);
		writeMess(chatModel);
	}

	public void SendSoundMessage(long fileId,int groupId,int soundLength) {
		ChatModel chatModel = new ChatModel();
		chatModel.setCmd(CmdEnum.CMD_CHAT.getCmd());
		chatModel.setGroupId(groupId);
		chatModel.setUserId(Utility.user.getUserid());
		chatModel.setToUserId(0);
		chatModel.setSendTime(new Date().getTime());
		chatModel.setKind(1);
		chatModel.setFileId(fileId);
		chatModel.setSoundLength(soundLength);
		writeMess(chatModel);
	}

	public void SendGifMessage(int emoId,String gifUrl) {
		ChatModel chatModel = new ChatModel();
		chatModel.setCmd(CmdEnum.CMD_CHAT.getCmd());
		chatModel.setContent(gifUrl);
		// Takes the group from the last loginIm rather than from a parameter, unlike the other
		// chat senders.
		chatModel.setGroupId(curGroupId);
		chatModel.setUserId(Utility.user.getUserid());
		chatModel.setToUserId(0);
		chatModel.setSendTime(new Date().getTime());
		chatModel.setKind(3);
		chatModel.setFileId(emoId);
		chatModel.setSoundLength(0);
		writeMess(chatModel);
	}

	public void SendPicMessage(long fileId, int groupId) {
		ChatModel chatModel = new ChatModel();
		chatModel.setCmd(CmdEnum.CMD_CHAT.getCmd());
		chatModel.setGroupId(groupId);
		chatModel.setUserId(Utility.user.getUserid());
		chatModel.setToUserId(0);
		chatModel.setSendTime(new Date().getTime());
		chatModel.setKind(2);
		chatModel.setFileId(fileId);
		writeMess(chatModel);
	}

	public void QuitGroupMessage(int qGroupId) {
		BaseModel baseModel = new BaseModel();
		baseModel.setCmd(CmdEnum.USER_QUIT_IM.getCmd());
		baseModel.setGroupId(qGroupId);
		baseModel.setUserId(Utility.user.getUserid());
		writeMess(baseModel);
	}

	public void SendPushMessage() {
		MobilePushByUserIdsModel chatModel = new MobilePushByUserIdsModel();
		// Uses a literal command number instead of a CmdEnum value, and sends its target user ids
		// as one comma-separated string.
		chatModel.setCmd(1001);
		chatModel.setContent("新年快乐!");
		chatModel.setUserId(Utility.user.getUserid());
		chatModel.setRoomId(0);
		chatModel.setTitle("新年行大运，恭喜发财!");
		chatModel.setType(0);
		chatModel.setUserIds("5183826,11273415,54410409,5930725,13331143,55555");
		writeMess(chatModel);
	}

	public void PullSystemMessage(long sysId) {
		PullSystemModel baseModel = new PullSystemModel();
		baseModel.setCmd(CmdEnum.SYSTEM_MESSAGE.getCmd());
		baseModel.setUserId(Utility.user.getUserid());
		baseModel.setLocalId(sysId);
		writeMess(baseModel);
	}

	public void SendFamilyMessage(String familyIds) {
		FamilyModel familyModel = new FamilyModel();
		familyModel.setCmd(CmdEnum.USER_FAMILY_LIST.getCmd());
		familyModel.setUserId(Utility.user.getUserid());
		familyModel.setFamilyIds(familyIds);
		writeMess(familyModel);
	}
	
	/**
	 * Messages are dropped without notice while channel is null. Each object becomes one JSON line
	 * ending in "\r\n"; write only queues it in Netty, and flush sends it.
	 */
	private void writeMess(Object obj){
		if (channel != null) {
			this.channel.write(gson.toJson(obj) + "\r\n");
			this.channel.flush();
		}
	}

	public int getmConnectState() {
		return mConnectState;
	}

	public void setmConnectState(int mConnectState) {
		this.mConnectState = mConnectState;
	}

	public void getUserCnt() {
		BaseModel loginModel = new BaseModel();
		loginModel.setCmd(CmdEnum.__SYS_ALL_USER.getCmd());
		loginModel.setGroupId(curGroupId);
		loginModel.setUserId(Utility.user.getUserid());
		writeMess(loginModel);
	}

	static class MyTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread, so keep-alives and any reconnect they trigger happen
			// away from the thread that called start().
			if(__canSendMessage == true)
			{
				ImServer.getInstance().OnSendKeepAliveMsg();
			}else
			{
				this.cancel();
			}
		}

	}
}
