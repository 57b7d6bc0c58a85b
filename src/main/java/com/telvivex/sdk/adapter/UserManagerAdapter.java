/*
 * Lists users as rows with nickname, "ID:" plus user id, and an avatar loaded through the shared
 * image loader. The right-hand icon depends on the modify flag: in modify mode every row shows the
 * delete icon, otherwise only the row whose id equals Utility.user's id shows the current-user
 * icon. The list starts empty and both the list and the flag come in through setters, after which
 * the caller must refresh the adapter.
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
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserManagerAdapter extends BaseAdapter{
	private Activity instance;
	private List<User> userList=new ArrayList<User>();
	private RelativeLayout mainLayout;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
 	private Boolean isModify=false;
	public UserManagerAdapter(Activity instance) {
		this.instance = instance;
	 // Stub, empty-URI and failed loads all show the default avatar; images are cached in memory
	 // and on disk, and RGB_565 uses two bytes per pixel instead of four.
	 options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.xiu_default_avatar)
		.showImageForEmptyUri(R.drawable.xiu_default_avatar)
		.showImageOnFail(R.drawable.xiu_default_avatar)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	public int getCount() {
		return userList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final User user=userList.get(position);
		// Each call inflates a fresh row and does not reuse convertView.
		mainLayout = (RelativeLayout) LayoutInflater.from(instance)
				.inflate(R.layout.xiu2_item_user_manager, null);
		//名称
		TextView nameText=(TextView)mainLayout.findViewById(R.id.name);
		nameText.setText(user.getNickname());
		//用户id
		TextView idText=(TextView)mainLayout.findViewById(R.id.user_id);
		idText.setText("ID:"+user.getUserid());
		//右边图标
		ImageView arrowView=(ImageView)mainLayout.findViewById(R.id.item_arrow);
		// isModify is unboxed here, so passing null to setIsModify makes this line throw
		// NullPointerException.
		if(isModify){
			arrowView.setImageResource(R.drawable.xiu2_change_delete);
			arrowView.setVisibility(View.VISIBLE);
		}else{
			// Needs Utility.user to be set whenever modify mode is off.
			if(user.getUserid()==Utility.user.getUserid()){
				arrowView.setImageResource(R.drawable.xiu2_change_current);
				arrowView.setVisibility(View.VISIBLE);
			}else{
				arrowView.setVisibility(View.GONE);
			}
		}
		//头像
		ImageView avarter=(ImageView)mainLayout.findViewById(R.id.avatar);
		imageLoader.displayImage(user.getAvarter(),avarter,options);
		
   		return mainLayout;
	}
	public void setUserList(List<User> userList) {
		this.userList = userList;
	}
	public void setIsModify(Boolean isModify) {
		this.isModify = isModify;
	}
}
