/*
 * Decodes the bit fields of a room user's flag words and maps ids and flag sets to the gift,
 * package, event and host-star entries held in Utility's static caches. It also splits server
 * lists into addresses and formats a few small room strings. Every method is static and keeps no
 * state of its own. The lookups return whatever Utility holds at call time, so they find nothing
 * until those caches are filled.
 */
package com.telvivex.sdk.util;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.dal.ActiveEvent;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.HostStarInfo;
import com.telvivex.sdk.dal.TsIpAndPort;

/**
 * 房间里的用户标志、等级和服务器地址等规则。
 *
 * 用户标志(登录返回的 flag、房间内 UserInfo.m_nUserFlag)各位的含义:
 * <pre>
 * 0x00000007  VIP 等级 0 无, 1-5 VIP1-VIP5
 * 0x00000020  酷
 * 0x00000040  守护
 * 0x00000080  隐身
 * 0x00000100  房管
 * 0x1F000000  主播星级 0-31 (秀场房间)
 * 0xE0000000  合作方主播星级 0-7
 * </pre>
 * 扩展标志 m_nUserExFlag 的 0x7000 位是登录设备: 1 Android, 2 iOS, 4 电视, 5 iPad。
 */
public class RoomUtils {

	public static final int FLAG_VIP_MASK = 0x00000007;
	public static final int FLAG_COOL = 0x00000020;
	public static final int FLAG_SHOU = 0x00000040;
	public static final int FLAG_HIDE = 0x00000080;
	public static final int FLAG_ROOM_MANAGER = 0x00000100;
	/**
	 * Host star level sits in bits 24-28, so flag 0x03000000 gives 3.
	 */
	public static final int HOST_LEVEL_SHIFT = 24;
	/**
	 * Partner host star level sits in the top three bits, 29-31.
	 */
	public static final int PARTER_HOST_LEVEL_SHIFT = 29;

	/** 房间内机器人的用户类型 m_nUserType */
	public static final int USER_TYPE_ROBOT = 2;

	private static final String[] SHARE_TEXTS = { "我正在看「%s」的直播，快来一起看吧！",
			"「%s」正在直播，美女主播等你来！", "推荐一个好看的直播间「%s」，一起来围观吧！" };

	/**
	 * Gives 1 or 0 rather than a boolean.
	 */
	public static int isHideMan(int userFlag) {
		return (userFlag & FLAG_HIDE) != 0 ? 1 : 0;
	}

	/** VIP 等级 0-4 (对应 Constants.VIP_URLS), -1 表示不是 VIP */
	public static int getVipLevelByFlag(int flag) {
		// Subtracting one turns VIP1-VIP5 into indexes 0-4 and no VIP into -1. For example, flag
		// 0x23 has low bits 3, which gives 2.
		return (flag & FLAG_VIP_MASK) - 1;
	}

	/** 主播星级, 从 1 开始, 0 表示不是主播 */
	public static int getHostLevel(int flag) {
		return (flag >>> HOST_LEVEL_SHIFT) & 0x1F;
	}

	/** 合作方房间的主播星级, 从 1 开始(Constants.STAR_URLS_PARTER[level-1]) */
	public static int getParterHostLevel(int flag) {
		// Bits 29-31 are moved down to the range 0-7, so 0xE0000000 gives 7.
		return (flag >>> PARTER_HOST_LEVEL_SHIFT) & 0x07;
	}

	/**
	 * These three return the masked bit itself, not 1. A room manager gives 0x100 (256), so
	 * callers must test the result against zero.
	 */
	public static long isCoolFlag(int flag) {
		return flag & FLAG_COOL;
	}

	public static int isShouFlag(int flag) {
		return flag & FLAG_SHOU;
	}

	public static int isGuanFlag(int flag) {
		return flag & FLAG_ROOM_MANAGER;
	}

	public static boolean isFromMobile(int exFlag) {
		// The device code comes from bits 12-14. exFlag 0x2000 gives 2 (iOS) and counts as mobile,
		// while 4 (TV) does not.
		int device = (exFlag & 0x7000) >> 12;
		return device == 1 || device == 2 || device == 5;
	}

	public static boolean isRobot(int userType) {
		return userType == USER_TYPE_ROBOT;
	}

	/** 直播用户(主播)显示积分而不是点券; 只知道当前登录用户是否主播 */
	public static boolean isLiveUser(int userId) {
		// True only for the logged-in user's own id with a star level above zero; id 0 never
		// counts.
		return userId != 0 && userId == Utility.user.getUserid() && Utility.user.getStarlevel() > 0;
	}

