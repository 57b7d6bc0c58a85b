/*
 * A mutable point plus two package helpers: parse turns a point string into a list, and scale maps
 * design coordinates to a target width.
 */
package com.telvivex.sdk.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * 图案中的一个点。
 */
public class Position {

	public int x;
	public int y;

	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** "x,y;x,y;..." 形式的点串 */
	static List<Position> parse(String posStr) {
		List<Position> list = new ArrayList<Position>();
		// split drops trailing empty pieces, so a final ';' is harmless; a pair without a comma or
		// with non-digits throws.
		for (String xy : posStr.split(";")) {
			String[] pos = xy.split(",");
			list.add(new Position(Integer.parseInt(pos[0]), Integer.parseInt(pos[1])));
		}
		return list;
	}

	/** 640 宽设计图上的点按 width/640 缩放 */
	static List<Position> scale(List<Position> posList, int width) {
		List<Position> list = new ArrayList<Position>();
		for (Position pos : posList) {
			// Multiplying before dividing keeps integer precision: with width 1080, (320,175)
			// becomes (540,295), the y value 295.3 being truncated.
			list.add(new Position(pos.x * width / 640, pos.y * width / 640));
		}
		return list;
	}
}
