/*
 * Parses its point string once, when the class loads, and hands out scaled copies on request.
 */
package com.telvivex.sdk.animation;

import java.util.List;

/**
 * 礼物数量 300(爱心): 心形。点在 640 宽的设计图上, 按宽度缩放。
 */
public class Pos300 {

	private final static String posStr = "320,175;325,156;334,138;347,123;364,110;382,102;402,99;423,100;442,107;460,117;475,131;487,148;" +
"494,167;496,187;493,207;487,226;476,244;464,260;450,275;436,289;421,302;406,316;390,329;375,342;" +
"360,356;346,371;334,387;324,404;309,390;296,374;283,359;268,345;253,332;238,318;222,305;207,292;" +
"193,278;179,263;166,247;155,230;148,211;144,191;145,171;151,152;162,134;176,120;194,108;213,101;" +
"233,99;254,101;273,108;290,120;303,135;314,152";

	/**
	 * Design coordinates on the 640-wide grid; only ever passed out through scale.
	 */
	private final static List<Position> posList = Position.parse(posStr);

	/** 按 width/640 缩放每个点 */
	public static List<Position> getPositionForSpe(int width) {
		// scale builds new Position objects, so callers may change the returned points without
		// touching the cached ones.
		return Position.scale(posList, width);
	}
}