	/** 富豪等级 0-26: 达到的 Constants.RICH_LEVELS 门槛个数 */
	public static int getRichLevel(long value) {
		// Counts thresholds from the start of Constants.RICH_LEVELS and stops at the first one the
		// value has not reached, so the list must be in ascending order. A value below the first
		// threshold gives 0, and one that reaches all of them gives the list's length. Each
		// threshold string is parsed into a BigInteger on every step, so a non-numeric entry
		// throws.
		BigInteger v = BigInteger.valueOf(value);
		int level = 0;
		while (level < Constants.RICH_LEVELS.length
				&& v.compareTo(new BigInteger(Constants.RICH_LEVELS[level])) >= 0) {
			level++;
		}
		return level;
	}

	public static boolean isRoomGift(int stageId) {
		for (int id : Constants.ROOM_GIFT_IDS) {
			if (id == stageId) {
				return true;
			}
		}
		return false;
	}

	public static Gift getGiftById(int stageId) {
		// A SparseArray lookup, which returns null when the id is not cached.
		return Utility.giftMap.get(stageId);
	}

	public static PackageBo getPackageBoById(int packageId) {
		return Utility.packageBoMap.get(packageId);
	}

	/** 用户 m_nReserveFlag 中置位的活动标志 */
	public static List<ActiveEvent> getActiveEvent(int reserveFlag) {
		List<ActiveEvent> list = new ArrayList<ActiveEvent>();
		// Walks the SparseArray by index, in key order. An event whose flag is 0 never matches.
		for (int i = 0; i < Utility.allActiveMap.size(); i++) {
			ActiveEvent event = Utility.allActiveMap.valueAt(i);
			if ((reserveFlag & event.getEventFlag()) != 0) {
				list.add(event);
			}
		}
		return list;
	}

	/** 周星: stageStarId 中置位的周星(kind 1)标志 */
	public static List<HostStarInfo> getHostWeekStar(int stageStarId, int otherFlag) {
		return getHostStar(1, stageStarId);
	}

	/** 月星: otherFlag 中置位的月星(kind 2)标志 */
	public static List<HostStarInfo> getHostMonthStar(int stageStarId, int otherFlag) {
		return getHostStar(2, otherFlag);
	}

	private static List<HostStarInfo> getHostStar(int kind, int flags) {
		List<HostStarInfo> list = new ArrayList<HostStarInfo>();
		// Returns a new list each call, and it is empty when no star info is loaded.
		if (Utility.hostStarInfoList == null) {
			return list;
		}
		for (HostStarInfo info : Utility.hostStarInfoList) {
			if (info.getKind() == kind && info.getFlag() != 0 && (flags & info.getFlag()) != 0) {
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * 服务器列表 "电信IP|网通IP;电信IP|网通IP..." (只有一个 IP 时两者相同),
	 * ipType 0 用电信 IP 和 portCtc, 否则用网通 IP 和 portCnc。
	 */
	public static List<TsIpAndPort> getIpAndPortList(String list, int ipType, int portCtc, int portCnc) {
		List<TsIpAndPort> result = new ArrayList<TsIpAndPort>();
		if (list == null) {
			return result;
		}
		for (String entry : list.split(";")) {
			if (entry.trim().length() == 0) {
				continue;
			}
			String[] ips = entry.split("\\|");
			if (ipType == 0) {
				result.add(new TsIpAndPort(ips[0].trim(), portCtc));
			} else {
				result.add(new TsIpAndPort(ips[ips.length - 1].trim(), portCnc));
			}
		}
		return result;
	}

	public static String getRandomShareString(String roomName) {
		return String.format(SHARE_TEXTS[new Random().nextInt(SHARE_TEXTS.length)], roomName);
	}

	/** 去掉 HTML 标签和实体, 用于弹幕文字 */
	public static String delHTMLTag(String html) {
		if (html == null) {
			return "";
		}
		// Tags are removed first, then entities. &amp; is decoded last, so "&amp;lt;" ends as
		// "&lt;" and not "<". A null input gives an empty string.
		return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<")
				.replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&").trim();
	}

	public static String getCaitiaoDesc(String num) {
		return " 放了" + num + "个彩条";
	}

	/** 头像路径中的目录: "/" + 用户 id 的末两位 + "/" */
	public static String getAvartarPathByUserid(String userId) {
		// "123456" gives "/56/". An id of two characters or fewer is used whole, so "7" gives
		// "/7/". A null id throws.
		String dir = userId.length() > 2 ? userId.substring(userId.length() - 2) : userId;
		return "/" + dir + "/";
	}

	public static Date parseDate(String date, String pattern) {
		try {
			// A bad pattern or text that cannot be parsed gives null instead of an exception. A
			// new formatter is made per call, so no formatter is shared between threads.
			return new SimpleDateFormat(pattern).parse(date);
		} catch (Exception e) {
			return null;
		}
	}
}
