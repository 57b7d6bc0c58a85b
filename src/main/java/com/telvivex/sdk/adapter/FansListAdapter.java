/*
 * Shows a list of users, each row inflated fresh with an avatar, nickname, user id and level
 * badges picked by index from Constants arrays. kind is fixed at construction and decides whether
 * the star-level badge is visible. The VIP badge appears only for a positive grade. The rich badge
 * comes from RoomUtils.getRichLevel applied to the user's exp divided by 10.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.RoomUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FansListAdapter extends BaseAdapter{

	
	/**
	 * mainLayout, nameView and avartarImg only hold views of the latest row built, and each
	 * getView call overwrites them.
	 */
	private RelativeLayout mainLayout;
	private List<User> userList = new ArrayList<User>();
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	private Activity instance;
	private int kind = 1;
	private TextView nameView;
	private ImageView avartarImg;
	
	public FansListAdapter(Activity instance,int kind) {
		this.instance = instance;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.xiu_default_avatar)
				.showImageForEmptyUri(R.drawable.xiu_default_avatar)
				.showImageOnFail(R.drawable.xiu_default_avatar).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		this.kind = kind;
	}

	@Override
	public int getCount() {
		return userList .size();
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
		
		// Inflating with a null root gives the row no parent layout params. A new row is built on
		// every call, so visibility defaults come from the layout each time.
		mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_fans ,null);
		
				User user = userList.get(position);
				
				avartarImg = (ImageView) mainLayout.findViewById(R.id.avatar);
				imageLoader.displayImage(user.getAvarter(), avartarImg, options);
				
				nameView = (TextView) mainLayout.findViewById(R.id.name);
				nameView.setText(user.getNickname());
				
				ImageView vipSign = (ImageView) mainLayout.findViewById(R.id.vip_pic);
				// Grade 0 leaves vip_pic as the layout declares it, while grade 3 picks
				// VIP_URLS[2].
				if(user.getGrade() > 0 ){
					vipSign.setImageResource(Constants.VIP_URLS[user.getGrade()-1]);
					vipSign.setVisibility(View.VISIBLE);
				}
				
				ImageView starImg = (ImageView) mainLayout.findViewById(R.id.star_img);
				
				// Star levels 0 and 1 both map to index 0, and level 5 maps to index 4.
				starImg.setImageResource(Constants.STAR_URLS_COLOR[user.getStarlevel() <= 1 ? 0: user.getStarlevel()-1]);
				
				// kind 1 hides the star level, kind 2 shows it
				if(kind == 1){
					starImg.setVisibility(View.GONE);
				}else if(kind == 2){
					starImg.setVisibility(View.VISIBLE);
				}
				// exp is divided by 10 before the level lookup.
				int richLevel = RoomUtils.getRichLevel(user.getExp()/10);
				
				ImageView richImg = (ImageView) mainLayout.findViewById(R.id.rich_img);
				
				// Levels above 26 are clamped to index 26, so the badge never goes past that
				// entry.
				richImg.setImageResource(Constants.RICH_URLS[richLevel > 26 ? 26: richLevel]);
				
				
				TextView textView1 = (TextView) mainLayout.findViewById(R.id.text_level_1);
				textView1.setText("ID:"+user.getUserid());
				
		return mainLayout;
	}
	
	
	
	public void setUserList(List<User> userList) {
		this.userList = userList;
	}

	
	

}
