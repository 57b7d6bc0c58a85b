/*
 * Shows a list of comments. Each row has the poster's avatar, nickname and id, a level badge, a
 * VIP badge, the text, a relative time and a like counter. getView binds a recycled row through
 * ViewHolder. Tapping the like area sends a like request through ApiClient; on success it plays a
 * plus-one animation, raises the shown count a second later and records the like on the CommentBo.
 * Rows come from setCommentBoList or are appended with addCommentBoList, and neither notifies the
 * list.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.bo.CommentBo;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiViewHandler;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.DateUtil;
import com.telvivex.sdk.util.NumUtils;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListAdapter extends BaseAdapter{
	private Activity instance;
	private List<CommentBo> commentBoList = new ArrayList<CommentBo>();
	private Animation plusOneAni;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.xiu_default_avatar)
		.showImageForEmptyUri(R.drawable.xiu_default_avatar)
		.showImageOnFail(R.drawable.xiu_default_avatar)
		.cacheInMemory(true)
        .cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	
	public CommentListAdapter(Activity instance){
		this.instance = instance;
		plusOneAni = AnimationUtils.loadAnimation(instance, R.anim.xiu_plus_one);
	}

	@Override
	public int getCount() {
		return commentBoList.size();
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
		
		ViewHolder viewHolder = null;
		
		// When convertView is null, a row is inflated and its child views are cached in a
		// ViewHolder stored as the tag. Otherwise that holder is read back, which avoids calling
		// findViewById on every bind.
		if (convertView == null) {
			
			viewHolder = new ViewHolder();
			convertView = (RelativeLayout) LayoutInflater.from(
					instance).inflate(R.layout.xiu_item_comment, null);
			viewHolder.hostImg = (ImageView) convertView.findViewById(R.id.star_img);
			viewHolder.richImg = (ImageView) convertView.findViewById(R.id.rich_img);
			viewHolder.vipImg = (ImageView) convertView.findViewById(R.id.vip_pic);
			viewHolder.userNicknameText = (TextView) convertView.findViewById(R.id.user_nickname);
			viewHolder.likeCountText = (TextView) convertView.findViewById(R.id.like_count);
			viewHolder.plusOneText = (TextView) convertView.findViewById(R.id.plus_one);
			viewHolder.likeLayout = (RelativeLayout) convertView.findViewById(R.id.like_count_lay);
			viewHolder.commentText = (TextView) convertView.findViewById(R.id.comment_text);
			viewHolder.commentTimeText = (TextView) convertView.findViewById(R.id.comment_time);
			
			viewHolder.userAvatar = (ImageView) convertView.findViewById(R.id.avatar);
			
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
		final CommentBo bo = commentBoList.get(position);
		
		// A recycled row may still show badges from its previous comment, so all three are hidden
		// before deciding which ones to show.
		viewHolder.hostImg.setVisibility(View.GONE);
		viewHolder.richImg.setVisibility(View.GONE);
		viewHolder.vipImg.setVisibility(View.GONE);
		
		// A missing user, or a user id of zero or less, is treated as unknown and gets only the
		// placeholder nickname from the else branch.
		if(bo.getUser() != null && bo.getUser().getUserId() > 0){
			ImageLoader.getInstance().displayImage(
					bo.getUser().getPicUrl(), viewHolder.userAvatar, options);
			viewHolder.userNicknameText.setText(bo.getUser().getNickName()+"("+bo.getUser().getUserId()+")");
			
			
			// Host level takes precedence over rich level. Host levels 1 to 31 map to
			// STAR_URLS_COLOR indexes 0 to 30, so a user with host level 3 and rich level 10 shows
			// only the host badge at index 2. Rich levels 0 to 26 index RICH_URLS directly and
			// apply only when the host level is out of range.
			if(bo.getUser().getHostLevel() > 0 && bo.getUser().getHostLevel() <= 31){
				int starLevel = bo.getUser().getHostLevel()-1;
				viewHolder.hostImg.setImageResource(Constants.STAR_URLS_COLOR[starLevel]);
				viewHolder.hostImg.setVisibility(View.VISIBLE);
	        }else if(bo.getUser().getRichLevel() >= 0  && bo.getUser().getRichLevel() <= 26){
	        	int starLevel = bo.getUser().getRichLevel();
				viewHolder.richImg.setImageResource(Constants.RICH_URLS[starLevel]);
				viewHolder.richImg.setVisibility(View.VISIBLE);
	        }
			
			// VIP levels 1 to 5 map to VIP_URLS indexes 0 to 4. This badge is independent of the
			// host or rich badge, so both can show at once.
			if(bo.getUser().getUserLevel() > 0 && bo.getUser().getUserLevel() <= 5){
				int starLevel = bo.getUser().getUserLevel()-1;
				viewHolder.vipImg.setImageResource(Constants.VIP_URLS[starLevel]);
				viewHolder.vipImg.setVisibility(View.VISIBLE);
			}
			
		}else{
			viewHolder.userNicknameText.setText("未知用户");
		}
		
		viewHolder.commentText.setText(bo.getContent());
		viewHolder.commentTimeText.setText(getTimeDesc(bo.getCreateTime()));
		viewHolder.likeCountText.setText(String.valueOf(bo.getLikeCount()));
		
		// The selected state is set in both branches; otherwise a recycled row could keep the
		// liked look of another comment.
		if(bo.getIsLike() == 1){
			viewHolder.likeLayout.setSelected(true);
		}else{
			viewHolder.likeLayout.setSelected(false);
		}
		
		// A new listener is attached on every bind and captures this row's CommentBo, so a
		// recycled row acts on the comment it currently shows.
		viewHolder.likeLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(final View v) {
				
				// If the user is not logged in, no request is sent and a toast asks them to log in
				// first.
				if(!Utility.IS_LOGIN){
					Utility.showToast(instance, "请先登录!");
					return;
				}
				
				Map<String, String> params = new HashMap<String, String>();
				// The request identifies the comment as shareId, includes the logged-in user's id,
				// and uses a fixed kind of 1.
				params.put("shareId", String.valueOf(bo.getId()));
				params.put("userId", String.valueOf(Utility.user.getUserid()));
				params.put("kind", "1");
				
				 ApiClient.getInstance().doLikeAction(new ApiViewHandler(v){

							// Here v is the like layout given to ApiViewHandler, so the plus-one
							// and count views are searched inside it. A return code of 0 means the
							// like was accepted; any other code is shown as already liked.
							public void onSuccess(String response, View v) {
			 					ReturnMessage rm = ApiData.getInstance().doGetReturnMessage(response);
			 					if(rm.getReturnCode() == 0){
			 						v.setSelected(true);
			 						final TextView plusOneText = (TextView) v.findViewById(R.id.plus_one);
			 						final TextView likeCountText = (TextView) v.findViewById(R.id.like_count);
			 						plusOneText.setVisibility(View.VISIBLE);
			 						plusOneText.startAnimation(plusOneAni);
			 						// The count text is raised only after the one-second delay,
			 						// but the CommentBo is updated at once from the old text. With
			 						// a label of "4", the model becomes 5 immediately and the
			 						// label reads 5 a second later.
			 						new Handler().postDelayed(new Runnable() {
								         public void run() {
								        	 plusOneText.setVisibility(View.GONE);
								        	 if(likeCountText.getText()!=null){
								        		 likeCountText.setText(String.valueOf((NumUtils.stringToInt(likeCountText.getText().toString())+1)));
								        	 }
								         }
								    }, 1000);
			 						
			 						bo.setIsLike(1);
			 						bo.setLikeCount(NumUtils.stringToInt(likeCountText.getText().toString())+1);
			 						
			 					}else{
			 						Utility.showToast(instance, "您已经喜欢过!");
			 					}
							}
						},params);
				
			}
		});
		
		return convertView;
	}
	
	static class ViewHolder {
		ImageView userAvatar;
		ImageView hostImg;//主播
		ImageView richImg;//富豪
		ImageView vipImg;
		TextView userNicknameText;
		RelativeLayout likeLayout;
		TextView likeCountText;
		TextView plusOneText;
		TextView contextText;
		TextView commentText;//评论内容
		TextView commentTimeText;//评论时间
	}
	
	/**
	 * Builds a relative age from the time elapsed since dateLong; at seven days or more it returns
	 * the full formatted date with no "ago" suffix. Below that, days and hours appear when
	 * positive, minutes only when under a day, and seconds plus one only when days, hours and
	 * minutes are all zero. For example, 2 d 3 h 15 min gives 2天3小时前, 45 s gives 46秒前, and exactly
	 * 1 h gives 1小时前.
	 */
	private String getTimeDesc(long dateLong){
		Date date = new Date(dateLong);
		Date now = new Date();
		long diff = now.getTime() - date.getTime();
		StringBuffer bufferTime = new StringBuffer();
		   long day = diff / (24 * 60 * 60 * 1000);  
	       long hour = (diff / (60 * 60 * 1000) % 24);  
	       long minute = (diff / (60 * 1000) % 60);  
	       long second = (diff / 1000 % 60);  
	       
	       if(day >= 7){
	    	   bufferTime.append(DateUtil.formatToTightYYYYMMDDhhmmss(date));
	       }else{
	    	   
	    	   if(day > 0){
	    		   bufferTime.append(String.valueOf(day)+"天");
	    	   }
		    	 if(hour > 0){
	    		   bufferTime.append(String.valueOf(hour)+"小时");
	    	   }
		    	 if(minute > 0 && day == 0){
	    		   bufferTime.append(String.valueOf(minute)+"分钟");
	    	   }
		    	 if(day == 0 && hour == 0 && minute == 0 && second >= 0){
		    		 bufferTime.append(String.valueOf(second+1)+"秒");
		    	 }
	    	   
	       
	    	   bufferTime.append("前");
	       
	       }
		   
		return bufferTime.toString();
	}
	
	public void setCommentBoList(List<CommentBo> commentBoList) {
		this.commentBoList = commentBoList;
	}
	
	/**
	 * Null or empty input is ignored. Otherwise the items are appended to the current list object,
	 * which is the caller's own list if it came from setCommentBoList.
	 */
	public void addCommentBoList(List<CommentBo> shareBoList) {
		if(shareBoList == null || shareBoList.size() <= 0){
			return;
		}
		this.commentBoList.addAll(shareBoList);
	}
	
}
