/*
 * Preview size ordered by the total passed in, so a list of sizes can be put in order with
 * Collections.sort.
 */
package com.telvivex.sdk.dal;

/**
 * 一个摄像头预览尺寸, 按面积从小到大排序。
 */
public class CameraParameters implements Comparable<CameraParameters> {

	private int width;
	private int height;
	private int total;

	public CameraParameters(int width, int height, int total) {
		this.width = width;
		this.height = height;
		this.total = total;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getTotal() {
		return total;
	}

	/**
	 * Only total decides the order and width and height are ignored; e.g. totals 100 and 200 give
	 * -1, and equal totals give 0.
	 */
	public int compareTo(CameraParameters another) {
		return total < another.total ? -1 : (total == another.total ? 0 : 1);
	}
}
