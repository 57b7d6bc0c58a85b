/*
 * Binds gift cells for a grid while keeping a single selected gift in the host Activity, which
 * must implement GiftInterface for the stage id and the selected cell view. Built cells go into
 * the shared Utility.giftViewCache, keyed by position and stage id, and a later call with the same
 * key reuses the cell, refreshing only its selection and, for some package gifts, the count text.
 * When no stage id is selected yet, the first cell becomes the default selection. Tapping a
 * package gift of kind 5, 11 or 12 triggers doSendPackageAction instead of moving the selection.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftGridViewAdapter extends BaseAdapter{
	
	private List<Gift> giftList = new ArrayList<Gift>();	
	
	private GiftInterface instance;
	private Activity acti;
	
	DisplayImageOptions options;
	
	/**
	 * The cast makes the constructor throw ClassCastException for an Activity that does not
	 * implement GiftInterface. Images are cached in memory and on disk and decoded as RGB_565,
	 * which takes two bytes per pixel instead of four for ARGB_8888.
	 */
	public GiftGridViewAdapter(Activity frag){
		this.instance = (GiftInterface)frag;
		this.acti = frag;
		options = new DisplayImageOptions.Builder()
			.showImageOnFail(0)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}
	
	@Override
	public int getCount() {
		return giftList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Gift; callers need giftList to reach the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private RelativeLayout mRelativeLayout; 

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Gift gift = giftList.get(position);
		
		// Example: position 2 with stage id 345 gives 3 * 1000000 + 345 = 3000345. The key
		// includes the stage id, so the same position holding a different gift misses the cache.
		// convertView is never used.
		int cacheKey = (position + 1) * 1000000 + gift.getStageid();
		
		View view = null;
		if(Utility.giftViewCache != null && Utility.giftViewCache.get(cacheKey) != null)
		{			
			view = Utility.giftViewCache.get(cacheKey);
			final ViewHolder viewHolder = (ViewHolder) view.getTag();
			
			// A stage id of 0 means nothing is selected yet, so the first cell claims the
			// selection and is recorded as the selected view.
			if(instance.getStageId() == 0 && position == 0)
			{
				viewHolder.imageSel.setVisibility(View.VISIBLE);
				instance.setStageId(gift);
				instance.setSelGiftView(view);
			}
								
			// Selection may have moved to another cell since this one was cached, so its marker
			// and selected state are recomputed on every reuse.
			if(gift.getStageid() == instance.getStageId())
			{
				viewHolder.imageSel.setVisibility(View.VISIBLE);	
				view.setSelected(true);				
			}else
			{
				viewHolder.imageSel.setVisibility(View.INVISIBLE);
				view.setSelected(false);
			}
							
			// Package gifts (stage type 10), apart from the free package, have their count text
			// rewritten from num plus the optional unit; e.g. num 3 with a null unit shows "3".
			// All other cached fields are kept as they are.
			if(gift.getStagetype() == 10 &&
					gift.getPackageId() != Utility.baseInfo.getFreePackageId())
			{
				viewHolder.priceTextView.setText(String.valueOf(gift.getNum()) + (gift.getUnit() == null ? "" : gift.getUnit()));
			}
			
			
			
			// The listener reads the gift from the view's ViewHolder rather than from the captured
			// local, so it acts on the gift the cell was built for.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder viewHolder = (ViewHolder) v.getTag();
					Gift gift = viewHolder.gift;
					// Package kinds 11, 5 and 12 act straight away and leave the current selection
					// untouched.
					if(gift.getStagetype() == 10 &&
							(gift.getPackageKind() == 11 ||
							gift.getPackageKind() == 5 || 
							gift.getPackageKind() == 12))
					{	
						doSendPackageAction(gift);
					}else
					{
						instance.setStageId(gift);
						// Moving the selection: the previous cell loses its marker and selected
						// state, this cell gains them, and it is recorded as the selected view.
						// Any exception, for example an old view without a ViewHolder tag, leaves
						// the selection partly updated with no error shown.
						try
						{
							View selViewold = instance.getSelGiftView();
							if(selViewold != null)
							{
								ViewHolder viewHolderOld = (ViewHolder) selViewold.getTag();
								viewHolderOld.imageSel.setVisibility(View.INVISIBLE);
								selViewold.setSelected(false);
							}
							viewHolder.imageSel.setVisibility(View.VISIBLE);
							v.setSelected(true);
							instance.setSelGiftView(v);
						}catch(Exception e){}
					}
				}
			});
		}
		else
		{
			// the grid asks for position 0 repeatedly while measuring; hand back the last inflated view when it shows this gift
			if(mRelativeLayout != null && ((ViewHolder) mRelativeLayout.getTag()).gift == gift){  
		        return mRelativeLayout;  
		    }else
		    {
				view = (RelativeLayout) LayoutInflater.from(acti).inflate(R.layout.xiu_item_room_gift, parent, false);
				final ViewHolder viewHolder = new ViewHolder();
				
				viewHolder.gift = gift;
				viewHolder.imageView = (ImageView) view.findViewById(R.id.gift_view);
				viewHolder.imageSel = (ImageView) view.findViewById(R.id.gift_selected);
				viewHolder.priceTextView = (TextView) view.findViewById(R.id.gift_price_view);
				viewHolder.nameTextView = (TextView) view.findViewById(R.id.to_who);
				viewHolder.moneyIcon = (ImageView) view.findViewById(R.id.money_icon);
				viewHolder.freeGiftBar = (ProgressBar) view.findViewById(R.id.free_gift_ProgressBar);
				viewHolder.freeGiftNumTextView = (TextView) view.findViewById(R.id.free_gift_num_text);
				view.setTag(viewHolder);
		
				// Remembered so that the next request for the same gift object can return this
				// cell without inflating again.
				mRelativeLayout = (RelativeLayout) view;
				
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewHolder viewHolder = (ViewHolder) v.getTag();
						Gift gift = viewHolder.gift;
						if(gift.getStagetype() == 10 &&
								(gift.getPackageKind() == 11 ||
								gift.getPackageKind() == 5 ||
								gift.getPackageKind() == 12))
						{	
							doSendPackageAction(gift);
						}else
						{
							instance.setStageId(gift);
							try
							{
								View selViewold = instance.getSelGiftView();
								if(selViewold != null)
								{
									ViewHolder viewHolderOld = (ViewHolder) selViewold.getTag();
									viewHolderOld.imageSel.setVisibility(View.INVISIBLE);
									selViewold.setSelected(false);
								}
								viewHolder.imageSel.setVisibility(View.VISIBLE);
								v.setSelected(true);
								instance.setSelGiftView(v);
								
							}catch(Exception e){}
						}
					}
				});
			
				// The default-selection check comes after this comparison, so the first cell on an
				// empty selection gets its marker there; the check that follows then marks it
				// selected, since its stage id now matches.
				if(gift.getStageid() == instance.getStageId())
				{
					viewHolder.imageSel.setVisibility(View.VISIBLE);
					
				}else
				{
					viewHolder.imageSel.setVisibility(View.INVISIBLE);
				}
			
				if(instance.getStageId() == 0 && position == 0)
				{
					viewHolder.imageSel.setVisibility(View.VISIBLE);
					instance.setStageId(gift);
					instance.setSelGiftView(view);
				}
							
				if(gift.getStageid() == instance.getStageId())
				{
					view.setSelected(true);
				}
			
			
				ImageLoader.getInstance().displayImage(gift.getImageurl(), viewHolder.imageView, options);
			
			
				// Package gifts hide the coin icon and show count plus unit; the free package
				// shows the free label instead, plus the remaining free count only when it is
				// above 0.
				if(gift.getStagetype() == 10)
				{
					viewHolder.priceTextView.setText(String.valueOf(gift.getNum()) + (gift.getUnit() == null ? "" : gift.getUnit()));
					viewHolder.moneyIcon.setVisibility(View.GONE);
				
					if(gift.getPackageId() == Utility.baseInfo.getFreePackageId())
					{
						viewHolder.priceTextView.setText("免费");
						if(Utility.freeGiftNum > 0)
						{
							viewHolder.freeGiftNumTextView.setVisibility(View.VISIBLE);
							viewHolder.freeGiftNumTextView.setText(String.valueOf(Utility.freeGiftNum));
						}
					}
				}else
				{
					// Ordinary gifts show their price next to the coin icon.
					viewHolder.priceTextView.setText(String.valueOf(gift.getPrice()));
					viewHolder.moneyIcon.setVisibility(View.VISIBLE);
				}
			
				viewHolder.nameTextView.setText(gift.getStagename());
				
				// Stored under the same key checked above, so later calls for this position and
				// stage id take the reuse branch.
				Utility.giftViewCache.put(cacheKey, view);
		    }
		}
		
		
        
		return view;
	}

	public void setGiftList(List<Gift> giftList) {
		this.giftList = giftList;
	}
	
	static class ViewHolder{
		Gift gift;
		ImageView imageView;
		ImageView imageSel;
		TextView nameTextView;
		TextView priceTextView;
		ImageView moneyIcon;
		
		ProgressBar freeGiftBar;
		TextView freeGiftNumTextView;
	}
	
	/**
	 * Kind 11 sends one unit of the package to the current user, the package id being the stage id
	 * divided by 10000 (1230005 gives 123). A return code of 0 broadcasts the package-change
	 * action; any other code shows the server message as a toast. Kinds 5 and 12 open the horn and
	 * flip views through GiftInterface, and any other kind does nothing.
	 */
	public void doSendPackageAction(final Gift gift)
	{
		if(gift.getPackageKind() == 11)
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(Utility.user.getUserid()));
			params.put("packageId", String.valueOf(gift.getStageid() / 10000));
			params.put("packageNum", "1");
			params.put("toUserId", String.valueOf(Utility.user.getUserid()));
			ApiClient.getInstance().doPackageSendAction(new ApiHandler() {
				
				@Override
				public void onSuccess(String response) 
				{
					ReturnMessage rm = ApiData.getInstance().doPackageSendAction(response);
					if(rm.getReturnCode() == 0)
					{
						try
						{
							Intent intent2=new Intent("com.telvivex.user.PACKAGECHANGE");
							acti.sendBroadcast(intent2);
						}catch(Exception e)
						{
							Log.e("com.telvivex.USER_PACKAGE_CHANGE", "error");
						}
					}else
					{
						Utility.showToast(acti, rm.getMessage());
					}
				}
			}, params);
		}else if(gift.getPackageKind() == 5)
		{
			instance.popChatHornVeiw();
			
		}else if(gift.getPackageKind() == 12)
		{
			instance.popChatFlipVeiw();
		}
	}
}
