/*
 * Shows one ad as a clickable image in a pager page. newInstance keeps the ad and the host
 * activity in fields; the host must implement AdsInterface. onCreateView inflates the layout only
 * once, loads either the room cover or the picture depending on the ad kind, and sends clicks to
 * the host's onClickAds. Later calls return the same layout after detaching it from its old
 * parent.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.common.AdsInterface;
import com.telvivex.sdk.dal.AdsItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class AdsFragment extends Fragment {
    private FrameLayout mLayout;
    private AdsItem adsItem;
    private ImageView adsImg;
    private AdsInterface instance;
	/**
	 * The same default background stands in while loading, for an empty URI and on failure. Images
	 * are cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.xiu_room_default_bg) // 空白
	.showImageForEmptyUri(R.drawable.xiu_room_default_bg) // 空列
	.showImageOnFail(R.drawable.xiu_room_default_bg) // 失败
	.cacheInMemory(true).cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565).build();
	
    public static AdsFragment newInstance(AdsItem adsItem, Activity act) {
        final AdsFragment f = new AdsFragment();
        // Throws ClassCastException if the activity does not implement AdsInterface.
        f.instance = (AdsInterface)act;
        f.adsItem = adsItem;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// A view can have only one parent, so the kept layout must leave its old container before
    	// it is returned. Adding it while it still has a parent throws IllegalStateException.
    	if (mLayout != null) {
            // Remove from its current parent, if any
            ViewGroup parent = (ViewGroup) mLayout.getParent();
            if (parent != null) {
                parent.removeView(mLayout);
            }
        } else {
        	mLayout = (FrameLayout) inflater.inflate(R.layout.xiu_item_ads_image, container, false);
        	adsImg = (ImageView)mLayout.findViewById(R.id.ads_image);
        	if(adsItem!=null){
        		// Ads of kind 1 show the mobile room cover; every other kind shows the plain
        		// picture.
        		if( adsItem.getAdsKind() ==1){
        			ImageLoader.getInstance().displayImage(adsItem.getRoom_cover_mobi(), adsImg, options);
        		}else{
        			ImageLoader.getInstance().displayImage(adsItem.getPic(), adsImg, options);
        		}
        	}
        	adsImg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					instance.onClickAds(adsItem);
				}
        	});
        }
        
        return mLayout;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
