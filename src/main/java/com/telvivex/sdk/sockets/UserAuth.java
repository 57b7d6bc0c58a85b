package com.telvivex.sdk.sockets;

import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;

/**
 * Tests on a user's 32-bit flag word (UserInfo.m_nUserFlag, User.getFlag()). The VIP tier is the
 * 3-bit level of RoomUtils (flag & FLAG_VIP_MASK: 1 VIP ... 5 VIP5, 0 none); hide and room manager
 * are RoomUtils' bits too (hide 0x80 as UserInfo.setHideFlag writes it). Each other role has a bit of
 * its own, so one user may hold several (the callers check the highest first). The bits are this
 * project's choice, shared with RoomUtils and the stand-in servers' user records.
 */
public class UserAuth {
	/**
	 * A bit of its own, tested with has(), not a value of the VIP level.
	 */
	public static final int GOLDEN_VIP = 0x00000008;
	public static final int KICK_MAN = 0x00000010;
	public static final int HIDE_MAN = RoomUtils.FLAG_HIDE;
	public static final int ROOM_MANAGER = RoomUtils.FLAG_ROOM_MANAGER;
	public static final int ROOM_OWNER = 0x00000200;
	public static final int ROOM_LORD = 0x00000400;
	public static final int SERVICE_MANAGER = 0x00000800;
	public static final int BUSINESS_MANAGER = 0x00001000;
	public static final int AREA_MANAGER = 0x00002000;
	public static final int CRUISE_MANAGER = 0x00004000;
	public static final int SYS_MANAGER = 0x00008000;
	public static final int FIGHT_WINNER = 0x00010000;
	public static final int FIGHT_WIFE = 0x00020000;
	public static final int STAR4_SPEAKER = 0x00040000;
	public static final int STAR5_SPEAKER = 0x00080000;
	public static final int STAR_SUPER_SPEAKER = 0x00100000;
	public static final int STAR_EX = 0x00200000;
	public static final int STAR_SUPER_EX = 0x00400000;
	// in the extended flag (UserInfo.m_nUserExFlag, User.getRoomExFlag()): may see hidden users
	public static final int EX_WATCH_HIDE = 0x00000100;

	/**
	 * True when any bit of the mask is set; each mask here is one bit, so this tests one role.
	 */
	private static boolean has(int flag, int bit) {
		return (flag & bit) != 0;
	}

	/**
	 * Compares the whole level field, so tiers exclude each other: a level-3 flag is false for VIP
	 * and for VIP5.
	 */
	private static boolean vip(int flag, int tier) {
		return (flag & RoomUtils.FLAG_VIP_MASK) == tier;
	}

	/**
	 * Exactly tier 1; a VIP2 to VIP5 user is false here.
	 */
	public static boolean IsVipUser(int flag) { return vip(flag, 1); }
	public static boolean IsVip2User(int flag) { return vip(flag, 2); }
	public static boolean IsVip3User(int flag) { return vip(flag, 3); }
	public static boolean IsVip4User(int flag) { return vip(flag, 4); }
	public static boolean IsVip5User(int flag) { return vip(flag, 5); }
	public static boolean IsGoldenVipUser(int flag) { return has(flag, GOLDEN_VIP); }
	public static boolean IsKickMan(int flag) { return has(flag, KICK_MAN); }
	public static boolean IsHideMan(int flag) { return has(flag, HIDE_MAN); }
	public static boolean IsRoomManager(int flag) { return has(flag, ROOM_MANAGER); }
	public static boolean IsRoomOwner(int flag) { return has(flag, ROOM_OWNER); }
	public static boolean IsRoomLord(int flag) { return has(flag, ROOM_LORD); }
	public static boolean IsServiceManager(int flag) { return has(flag, SERVICE_MANAGER); }
	public static boolean IsBusinessManager(int flag) { return has(flag, BUSINESS_MANAGER); }
	public static boolean IsAreaManager(int flag) { return has(flag, AREA_MANAGER); }
	public static boolean IsCruiseManager(int flag) { return has(flag, CRUISE_MANAGER); }
	public static boolean IsSysManager(int flag) { return has(flag, SYS_MANAGER); }
	public static boolean IsFightWinner(int flag) { return has(flag, FIGHT_WINNER); }
	public static boolean IsFightWife(int flag) { return has(flag, FIGHT_WIFE); }
	public static boolean IsStar4Speaker(int flag) { return has(flag, STAR4_SPEAKER); }
	public static boolean IsStar5Speaker(int flag) { return has(flag, STAR5_SPEAKER); }
	public static boolean IsStarSuperSpeaker(int flag) { return has(flag, STAR_SUPER_SPEAKER); }
	public static boolean IsStarExUser(int flag) { return has(flag, STAR_EX); }
	public static boolean IsStarSuperEx(int flag) { return has(flag, STAR_SUPER_EX); }

	/**
	 * Takes the extended flag word (m_nUserExFlag), not m_nUserFlag.
	 */
	public static boolean IsWatchHideUser(int exFlag) {
		return has(exFlag, EX_WATCH_HIDE);
	}

	// guests get ids above Utility.minYoukeId
	public static boolean IsYoukeUser(int userId) {
		// Strictly greater, so Utility.minYoukeId itself still counts as a registered user.
		return userId > Utility.minYoukeId;
	}
}
