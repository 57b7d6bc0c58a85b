/*
 * Holds one gift package record and fills it from a JSON object whose keys match the field names,
 * or by hand through the no-argument constructor and setters. The JSON constructor reads nine keys
 * in a fixed order with the org.json getters, which throw on a missing or mistyped key. That
 * JSONException is caught, so parsing stops at the first bad key and every field after it keeps
 * its Java default of 0 or null. The class is Serializable, so serialVersionUID must stay the same
 * for saved instances to load.
 */
package com.telvivex.sdk.bo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物包裹
 * 
 */
public class PackageBo implements Serializable {
	private static final long serialVersionUID = 464425682073898091L;

	/**
	 * 包裹 id
	 */
	private int packageId;
	/**
	 * 包裹名称
	 */
	private String packageName;
	/**
	 * 价格
	 */
	private int packagePrice;

	/**
	 * 礼物id
	 */
	private int giftId;
	/**
	 * 排序
	 */
	private int orderNum;
	/**
	 * 数量
	 */
	private int packageNum;
	/**
	 * 图片
	 */
	private String packagePic;
	/**
	 * 单位
	 */
	private String packageUnit;
	/**
	 * 类别
	 */
	private int packageKind;
	
	public PackageBo(){
		
	}
	
	public PackageBo(JSONObject json){
		// A null json causes a NullPointerException, which is not caught here and reaches the
		// caller.
		try {
			this.packageId = json.getInt("packageId");
			this.packageName = json.getString("packageName");
			this.packagePrice = json.getInt("packagePrice");
			this.giftId = json.getInt("giftId");
			this.orderNum = json.getInt("orderNum");
			// packagePic is read before packageNum, so a missing packagePic also leaves
			// packageNum, packageUnit and packageKind at 0 or null.
			this.packagePic = json.getString("packagePic");
			this.packageNum = json.getInt("packageNum");
			this.packageUnit = json.getString("packageUnit");
			this.packageKind = json.getInt("packageKind");
			
		} catch (JSONException e) {
			
		}
	}

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getPackagePrice() {
		return packagePrice;
	}

	public void setPackagePrice(int packagePrice) {
		this.packagePrice = packagePrice;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public int getPackageNum() {
		return packageNum;
	}

	public void setPackageNum(int packageNum) {
		this.packageNum = packageNum;
	}

	public String getPackagePic() {
		return packagePic;
	}

	public void setPackagePic(String packagePic) {
		this.packagePic = packagePic;
	}

	public String getPackageUnit() {
		return packageUnit;
	}

	public void setPackageUnit(String packageUnit) {
		this.packageUnit = packageUnit;
	}

	public int getPackageKind() {
		return packageKind;
	}

	public void setPackageKind(int packageKind) {
		this.packageKind = packageKind;
	}

}
