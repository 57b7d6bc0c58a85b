package com.telvivex.sdk.sockets;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.room.MyLiveHandler;
import com.telvivex.sdk.util.ParterEnum;
import com.telvivex.sdk.util.RoomCmd;
import com.telvivex.sdk.util.Utility;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

/**
 * The room socket: one shared connection to the server of the room being watched. start() connects
 * to room.getSrvip():getPort() (on failure it moves on with room.changeSerIpAndPort() through the
 * room's server list), logs in, and then reads on the calling thread until safeStop(). Every event
 * is posted to handler as a Message whose Bundle holds "code" (a RoomCmd number) and the keys that
 * MyLiveHandler and MyHandler read. Requests are written on a sender thread.
 *
 * Framing (little-endian): every packet is a 4-byte StageMsgHeadInfo (u16 cmd, u16 body length)
 * followed by the body. cmd is the RoomCmd number of the event; a request uses the number of the
 * event that answers it. A body is one of the structs of this package, written by its GetData and
 * read by its SetData, or, where the package has no struct, UTF-8 JSON.
 *
 * Client to server:
 *   0 KEEP_MESSAGE, empty, every 10 s.   3 LOGIN_ROOM, JSON {userId, sign, roomId}.
 *   10 chat: ChatMsgInfo (m_nMsgType 1 public, 2 whisper, 3 colour strip, 4 co-host accept); its
 *      512-byte m_szChatInfo is a ChatMsgHeadInfo (m_nLen = text bytes) followed by UTF-16LE text.
 *   13 gift: the PresentStageResInfo layout (68 bytes, m_nOPFlag 1 for a room gift, then the two
 *      names as i32 length + UTF-16LE).   19 horn: SendHornReqInfo (m_nMsgType 3 horn, 12 flip;
 *      m_nReserve = the bag item that pays, 0 for points) followed by the UTF-16LE text.
 *   44 bag item: AppSrvReqInfo followed by the JSON of SendPackageMsg, or AppSrvReqInfoFire alone.
 *   24 kick and 25 mute: KickUserInfo.   26 unmute: AllowSpeakInfo.   30 hide/show: HideUserInfo.
 *   18 mike: KoufeiReqInfo (the host asking for another user invites him: he gets 58 and takes
 *      the slot by accepting, chat type 4).
 *   117 my box count and 118 open a box: BaoxiangInfoObj (16 bytes).
 *   52 order a song: SongRequest.
 * Server to client (the body and what is posted):
 *   0 UTF-8 text ("message").   1 JSON {userId}: my id in the room, the login is accepted.
 *   22 and 6 UserInfo: the users in the room at login (22, before 3), a user who comes in later
 *      (6, m_nAddFlag 1).
 *   3 JSON {nParam0}: the room login result.   7 JSON {nUserId}: the user left.
 *   10, 11, 12 ChatMsgInfo as above ("message", "message2", "username").
 *   13 (to the room) and 14 (to the sender) PresentStageResInfo.   19 SendHornResInfo.
 *   20 horn and 21 flip: a 512-byte block read by RecvHornInfo.   24, 25 KickUserInfo.
 *   26 AllowSpeakInfo.   29 ShiftUserInfo.   30, 31 HideUserInfo ("nParam0" = bResult, "nUserId").
 *   40 RoomAVSetting.   50 SongInfoObj: the song library (kept, not posted).   51 SongInfoObj: the
 *   ordered songs.   52 SongRequestReturn.   53 SongTagRemoteInfo.   54 SongmusicInfo.
 *   55 RoomSrv_ModifySongUser.   118 BaoxiangInfoObj (36 bytes).
 *   Any other cmd: a JSON object whose keys are the Bundle keys (e.g. 18 {userId, kind, ip, port,
 *   m_nMikeIndex, roomId}, 28 {message: TSInfo JSON}, 39 {message: {youkecount}}, 116 {nParam0},
 *   117 {message: UserBaoxiangInfoObj JSON}, 102 {message}).
 * Structs go to the handler as the JSON of their fields ("message"), which their JSON constructors
 * read.
 */
