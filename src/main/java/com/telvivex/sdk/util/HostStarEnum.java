/*
 * Sixteen constants, eight of kind 1 and eight of kind 2, each pairing a stage id from 3012 to
 * 3019 with a power-of-two flag; the week and month entries for 3012 to 3015 share a flag, so a
 * flag alone cannot identify a constant.
 */
package com.telvivex.sdk.util;

import java.util.List;

public enum HostStarEnum {
	week3012(1,3012,32768),
	week3013(1,3013,16384),
	week3014(1,3014,8192),
	week3015(1,3015,4096),
	week3016(1,3016,2048),
	week3017(1,3017,1024),
	week3018(1,3018,8),
	week3019(1,3019,4),
	month3012(2,3012,32768),
	month3013(2,3013,16384),
	month3014(2,3014,8192),
	month3015(2,3015,4096),
	month3016(2,3016,128),
	month3017(2,3017,64),
	month3018(2,3018,32),
	month3019(2,3019,16);

	private final int kind;
	private final int stageId;
	private final int flag;
	
	/**
	 * Null until setAllStar stores a list; getAllstar returns that same reference.
	 */
	private static List<HostStarEnum> allStar;
	
	private HostStarEnum(int kind,int stageId,int flag) {
		this.kind = kind;
		this.stageId = stageId;
		this.flag = flag;
	}

	public int getKind() {
		return kind;
	}

	public int getStageId() {
		return stageId;
	}

	public int getFlag() {
		return flag;
	}

	public static List<HostStarEnum> getAllstar() {
		return allStar;
	}

	public static void setAllStar(List<HostStarEnum> allStar) {
		HostStarEnum.allStar = allStar;
	}

	
}
