/*
 * Supplies face icons for one picker page. A cell's overall index is page * 28 + position; its
 * image comes from the assets, and a click hands that index to the activity's FaceInterface. Built
 * views are kept in Utility.faceViewCache under their overall index and reused while they belong
 * to the same activity.
 */
package com.telvivex.sdk.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvivex.sdk.R;
import com.telvivex.sdk.room.FaceInterface;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RoomFaceViewAdapter extends BaseAdapter {
	private Activity instance;
	private FaceInterface faceInterface;
	private int pagerNo;
	
	DisplayImageOptions options;
	  protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	public RoomFaceViewAdapter(Activity instance,int pagerNo) {
		this.instance = instance;
		// Throws ClassCastException if the activity does not implement FaceInterface.
		this.faceInterface =(FaceInterface)instance;
		this.pagerNo = pagerNo;
    }


	@Override
	public int getCount() {
		// Pages 0 and 1 hold 28 faces each and any later page holds 4, giving 60 over the three
		// pages RoomFaceAdapter reports.
		if(pagerNo==0 || pagerNo==1){
			return 28;
		}else{
			return 4;
		}
		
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// For example, position 3 on page 2 gives 3 + 2 * 28 = 59.
		final int real_position =position+this.pagerNo*28;
		// A cached view is reused only if it was built with this same activity as context; views
		// from an earlier activity are built again.
		if (Utility.faceViewCache!=null && Utility.faceViewCache.get(real_position)!=null
				&& Utility.faceViewCache.get(real_position).getContext()==instance){
			convertView = Utility.faceViewCache.get(real_position);
			convertView.setOnClickListener(new View.OnClickListener() {	
			    @Override
			    public void onClick(View v) {
			    	final int real_position =position+pagerNo*28;
			    	faceInterface.appendFaceText(real_position);
			    }
		    });	
		}else{
			ViewHolder holder;
			if (convertView == null) {
				convertView = (LinearLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_face_png, null);
				holder = new ViewHolder();
				
				holder.gifView =(ImageView) convertView.findViewById(R.id.face_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// asset file numbering skips 9 and 20
			String face_str = String.valueOf(real_position);
			// Worked mapping: 8 stays 8, 9 becomes 10, 18 becomes 19, 19 becomes 21, and 59
			// becomes 61.
			if(real_position>8){
				if(real_position<=18){
					face_str = String.valueOf(real_position+1);
				}else{
					face_str = String.valueOf(real_position+2);
				}
			}
			String file = "emo/"+face_str+".png";
			imageLoader.displayImage("assets://"+file, holder.gifView);
			
			// Each newly built view replaces any cached entry for its index, including one left by
			// an older activity.
			Utility.faceViewCache.put(real_position, convertView);
			
			convertView.setOnClickListener(new View.OnClickListener() {	
			    @Override
			    public void onClick(View v) {
			    	final int real_position =position+pagerNo*28;
			    	faceInterface.appendFaceText(real_position);
			    }
		    });
		}
		
	    
	    
	    return convertView;
	}

  static class ViewHolder {
	  ImageView gifView;
  }
}
