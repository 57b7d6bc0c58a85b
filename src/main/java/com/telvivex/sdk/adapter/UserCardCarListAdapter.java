/*
 * Shows a user's cars as list rows, each with the car image loaded through the shared image
 * loader, the car name, the days left until its end date and a marker for cars in state 3. The
 * hosting Activity supplies the inflater context and, if it implements CarInterface, receives the
 * tapped car together with the day count worked out when its row was built. The list comes from
 * the constructor or from setCarList; since the setter only swaps the reference, the caller must
 * call notifyDataSetChanged for the rows to change.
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
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.intent.CarInterface;
import com.telvivex.sdk.util.RoomUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserCardCarListAdapter extends BaseAdapter{
	 

    private RelativeLayout mRelativeLayout;
    private TextView carTimeTextView;
    private TextView nameTextView;
    private  List<Car> carList=new ArrayList<Car>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private  Activity instance;
    DisplayImageOptions options;
	public UserCardCarListAdapter(Activity instance,List<Car> carList) {
		this.instance = instance;
		
		 // Failed loads and empty URIs fall back to the default room background, and loaded images
		 // are cached in memory and on disk.
		 options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.xiu_room_default_bg)
		.showImageForEmptyUri(R.drawable.xiu_room_default_bg)
		.showImageOnFail(R.drawable.xiu_room_default_bg)
		 
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		// The list is kept by reference, so later changes made by the caller show up in getCount
		// and getView.
		this.carList=carList;
	}
	public int getCount() {
		return carList.size();
	}

	public Object getItem(int position) {
		// Returns the position, not the Car, so callers that need the car must index the list
		// themselves.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			ViewGroup parent) {
 		// A new row is inflated on every call and convertView is not reused; the row and text view
 		// fields therefore always point at the most recently built row.
 		mRelativeLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(
				R.layout.xiu_item_card_car, null);
	 
		ImageView carImageView = (ImageView) mRelativeLayout.findViewById(R.id.car_view);

		carImageView.setAdjustViewBounds(true);//设置是否调整view的边界，如果大小超过父容器 
		carImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);   
		final Car car=carList.get(position);
		imageLoader.displayImage(car.getCarPngImage1(), carImageView, options); 

		carTimeTextView= (TextView) mRelativeLayout.findViewById(R.id.car_time);
		
		nameTextView= (TextView) mRelativeLayout.findViewById(R.id.car_name);
		nameTextView.setText(car.getCarName());
		
		// The fixed fallback date is kept when the end time is null or has no space after its
		// first character; otherwise only the text before the first space, the date part of a
		// date-time string, is parsed.
		String _endTime="2013-10-01";
		if(car.getEndTime()!=null&&car.getEndTime().indexOf(" ")>0){
			int i=car.getEndTime().indexOf(" ");
			_endTime=car.getEndTime().substring(0, i);
		}
		 
		Date d=RoomUtils.parseDate(_endTime, "yyyy-MM-dd");
		Date n=new Date();
	 
		// Whole days between the end date's midnight and now, truncated toward zero. An end date
		// of today gives a few negative hours, which truncates to 0 and still shows as 0 days
		// left; an end date of yesterday gives -1 and shows as expired.
		final int diff=(int)((d.getTime()-n.getTime())/(24 * 60 * 60 * 1000));
		if(diff>=0){
			carTimeTextView.setText("有效期还剩"+diff+"天");
		}else{
			carTimeTextView.setText("已过期");
		}
		
		ImageView carInView = (ImageView) mRelativeLayout.findViewById(R.id.car_in_img);
		if(car.getCarState()==3){
			carInView.setVisibility(View.VISIBLE);
		}else{
			carInView.setVisibility(View.GONE);
		}
		carImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps on state-3 cars do nothing; for other cars the Activity gets the car and
				// the diff captured when this row was built, not a fresh count.
				if( car.getCarState()!=3&&instance instanceof CarInterface){
					((CarInterface)instance).setCarAction(car,diff);
				}
			}
		});
	return mRelativeLayout;
	}
	public void setCarList(List<Car> carList) {
		 
		this.carList = carList;
	}
	 

}