public class SocketsServer {
	private static final String TAG = "SocketsServer";
	private static final Charset UTF_16LE = Charset.forName("UTF-16LE");
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static SocketsServer socketsServer = null;

	public Handler handler;
	public Room room;

	private Socket socket;
	private int session; // counts the stops, so a start that a stop overtook gives up
	private Timer m_Timer;
	/**
	 * One thread sends every request in call order, so two packets never interleave on the stream.
	 * It is a daemon, so it never keeps the process alive.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "room-socket-send");
			t.setDaemon(true);
			return t;
		}
	});
	private final Gson gson = new Gson();

	private int m_nUserId;
	private boolean loggedIn;
	private final List<UserInfoEx> m_arrUserInfo = new ArrayList<UserInfoEx>();
	private final Map<Integer, UserInfoEx> m_hisUserInfo = new HashMap<Integer, UserInfoEx>();
	private List<UserInfoChange> m_arrUserCh = new ArrayList<UserInfoChange>();
	private List<SongDetail> songDetailList = new ArrayList<SongDetail>();
	private List<SongOrderDetail> songOrderDetailList = new ArrayList<SongOrderDetail>();

	private SocketsServer() {
	}

	public static synchronized SocketsServer getInstance() {
		if (socketsServer == null) {
			socketsServer = new SocketsServer();
		}
		return socketsServer;
	}

	/**
	 * Connects and logs in, then reads until the connection ends; call it off the UI thread. A new
	 * start ends the session before it.
	 */
	public void start() {
		// safeStop bumps session before it is read here, so mine goes stale as soon as a later
		// stop or start runs.
		safeStop();
		int mine;
		synchronized (this) {
			mine = session;
		}
		// Runs outside the lock, because each attempt may block for up to 5 s.
		Socket s = connect();
		boolean current;
		synchronized (this) {
			current = mine == session;
			if (current && s != null)
				socket = s;
		}
		// Overtaken by a stop: the new socket is dropped quietly, since the handler now belongs to
		// the newer session.
		if (!current) {
			close(s);
			return;
		}
		if (s == null) {
			post(RoomCmd.ROOM_BREAK);
			return;
		}
		// A login that cannot be built is only logged; reading starts regardless.
		try {
			JSONObject login = new JSONObject();
			login.put("userId", Utility.user.getUserid());
			login.put("sign", Utility.user.getSign());
			login.put("roomId", room.getRoomid());
			send(RoomCmd.LOGIN_ROOM, login.toString().getBytes(UTF_8));
		} catch (Exception e) {
			Log.e(TAG, "login", e);
		}
		// Keepalive every 10 s, the first one 10 s after login. The timer is a daemon, so it never
		// holds the process.
		m_Timer = new Timer(true);
		m_Timer.schedule(new TimerTask() {
			@Override
			public void run() {
				send(RoomCmd.KEEP_MESSAGE, new byte[0]);
			}
		}, 10000, 10000);
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			byte[] head = new byte[4];
			StageMsgHeadInfo headInfo = new StageMsgHeadInfo();
			while (true) {
				// readFully waits for the whole header. A closed stream throws EOFException, an
				// IOException, which ends the loop.
				in.readFully(head);
				headInfo.SetData(ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, head));
				// Both header fields are masked so they read unsigned: a stored -1 gives 65535,
				// not a negative size.
				byte[] body = new byte[headInfo.m_nLen & 0xFFFF];
				in.readFully(body);
				onPacket(s, headInfo.m_nCmd & 0xFFFF, body);
			}
		} catch (IOException e) {
			// safeStop also ends this loop by closing the socket. Only while the socket is still
			// ours is this a real loss, which gets stopped and reported; otherwise the method
			// returns quietly.
			boolean lost;
			synchronized (this) {
				lost = socket == s;
			}
			if (lost) {
				safeStop();
				post(RoomCmd.ROOM_BREAK);
			}
		}
	}

	private Socket connect() {
		// One try plus one per listed server. With 3 servers that is up to 4 connects, each after
		// changeSerIpAndPort moves to the next address.
		int retries = room.getSrvlist() == null ? 0 : room.getSrvlist().size();
		for (int i = 0;; i++) {
			// A fresh Socket for every try; a socket whose connect failed is not used again.
			Socket s = new Socket();
			try {
				s.connect(new InetSocketAddress(room.getSrvip(), room.getPort()), 5000);
				return s;
			} catch (Exception e) {
				Log.e(TAG, "connect " + room.getSrvip() + ":" + room.getPort() + " " + e);
				if (i >= retries)
					return null;
				room.changeSerIpAndPort();
			}
		}
	}

	/**
	 * Closes the connection and forgets the room's users and songs; start() may follow.
	 */
	public void safeStop() {
		Socket s;
		synchronized (this) {
			s = socket;
			socket = null;
			// Makes any start that is still connecting give up when it checks mine.
			session++;
			loggedIn = false;
			m_arrUserInfo.clear();
			m_hisUserInfo.clear();
			// Replaced, not cleared, so lists already handed out by the getters keep their
			// contents. m_arrUserInfo is only ever handed out as a copy, so it can be cleared.
			m_arrUserCh = new ArrayList<UserInfoChange>();
			songDetailList = new ArrayList<SongDetail>();
			songOrderDetailList = new ArrayList<SongOrderDetail>();
		}
		if (m_Timer != null)
			m_Timer.cancel();
		// Closed outside the lock. This wakes the reading thread, which sees that socket no longer
		// equals s and leaves without a ROOM_BREAK.
		close(s);
	}

	private static void close(Socket s) {
		try {
			if (s != null)
				s.close();
		} catch (IOException e) {
		}
	}

	private void send(final int cmd, final byte[] body) {
		final Socket s;
		synchronized (this) {
			// The socket is taken now, so a request queued before a stop still goes to the old
			// socket, where a failed write is only logged. With no socket the request is dropped.
			s = socket;
		}
		if (s == null)
			return;
		sender.execute(new Runnable() {
			public void run() {
				StageMsgHeadInfo head = new StageMsgHeadInfo();
				head.m_nCmd = cmd;
				// The body must fit the u16 length field, at most 65535 bytes.
				head.m_nLen = body.length;
				try {
					OutputStream out = s.getOutputStream();
					out.write(head.GetData().array());
					out.write(body);
					out.flush();
				} catch (IOException e) {
					Log.e(TAG, "send " + cmd + " " + e);
				}
			}
		});
	}

	// the whole struct as its GetData sized it, then the extra bytes
	private void send(int cmd, ChannelBuffer struct, byte[] extra) {
		// Uses capacity(), not the writer index, so the full struct goes out whatever its reader
		// and writer indexes say.
		byte[] body = new byte[struct.capacity() + extra.length];
		struct.getBytes(0, body, 0, struct.capacity());
		System.arraycopy(extra, 0, body, struct.capacity(), extra.length);
		send(cmd, body);
	}

	private void post(int code) {
		Bundle b = new Bundle();
		b.putInt("code", code);
		post(b);
	}

	private void post(Bundle b) {
		// Read once, so a handler cleared by another thread cannot turn null between the check and
		// the send.
		Handler h = handler;
		if (h != null) {
			Message msg = new Message();
			msg.setData(b);
			h.sendMessage(msg);
		}
	}

	private void onPacket(Socket s, int cmd, byte[] body) {
		// A packet read from a socket that a stop or a new start has since replaced is dropped.
		synchronized (this) {
			if (s != socket)
				return;
		}
		ChannelBuffer buf = ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, body);
		Bundle b = new Bundle();
		b.putInt("code", cmd);
		try {
			switch (cmd) {
			case RoomCmd.KEEP_MESSAGE:
				b.putString("message", new String(body, UTF_8));
				break;
			case RoomCmd.USER_IN:
			case RoomCmd.USER_IN_22: {
				UserInfo info = new UserInfo();
				info.SetData(buf);
				// loggedIn is false until code 3 arrives, so users listed at login (22) get add
				// flag 0 and later arrivals get 1.
				addUser(new UserInfoEx(info, loggedIn ? 1 : 0));
				b.putString("message", gson.toJson(info));
				break;
			}
			case RoomCmd.PUBLIC_MESS:
			case RoomCmd.PRIVATE_MESS:
			case RoomCmd.CAITIAO_MESS:
				readChat(cmd, buf, b);
				break;
			case RoomCmd.GIFT_MESS:
			case RoomCmd.GIFT_SELF_MESS: {
				PresentStageResInfo info = new PresentStageResInfo();
				info.SetData(buf);
				b.putString("message", gson.toJson(info));
				break;
			}
			case RoomCmd.SEND_STATUS_MESS: {
				SendHornResInfo info = new SendHornResInfo();
				info.SetData(buf);
				b.putString("message", gson.toJson(info));
				break;
			}
			case RoomCmd.LITTLE_HORN_MESS:
			case RoomCmd.FLIP_MESS: {
				RecvHornInfo info = new RecvHornInfo();
				info.SetData(buf);
				b.putString("message", gson.toJson(info));
				break;
			}
			case RoomCmd.KICK_USER:
			case RoomCmd.BAN_USER: {
				KickUserInfo info = new KickUserInfo();
				info.SetData(buf);
				b.putString("message", gson.toJson(info));
				break;
			}
			case RoomCmd.BAN_CANCLE_USER: {
				AllowSpeakInfo info = new AllowSpeakInfo();
				info.SetData(buf);
				b.putString("message", gson.toJson(info));
				break;
			}
			case RoomCmd.ROOM_MOVE_USER: {
				ShiftUserInfo info = new ShiftUserInfo();
				info.SetData(buf);
				b.putString("message", gson.toJson(info));
				break;
			}
			case RoomCmd.USER_HIDE:
			case RoomCmd.USER_SHOW: {
				HideUserInfo info = new HideUserInfo();
				info.SetData(buf);
				if (info.bResult == 0)
					getUserInfoByid(info.nUserID).m_nUserInfo.setHideFlag(cmd == RoomCmd.USER_HIDE ? 1 : 0);
				b.putInt("nParam0", info.bResult);
				b.putInt("nUserId", info.nUserID);
				break;
			}
			case RoomCmd.VEDIO_CHANGE: {
				RoomAVSetting info = new RoomAVSetting();
				info.SetData(buf);
				b.putString("message", gson.toJson(info));
				break;
			}
			case RoomCmd.SONG_GET_LIST: {
				SongInfoObj info = new SongInfoObj();
				info.SetData(buf);
				songDetailList = info.formatSongDetailList();
				// The song library is kept for getSongDetailList and is not posted.
				return;
			}
			case RoomCmd.SONG_GET_ORDER_LIST: {
				SongInfoObj info = new SongInfoObj();
				info.SetData(buf);
				songOrderDetailList = info.formatSongOrderDetailList();
				b.putString("message", gson.toJson(info));
				break;
			}
			case RoomCmd.SONG_ORDER_SELF_RETURN: {
				SongRequestReturn info = new SongRequestReturn();
				info.SetData(buf);
				b.putString("message", gson.toJson(info));
				break;
			}
			case RoomCmd.SONG_RemoteInfo: {
				SongTagRemoteInfo info = new SongTagRemoteInfo();
				info.SetData(buf);
				b.putString("message", gson.toJson(info));
				break;
			}
			case RoomCmd.SONG_musicInfo: {
				SongmusicInfo info = new SongmusicInfo();
				info.SetData(buf);
				b.putString("message", gson.toJson(info));
				break;
			}
			case RoomCmd.SONG_user_qishi: {
				RoomSrv_ModifySongUser info = new RoomSrv_ModifySongUser();
				info.SetData(buf);
				b.putString("message", gson.toJson(info));
				break;
			}
			case RoomCmd.BOX_OPEN: {
				BaoxiangInfoObj info = new BaoxiangInfoObj();
				info.SetData(buf);
				b.putString("message", gson.toJson(info));
				break;
			}
			default:
				// A body that is not a JSON object throws JSONException and is dropped below.
				readJson(cmd, new JSONObject(new String(body, UTF_8)), b);
			}
		} catch (Exception e) {
			// A packet that fails to parse is logged and not posted; the connection goes on with
			// the next packet.
			Log.e(TAG, "cmd " + cmd, e);
			return;
		}
		post(b);
	}

	private void readJson(int cmd, JSONObject json, Bundle b) throws Exception {
		Iterator<?> keys = json.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			Object value = json.get(key);
			// For ROOM_HOST_CHARM_ADD every number goes in as a long, so the handler can use
			// getLong even when the value fits an int. Otherwise ints and longs keep their type,
			// and everything else, nested objects and doubles included, becomes a string:
			// {"message":{"a":1}} gives the string {"a":1}.
			if (cmd == RoomCmd.ROOM_HOST_CHARM_ADD && value instanceof Number)
				b.putLong(key, ((Number) value).longValue());
			else if (value instanceof Integer)
				b.putInt(key, (Integer) value);
			else if (value instanceof Long)
				b.putLong(key, (Long) value);
			else
				b.putString(key, value.toString());
		}
		switch (cmd) {
		case RoomCmd.LOGIN_SERVER:
			// Our id on the room server, which requests send as their user id. It stays 0 until
			// this arrives and is kept across safeStop.
			m_nUserId = json.getInt("userId");
			break;
		case RoomCmd.LOGIN_ROOM:
			loggedIn = true;
			break;
		case RoomCmd.USER_OUT:
			removeUser(json.getInt("nUserId"));
			break;
		case RoomCmd.USER_CHANGE: {
			UserInfoChange change = new UserInfoChange(new JSONObject(json.getString("message")));
			synchronized (this) {
				// Copy on write: a list once returned by getm_arrUserCh never changes, and each
				// user keeps only his latest change.
				List<UserInfoChange> list = new ArrayList<UserInfoChange>();
				for (UserInfoChange c : m_arrUserCh) {
					if (c.m_nUserId != change.m_nUserId)
						list.add(c);
				}
				list.add(change);
				m_arrUserCh = list;
			}
			break;
		}
		}
	}

	private void readChat(int cmd, ChannelBuffer buf, Bundle b) {
		ChatMsgInfo msg = new ChatMsgInfo();
		msg.SetData(buf);
		ChatMsgHeadInfo head = new ChatMsgHeadInfo();
		head.SetData(msg.m_szChatInfo);
		// The text starts after the header and is head.m_nLen bytes of UTF-16LE, so "hi" is 4
		// bytes.
		String text = msg.m_szChatInfo.toString(ChatMsgHeadInfo.CHARMSG_HEAD_LEN, head.m_nLen, UTF_16LE);
		ChatInfo chat = new ChatInfo();
		chat.SetMsgType(msg.m_nMsgType);
		chat.SetSendChatUserId(msg.m_nChatUserId);
		chat.SetRecvChatUserId(msg.m_nRecvChatUserId);
		chat.SetRoomId(msg.m_nRoomId);
		// Live rooms format every chat code the same way; show rooms handle whispers separately.
		if (handler instanceof MyLiveHandler)
			chat.ProcessDataLive(text);
		else if (cmd == RoomCmd.PRIVATE_MESS)
			chat.ProcessDataP(text);
		else
			chat.ProcessData(text);
		b.putString("message", chat.m_strChatContent);
		b.putString("message2", chat.m_strChatContent2);
		// "username" holds the sender's id as an int, not a name.
		b.putInt("username", msg.m_nChatUserId);
	}

	private synchronized void addUser(UserInfoEx user) {
		m_arrUserInfo.remove(user);
		m_arrUserInfo.add(user);
		// The map keeps users after they leave. removeUser only touches m_arrUserInfo, so
		// getHisUserInfoByid still finds them.
		m_hisUserInfo.put(user.m_nUserInfo.m_nUserId, user);
	}

	private synchronized void removeUser(int userId) {
		m_arrUserInfo.remove(getUserInfoByid(userId));
	}

	public int getM_nUserId() {
		return m_nUserId;
	}

	/** Never null: a user not in the room comes back with id 0. */
	public synchronized UserInfoEx getUserInfoByid(int userId) {
		for (UserInfoEx user : m_arrUserInfo) {
			if (user.m_nUserInfo.m_nUserId == userId)
				return user;
		}
		// A new object each call; changes made to it are not kept.
		return new UserInfoEx();
	}

	/** Also finds users who have left the room since the login; never null. */
	public synchronized UserInfoEx getHisUserInfoByid(int userId) {
		UserInfoEx user = m_hisUserInfo.get(userId);
		return user != null ? user : new UserInfoEx();
	}

	/** The users in the room: the host first, then by rich level. */
	public synchronized List<UserInfoEx> getM_arrUserInfo() {
		List<UserInfoEx> list = new ArrayList<UserInfoEx>(m_arrUserInfo);
		// Without a room the host id is 0, so no user is put first unless his id is 0.
		final int hostId = room == null ? 0 : room.getMngerid();
		Collections.sort(list, new Comparator<UserInfoEx>() {
			public int compare(UserInfoEx a, UserInfoEx b) {
				if ((a.m_nUserInfo.m_nUserId == hostId) != (b.m_nUserInfo.m_nUserId == hostId))
					return a.m_nUserInfo.m_nUserId == hostId ? -1 : 1;
				// Higher m_nUserLevel comes first. The sort is stable, so equal levels keep
				// arrival order, and it sorts a copy, leaving getUserInfoNoSort in arrival order.
				return b.m_nUserInfo.m_nUserLevel - a.m_nUserInfo.m_nUserLevel;
			}
		});
		return list;
	}

	public synchronized List<UserInfoEx> getUserInfoNoSort() {
		return new ArrayList<UserInfoEx>(m_arrUserInfo);
	}

	public synchronized List<UserInfoChange> getm_arrUserCh() {
		// The list itself, not a copy. Callers may read it without the lock, because it is only
		// ever replaced, never changed.
		return m_arrUserCh;
	}

	public List<SongDetail> getSongDetailList() {
		return songDetailList;
	}

	public SongDetail getSongDetailBySongId(int songId) {
		for (SongDetail song : songDetailList) {
			if (song.getSongID() == songId)
				return song;
		}
		return null;
	}

	public List<SongOrderDetail> getSongOrderDetailList() {
		return songOrderDetailList;
	}

	public SongOrderDetail getSongOrderDetailByOrderId(String orderId) {
		for (SongOrderDetail order : songOrderDetailList) {
			if (order.getOrderID() != null && order.getOrderID().equals(orderId))
				return order;
		}
		return null;
	}

	public void addSongOrderDetail(SongOrderDetail order) {
		if (!songOrderDetailList.contains(order))
			songOrderDetailList.add(0, order);
	}

	private static byte[] utf16(String text, int max) {
		byte[] bytes = text.getBytes(UTF_16LE);
		if (bytes.length <= max)
			return bytes;
		// Cut at max bytes: 300 characters make 600 bytes, and with max 412 only the first 206
		// characters are sent.
		byte[] cut = new byte[max];
		System.arraycopy(bytes, 0, cut, 0, max);
		return cut;
	}

	/**
	 * kind: 1 public, 2 whisper, 3 colour strip, 4 co-host accept; toId 0 = everyone. The font name,
	 * colour, size, weight and italic go into the message's ChatMsgHeadInfo.
	 */
	public void SendChatMsg(int fromId, int toId, String text, String fontName, int color, int fontSize,
			int fontWeight, int italic, int kind) {
		// The text gets whatever the 512-byte block leaves after the header.
		byte[] bytes = utf16(text, ChatMsgInfo.MAX_MSGINFO_SIZE - ChatMsgHeadInfo.CHARMSG_HEAD_LEN);
		ChatMsgHeadInfo head = new ChatMsgHeadInfo();
		head.m_nLen = bytes.length;
		head.m_nColor = color;
		head.m_lfHeight = fontSize;
		head.m_lfWeight = fontWeight;
		head.m_lfItalic = italic;
		head.m_lfFaceName = fontName;
		ChannelBuffer info = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, ChatMsgInfo.MAX_MSGINFO_SIZE);
		info.writeBytes(head.GetData());
		info.writeBytes(bytes);
		// Writer index at the end, so the whole block is passed on; the bytes after the text stay
		// zero.
		info.writerIndex(info.capacity());
		ChatMsgInfo msg = new ChatMsgInfo();
		msg.SetMsgType(kind);
		msg.SetChatUserId(fromId);
		msg.SetRecvChatUserId(toId);
		msg.SetRoomId(room.getRoomid());
		msg.SetChatInfo(info);
		// Every chat kind goes out as code 10; kind inside the message tells them apart.
		send(RoomCmd.PUBLIC_MESS, msg.GetData(), new byte[0]);
	}

	/** type 3 = horn, 12 = flip screen (飞屏), paid with points */
	public void sendHornMsg(String text, int type) {
		sendHorn(text, type, 0);
	}

	public void SendPackageHornMsg(String text, int packageId) {
		sendHorn(text, 3, packageId);
	}

	public void SendPackageFlipMsg(String text, int packageId) {
		sendHorn(text, 12, packageId);
	}

	private void sendHorn(String text, int type, int packageId) {
		byte[] bytes = utf16(text, 412);
		SendHornReqInfo req = new SendHornReqInfo();
		req.m_nDataLen = bytes.length;
		req.m_nUserID = m_nUserId;
		req.m_nMsgType = type;
		req.m_nReserve = packageId;
		send(RoomCmd.SEND_STATUS_MESS, req.GetData(), bytes);
	}

	public void SendStageMsg(int fromId, int toId, String fromName, String toName, int stageId, int num) {
		sendStage(fromId, toId, fromName, toName, stageId, num, 0);
	}

	public void SendRoomStageMsg(int fromId, int toId, String fromName, String toName, int stageId, int num) {
		sendStage(fromId, toId, fromName, toName, stageId, num, 1);
	}

	// the fixed 68 bytes of PresentStageResInfo, then the two names
	private void sendStage(int fromId, int toId, String fromName, String toName, int stageId, int num, int opFlag) {
		byte[] name1 = fromName.getBytes(UTF_16LE);
		byte[] name2 = toName.getBytes(UTF_16LE);
		// Two i32 length prefixes plus both names: "A" (2 bytes) and "BC" (4 bytes) give 14,
		// making an 82-byte buffer.
		int dataLen = 8 + name1.length + name2.length;
		ChannelBuffer buf = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 68 + dataLen);
		// The fixed part is written by offset; bytes not set here stay zero.
		buf.setShort(0, 68);
		buf.setShort(2, dataLen);
		buf.setInt(4, fromId);
		buf.setInt(8, toId);
		buf.setInt(12, stageId);
		buf.setInt(16, num);
		buf.setByte(35, opFlag);
		buf.setInt(40, room.getRoomid());
		buf.setByte(45, room.getParterid());
		// The names start right after the fixed 68 bytes.
		buf.writerIndex(68);
		buf.writeInt(name1.length);
		buf.writeBytes(name1);
		buf.writeInt(name2.length);
		buf.writeBytes(name2);
		send(RoomCmd.GIFT_MESS, buf, new byte[0]);
	}

	/** json: {userid, dstuserid, packageid, packagenum, parterid, roomid, sendflag, srcname, dstname} */
	public void SendPackageMsg(String json, int toId) {
		byte[] bytes = json.getBytes(UTF_8);
		AppSrvReqInfo req = new AppSrvReqInfo();
		// Cast to short: the JSON must stay under 32768 bytes to keep the length positive.
		req.m_nDataLen = (short) bytes.length;
		req.desUserID = toId;
		req.m_nUserID = m_nUserId;
		send(RoomCmd.PACKAGE_SELF_MESS, req.GetData(), bytes);
	}

	public void SendPackageMsg(Gift gift, int toId, String toName, int num) {
		try {
			JSONObject json = new JSONObject();
			json.put("userid", Utility.user.getUserid());
			json.put("dstuserid", toId);
			// Integer division: stage id 1230045 gives package id 123.
			json.put("packageid", gift.getStageid() / 10000);
			json.put("packagenum", num);
			json.put("parterid", ParterEnum.getCurrentParter().getKind());
			json.put("roomid", room.getRoomid());
			json.put("sendflag", 1);
			json.put("srcname", Utility.user.getNickname());
			json.put("dstname", toName);
			SendPackageMsg(json.toString(), toId);
		} catch (Exception e) {
			Log.e(TAG, "SendPackageMsg", e);
		}
	}

	public void SendPackageFireMsg(int packageId) {
		AppSrvReqInfoFire req = new AppSrvReqInfoFire();
		req.m_nUserID = m_nUserId;
		req.m_nTypeID_Appdata = packageId;
		send(RoomCmd.PACKAGE_SELF_MESS, req.GetData(), new byte[0]);
	}

	public void kickUserOutRoom(int userId, int kickType) {
		KickUserInfo info = new KickUserInfo();
		info.SetKickUserInfo(m_nUserId, room.getRoomid(), userId, kickType, "");
		send(RoomCmd.KICK_USER, info.GetData(), new byte[0]);
	}

	public void banUserSpeaking(int userId) {
		KickUserInfo info = new KickUserInfo();
		info.SetKickUserInfo(m_nUserId, room.getRoomid(), userId, 0, "");
		send(RoomCmd.BAN_USER, info.GetData(), new byte[0]);
	}

	public void allowUserSpeaking(int userId) {
		AllowSpeakInfo info = new AllowSpeakInfo();
		info.SetAllowSpeakInfo(m_nUserId, room.getRoomid(), userId, 0);
		send(RoomCmd.BAN_CANCLE_USER, info.GetData(), new byte[0]);
	}

	/** 1 hide, 0 show again */
	public void HideOrShowUserSelf(int hide) {
		HideUserInfo info = new HideUserInfo();
		info.nRoomID = room.getRoomid();
		info.nUserID = m_nUserId;
		info.bHideFlag = hide;
		send(RoomCmd.USER_HIDE, info.GetData(), new byte[0]);
	}

	/** op: KoufeiReqInfo.MIKE_OP_UP / MIKE_OP_DOWN; mikeNum counts from 1 */
	public void mikeRequest(int requestUserId, int destUserId, int op, int mikeNum) {
		KoufeiReqInfo info = new KoufeiReqInfo();
		info.m_nUserID_Request = requestUserId;
		info.m_nMikeOPType = op;
		info.m_nMikeNum = mikeNum;
		info.m_nUserID_Dest = destUserId;
		send(RoomCmd.VEDIO_MESS, info.GetData(), new byte[0]);
	}

	public void requestKaibaoxiang() {
		send(RoomCmd.BOX_OPEN, boxRequest(), new byte[0]);
	}

	public void getMyBaoxiangAccount() {
		send(RoomCmd.BOX_SELF_CNT, boxRequest(), new byte[0]);
	}

	private ChannelBuffer boxRequest() {
		BaoxiangInfoObj info = new BaoxiangInfoObj();
		// The request form is 16 bytes; the answer to 118 is 36.
		info.nSize = 16;
		info.dwUserID = m_nUserId;
		info.dwRoomId = room.getRoomid();
		return info.GetData();
	}

	public void OrderSong(int songId) {
		SongRequest req = new SongRequest();
		req.nSize = (short) SongRequest.MusicRequest_SIZE;
		req.dwUserID_Source = m_nUserId;
		req.dwRoomID = room.getRoomid();
		req.dwUserID_Dest = room.getMngerid();
		req.nSongID = songId;
		req.nOpFlag = 1;
		req.szNickName_Src = Utility.user.getNickname();
		req.szNickName_Des = room.getMngeridname();
		send(RoomCmd.SONG_ORDER_SELF_RETURN, req.GetData(), new byte[0]);
	}
}
