/*
 * Fills a grid with cars from the shared Utility.allCarList. Each cell shows the car image, which
 * loads asynchronously, along with the car's name and price and a buy button. The button passes
 * the chosen Car back to the hosting SmallBaseActivity through clickBuyBtn. setCarList replaces
 * the list but does not notify the grid, so the caller must.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.SmallBaseActivity;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CarGridViewPagerAdapter extends BaseAdapter{
	private RelativeLayout mRelativeLayout;
	private SmallBaseActivity instance;
	private TextView priceTextView;
	private TextView nameTextView;
	private TextView buyBtn;
	private List<Car> carList = new ArrayList<Car>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	DisplayImageOptions options;
	
	public CarGridViewPagerAdapter(Activity instance){
		// Because of this cast, the adapter only works inside a SmallBaseActivity; any other
		// Activity throws ClassCastException here.
		this.instance = (SmallBaseActivity) instance;
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.xiu_room_default_bg)
 			.showImageForEmptyUri(R.drawable.xiu_room_default_bg)
 			.showImageOnFail(R.drawable.xiu_room_default_bg)
 			.cacheInMemory(true)
 			.cacheOnDisc(true)
 			.build();
		// This holds the same list object as Utility.allCarList, so changes to that global list
		// appear here once the grid is notified.
		carList = Utility.allCarList;
	}
	
	public int getCount() {
		return carList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is not reused. The fields set below
		// are overwritten on each call, so only the locals captured by the listener belong to this
		// cell.
		mRelativeLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_car_grid, null);
		
		ImageView mImageView = (ImageView) mRelativeLayout.findViewById(R.id.car_view);
		mImageView.setAdjustViewBounds(true);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final Car car = carList.get(position);
		imageLoader.displayImage(car.getCarPngImage1(), mImageView, options);
		priceTextView = (TextView) mRelativeLayout.findViewById(R.id.price_view);
		nameTextView = (TextView) mRelativeLayout.findViewById(R.id.car_name);
		priceTextView.setText(car.getCarPrice()+"点券");
		nameTextView.setText(car.getCarName());
		buyBtn = (TextView) mRelativeLayout.findViewById(R.id.buy_btn);
		// The listener captures the final car for this position, so a click reports the car shown
		// in this cell.
		buyBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				instance.clickBuyBtn(car);
			}
		});
		return mRelativeLayout;
	}
	
	public void setCarList(List<Car> carList) {
		this.carList = carList;
	}
	
}
