/*
 * Builds a table of permissions, one row per AuthItem, with four VIP columns. Each getView
 * inflates a new row and ignores convertView, keeping the row and its child views in instance
 * fields that the next call overwrites. The vip5 value picks how the columns show. With 3, the
 * icons are replaced by each column's value followed by 元. With 2, all four VIP icons show.
 * Otherwise a column keeps its layout icon when its value is 1 and shows a "none" icon when it is
 * not.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.AuthItem;

import java.util.ArrayList;
import java.util.List;

public class AuthListAdapter extends BaseAdapter {
	
	private Activity instance;
	private List<AuthItem> authItemList = new ArrayList<AuthItem>();
	private RelativeLayout mainLayout;
	private TextView desTextView;
	
	private ImageView vip1;
	private ImageView vip2;
	private ImageView vip3;
	private ImageView vip4;
	
	public AuthListAdapter(Activity instance,List<AuthItem> items) {
		this.instance = instance;
		authItemList = items; 
	}

	@Override
	public int getCount() {
		return authItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because each row is inflated fresh, nothing carries over from earlier rows and no icon
		// or visibility needs resetting.
		mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_auth, null);
		LinearLayout authLayout = (LinearLayout) mainLayout.findViewById(R.id.auth_layout);
		// Alpha 0 makes the colour fully transparent, so even rows get no visible tint whatever
		// the RGB parts are.
		if(position % 2 == 0){
			authLayout.setBackgroundColor(Color.argb(0, 244, 243, 243));
		}
		AuthItem auth = authItemList.get(position);
		desTextView = (TextView) mainLayout.findViewById(R.id.auth_des);
		desTextView.setText(auth.getAuthDec());
		
		vip1 = (ImageView) mainLayout.findViewById(R.id.vip1);
		vip2 = (ImageView) mainLayout.findViewById(R.id.vip2);
		vip3 = (ImageView) mainLayout.findViewById(R.id.vip3);
		vip4 = (ImageView) mainLayout.findViewById(R.id.vip4);
		// A value of 1 keeps the layout's icon; any other value shows xiu_small_none.
		if(auth.getVip1() != 1){
			vip1.setImageResource(R.drawable.xiu_small_none);
		}
		if(auth.getVip2() != 1){
			vip2.setImageResource(R.drawable.xiu_small_none);
		}
		if(auth.getVip3() != 1){
			vip3.setImageResource(R.drawable.xiu_small_none);
		}
		if(auth.getVip4() != 1){
			vip4.setImageResource(R.drawable.xiu_small_none);
		}
		
		// A vip5 of 2 replaces any "none" icons set above with the four VIP icons.
		if(auth.getVip5() == 2){
			vip1.setImageResource(R.drawable.xiu_vip1);
			vip2.setImageResource(R.drawable.xiu_vip2);
			vip3.setImageResource(R.drawable.xiu_vip3);
			vip4.setImageResource(R.drawable.xiu_vip4);			
		}
		
		// A vip5 of 3 hides the icons and shows the numbers as text; for example, a vip2 of 30
		// shows "30元".
		if(auth.getVip5() == 3){
			vip1.setVisibility(View.GONE);
			vip2.setVisibility(View.GONE);
			vip3.setVisibility(View.GONE);
			vip4.setVisibility(View.GONE);
			TextView vip1Text = (TextView) mainLayout.findViewById(R.id.vip1_text);
			TextView vip2Text = (TextView) mainLayout.findViewById(R.id.vip2_text);
			TextView vip3Text = (TextView) mainLayout.findViewById(R.id.vip3_text);
			TextView vip4Text = (TextView) mainLayout.findViewById(R.id.vip4_text);
			vip1Text.setVisibility(View.VISIBLE);
			vip2Text.setVisibility(View.VISIBLE);
			vip3Text.setVisibility(View.VISIBLE);
			vip4Text.setVisibility(View.VISIBLE);			
			vip1Text.setText(String.valueOf(auth.getVip1())+"元");
			vip2Text.setText(String.valueOf(auth.getVip2())+"元");
			vip3Text.setText(String.valueOf(auth.getVip3())+"元");
			vip4Text.setText(String.valueOf(auth.getVip4())+"元");	
		}
		return mainLayout;
	}
	
	/**
	 * Replaces the list that getCount and getView read; the caller must notify the adapter
	 * afterwards.
	 */
	public void setAuthList(List<AuthItem> authItemList) {
		this.authItemList = authItemList;
	}
}
