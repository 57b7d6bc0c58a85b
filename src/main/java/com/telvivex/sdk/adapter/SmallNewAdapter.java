/*
 * Shows cars in an expandable list with three fixed groups, filled once in the constructor from
 * Utility.allCarList by car type 1, 2 and 3. Each child row holds two cars side by side. A group's
 * child count is its car count halved and rounded up, and getChildView maps child n to the cars at
 * indexes 2n and 2n+1. doWithItem fills one half of a row with image, price, name and a buy button
 * that passes the car to the hosting SmallBaseActivity. Type 3 cars show a fixed label instead of
 * the price and hide the buy button.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class SmallNewAdapter extends BaseExpandableListAdapter {

	private Activity instance;
	private LinearLayout groupLayout;
	/**
	 * Cars of type 1, 2 and 3, kept in their order in Utility.allCarList and read by group
	 * positions 0, 1 and 2. The lists are filled only in the constructor, so later changes to
	 * Utility.allCarList show only in a newly built adapter.
	 */
	private List<Car> carList1 = new ArrayList<Car>();
	private List<Car> carList2 = new ArrayList<Car>();
	private List<Car> carList3 = new ArrayList<Car>();
	/**
	 * Shared by every car image: a placeholder drawable is shown while loading, for an empty URI
	 * and on failure, and results are cached in memory and on disk. RGB_565 decodes at two bytes
	 * per pixel.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.xiu_room_default_bg).showImageForEmptyUri(R.drawable.xiu_room_default_bg).showImageOnFail(R.drawable.xiu_room_default_bg).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Holds the two halves of an inflated row and is stored as the row's tag, so a recycled
	 * convertView skips the findViewById lookups.
	 */
	static class ViewHolder {
		RelativeLayout item1;
		RelativeLayout item2;
	}

	public SmallNewAdapter(Activity instance) {
		this.instance = instance;
		// A car whose type is not 1, 2 or 3 goes into no list and is never shown.
		for (Car car : Utility.allCarList) {
			if (car.getCarType() == 1) {
				carList1.add(car);
			} else if (car.getCarType() == 2) {
				carList2.add(car);
			} else if (car.getCarType() == 3) {
				carList3.add(car);
			}
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_car_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.item1 = (RelativeLayout) convertView.findViewById(R.id.item1);
			viewHolder.item2 = (RelativeLayout) convertView.findViewById(R.id.item2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		List<Car> carListHere = null;
		// Uses the same group-to-list mapping as getChildrenCount, so child positions stay within
		// the chosen list.
		if (groupPosition == 0) {
			carListHere = carList1;
		} else if (groupPosition == 1) {
			carListHere = carList2;
		} else if (groupPosition == 2) {
			carListHere = carList3;
		}
		// For example, with 5 cars child 2 puts index 4 on the left, and since size 5 is not
		// greater than 5 the right half is hidden.
		Car car1 = carListHere.get(childPosition * 2);
		viewHolder.item1.setVisibility(View.VISIBLE);
		doWithItem(viewHolder.item1, car1);
		if (carListHere.size() > (childPosition * 2 + 1)) {
			// Both branches set the right half's visibility, so a recycled row hidden for an
			// odd-sized group shows again when it is reused for a full pair.
			viewHolder.item2.setVisibility(View.VISIBLE);
			Car room2 = carListHere.get(childPosition * 2 + 1);
			doWithItem(viewHolder.item2, room2);
		} else {
			// INVISIBLE still takes up layout space, unlike GONE.
			viewHolder.item2.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Binds one card. It runs on every bind, so the image request, texts and click listener always
	 * match the car now shown in a recycled row.
	 */
	private void doWithItem(RelativeLayout item, final Car car) {
		ImageView imageView = (ImageView) item.findViewById(R.id.car_view);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(car.getCarPngImage1(), imageView, options);
		TextView priceTextView = (TextView) item.findViewById(R.id.price_view);
		TextView nameTextView = (TextView) item.findViewById(R.id.car_name);
		priceTextView.setText(car.getCarPrice() + "点券");
		nameTextView.setText(car.getCarName());

		TextView buyBtn = (TextView) item.findViewById(R.id.buy_btn);
		// The listener captures the final car, so a tap buys the car now shown, not one bound
		// earlier to this view. The cast needs the adapter's activity to be a SmallBaseActivity.
		buyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((SmallBaseActivity) instance).clickBuyBtn(car);
			}
		});

		// Overwrites the price text set above for type 3. The else branch makes the button visible
		// again on a recycled row that last showed a type 3 car.
		if (car.getCarType() == 3) {
			buyBtn.setVisibility(View.INVISIBLE);
			priceTextView.setText("活动专属");
		} else {
			buyBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int carNum = 0;
		if (groupPosition == 0) {
			carNum = carList1.size();
		} else if (groupPosition == 1) {
			carNum = carList2.size();
		} else if (groupPosition == 2) {
			carNum = carList3.size();
		}

		// Rounds up the pair count: 5 cars give 2 + 1 = 3 rows, 4 give 2, and 0 give 0.
		return carNum / 2 + (carNum % 2 == 0 ? 0 : 1);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// Always three groups, even when one has no cars. Such a group shows only its header.
		return 3;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Inflates a new header on every call and ignores convertView. The field keeps only the
		// header built most recently.
		groupLayout = (LinearLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_car_list_group, parent, false);
		View devideView2 = (View) groupLayout.findViewById(R.id.index_group_devide2);
		// The first group hides its second divider. Other groups show it.
		if (groupPosition == 0) {
			devideView2.setVisibility(View.GONE);
		}

		TextView groupName = (TextView) groupLayout.findViewById(R.id.car_group_name);
		if (groupPosition == 0) {
			groupName.setText("趣味座驾");
		} else if (groupPosition == 1) {
			groupName.setText("热门座驾");
		} else if (groupPosition == 2) {
			groupName.setText("活动座驾");
		}

		return groupLayout;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
