/*
 * Holds a car record in one of three layouts, decided by the constructor used. The single-argument
 * JSON constructor reads a car with CarPrice and carType. The two-argument constructor reads a
 * reduced layout when isSeed is 0, a fuller one with Price, ItemID and endTime when isSeed is 1,
 * and nothing for other values. Each constructor catches JSONException, so the first missing
 * required key leaves that field and later fields at 0 or null.
 */
package com.telvivex.sdk.dal;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Car implements Serializable {
	private static final long serialVersionUID = 4467805861747806136L;
	private int CarID;
	private String CarName;
	private int CarPrice;
	private String CarImage;
	private int CarState;
	private int carimageid;
	private String endTime;
	private String carPngImage1;
	private int ItemID;
	private int carType;

	public Car() {
	}

	public Car(JSONObject json) {
		try {
			this.CarID = json.getInt("CarID");
			this.CarName = json.getString("CarName");
			this.CarPrice = json.getInt("CarPrice");
			this.CarImage = json.getString("CarImage");
			this.CarState = json.getInt("CarState");
			this.carimageid = json.getInt("carimageid");
			// carPngImage1 is the only optional key here; carType is read after it, so carType is
			// still filled when carPngImage1 is absent.
			if (json.has("carPngImage1"))
				this.carPngImage1 = json.getString("carPngImage1");
			this.carType = json.getInt("carType");
		} catch (JSONException e) {
		}

	}

	public int getCarType() {
		return carType;
	}

	public void setCarType(int carType) {
		this.carType = carType;
	}

	public Car(JSONObject json, int isSeed) {
		try {

			if (isSeed == 0) {
				this.CarID = json.getInt("CarID");
				this.CarName = json.getString("CarName");
				this.CarImage = json.getString("CarImage");
				this.carimageid = json.getInt("carimageid");
			} else if (isSeed == 1) {
				this.CarID = json.getInt("CarID");
				this.CarName = json.getString("CarName");
				// In this layout the price comes from the key Price, not from CarPrice as in the
				// single-argument constructor.
				this.CarPrice = json.getInt("Price");
				if (json.has("carPngImage1"))
					this.carPngImage1 = json.getString("carPngImage1");
				if (json.has("ItemID"))
					this.ItemID = json.getInt("ItemID");
				this.CarImage = json.getString("CarImage");
				this.CarState = json.getInt("CarState");
				this.carimageid = json.getInt("carimageid");
				// endTime is read last, so any earlier failure also leaves it null.
				this.endTime = json.getString("endTime");
			}

		} catch (JSONException e) {

		}
	}

	public int getCarID() {
		return CarID;
	}

	public void setCarID(int carID) {
		CarID = carID;
	}

	public String getCarName() {
		return CarName;
	}

	public void setCarName(String carName) {
		CarName = carName;
	}

	public int getCarPrice() {
		return CarPrice;
	}

	public void setCarPrice(int carPrice) {
		CarPrice = carPrice;
	}

	public String getCarImage() {
		return CarImage;
	}

	public void setCarImage(String carImage) {
		CarImage = carImage;
	}

	public int getCarState() {
		return CarState;
	}

	public void setCarState(int carState) {
		CarState = carState;
	}

	public int getCarimageid() {
		return carimageid;
	}

	public void setCarimageid(int carimageid) {
		this.carimageid = carimageid;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCarPngImage1() {
		return carPngImage1;
	}

	public void setCarPngImage1(String carPngImage1) {
		this.carPngImage1 = carPngImage1;
	}

	/**
	 * ItemID is filled only by the isSeed 1 path and only when the key is present; otherwise it is
	 * 0.
	 */
	public int getItemID() {
		return ItemID;
	}

	public void setItemID(int itemID) {
		ItemID = itemID;
	}
}
