/*
 * Lists channels as cells with an icon and a name, inflating a new cell on every getView call. The
 * channel set through setChannel is highlighted by matching channel id; when none is set, the
 * first cell is highlighted instead. A tap passes the cell's Channel to the host Activity, but
 * only when that Activity implements MoreChannelInterface.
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
import com.telvivex.sdk.common.MoreChannelInterface;
import com.telvivex.sdk.dal.Channel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeMoreTabAdapter extends BaseAdapter{
	
	private List<Channel> channelList = new ArrayList<Channel>();	
	
	private Activity instance;
	
	private DisplayImageOptions options;
	
	private Channel channel;
	
	/**
	 * The default channel image is shown while loading, for an empty URI and on failure, so a cell
	 * never stays blank.
	 */
	public HomeMoreTabAdapter(Activity frag){
		this.instance = frag;
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.xiu2_channel_default)
			.showImageForEmptyUri(R.drawable.xiu2_channel_default)
			.showImageOnFail(R.drawable.xiu2_channel_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}
	
	@Override
	public int getCount() {
		return channelList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Channel.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Channel gift = channelList.get(position);
		
		// convertView is ignored, so each call inflates a new cell and no recycled view carries an
		// old highlight.
		final View view = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu2_item_home_more_channel, parent, false);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.channel_icon_view);
		TextView nameTextView = (TextView) view.findViewById(R.id.channel_text_view);
		
		// The first cell always shows the built-in home icon instead of loading its channel icon
		// URL.
		if(position == 0)
		{
			imageView.setImageResource(R.drawable.xiu2_channel_home);
		}else
		{
			ImageLoader.getInstance().displayImage(gift.getIconUrl(), imageView, options);
		}
		
		nameTextView.setText(gift.getChnlname());
		
		// Matching is by channel id rather than object identity; a channel with id 7 highlights
		// every cell whose channel id is 7.
		if(channel != null && gift.getChnlid() == channel.getChnlid())
		{
			view.setBackgroundResource(R.drawable.xiu2_home_channel_solid_hl);
		}
		
		// With no channel set, the first cell is highlighted as the default.
		if(channel == null && position == 0)
		{
			view.setBackgroundResource(R.drawable.xiu2_home_channel_solid_hl);
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For an Activity that does not implement MoreChannelInterface, taps do nothing.
				if(instance instanceof MoreChannelInterface)
				{
					((MoreChannelInterface)instance).selectChannelWithChannel(gift);
				}				
				
			}
		});
		
		return view;
	}

	public void setChannelList(List<Channel> channelList) {
		this.channelList = channelList;
	}

	/**
	 * The new channel only affects cells built after this call; cells already on screen keep their
	 * highlight.
	 */
	public void setChannel(Channel channel) {
		this.channel = channel;
	}
}
