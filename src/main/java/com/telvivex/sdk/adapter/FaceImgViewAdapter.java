/*
 * Supplies the emoticon cells for one pager page and loads each PNG from the assets emo folder.
 * Every built cell is kept in the global Utility.faceViewCache, keyed by its overall face index.
 * As a result, each face is decoded once and the same view is handed back afterwards.
 */
package com.telvivex.sdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvivex.sdk.R;
import com.telvivex.sdk.RoomBaseActivity;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;

public class FaceImgViewAdapter extends BaseAdapter{

	private RoomBaseActivity instance;
	private int pagerNo;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	
	public FaceImgViewAdapter(RoomBaseActivity instance,int pagerNo){
		this.instance = instance;
		this.pagerNo = pagerNo;
	}
	
	@Override
	public int getCount() {
		// Pages 0 and 1 hold 28 faces and every other page holds 4, giving 28+28+4 = 60 faces over
		// the three pages.
		return (this.pagerNo == 0 || this.pagerNo == 1) ? 28 : 4;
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
		// Converts the in-page position to the overall face index; for example, page 2 position 3
		// becomes 59.
		int real_position = position + (pagerNo*28);
		if(Utility.faceViewCache != null && Utility.faceViewCache.get(real_position) != null){
			convertView = Utility.faceViewCache.get(real_position);
		}else{
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = (LinearLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_face_png, null);
				viewHolder = new ViewHolder();
				viewHolder.gifView = (ImageView) convertView.findViewById(R.id.face_img);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// asset file names skip the numbers 9 and 20
			String face_str = String.valueOf(real_position);
			// The offsets keep file numbers in step with the skipped names: index 8 stays 8, 9
			// becomes 10, 18 becomes 19 and 19 becomes 21.
			if(real_position > 8){
				if(real_position <= 18){
					face_str = String.valueOf(real_position+1);
				}else{
					face_str = String.valueOf(real_position+2);
				}
			}
			String file = "emo/" + face_str + ".png";
			try {
				InputStream localInputStream = instance.getAssets().open(file);
				viewHolder.gifView.setImageBitmap(Utility.InputStream2Bitmap(localInputStream));
			} catch (IOException e) {
				e.printStackTrace();
			}
			Utility.faceViewCache.put(real_position, convertView);
		}

		return convertView;
	}
	
	static class ViewHolder {
		ImageView gifView;
	}
	
}
