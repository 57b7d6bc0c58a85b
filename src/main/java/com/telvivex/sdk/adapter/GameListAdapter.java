/*
 * Binds a list of Game entries to rows that show an icon, title, subtitle, detail text, online
 * count and a play button. Rows are recycled through a ViewHolder stored as the view's tag. The
 * icon loads through the shared ImageLoader, which shows the default room background while
 * loading, for an empty URI or on failure. Pressing play passes the game's URL and orientation to
 * the hosting activity when that activity implements GameInterface.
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
import com.telvivex.sdk.dal.Game;
import com.telvivex.sdk.intent.GameInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends BaseAdapter {
	private Activity instance;
	/**
	 * Starts empty, so no rows show until setGameList is called.
	 */
	private List<Game> gameList = new ArrayList<Game>();
	DisplayImageOptions options;

	public GameListAdapter(Activity context) {
		this.instance = context;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.xiu_room_default_bg)
				.showImageForEmptyUri(R.drawable.xiu_room_default_bg)
				.showImageOnFail(R.drawable.xiu_room_default_bg)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return gameList.size();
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
		if (convertView == null) {
			convertView = (RelativeLayout) LayoutInflater.from(instance)
					.inflate(R.layout.xiu2_item_game, null);
			viewHolder = new ViewHolder();
			viewHolder.gameIcon = (ImageView) convertView
					.findViewById(R.id.gamePic);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.game_title);
			viewHolder.subTitleView = (TextView) convertView
					.findViewById(R.id.game_subtitle);
			viewHolder.detailView = (TextView) convertView
					.findViewById(R.id.detail_text_view);
			viewHolder.onlineNumView = (TextView) convertView
					.findViewById(R.id.online_num_text);
			viewHolder.playBtn = (TextView) convertView
					.findViewById(R.id.playBtn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listener below captures the game at this position.
		final Game game = gameList.get(position);

		ImageLoader.getInstance().displayImage(game.getIconUrl(),
				viewHolder.gameIcon, options);
		viewHolder.titleView.setText(game.getTitle());
		viewHolder.subTitleView.setText(game.getSubtitle());
		viewHolder.detailView.setText(game.getDetail());
		viewHolder.onlineNumView.setText(String.valueOf(game.getOnlineNum()));
		// A new listener is set on every bind and replaces the one from the row's previous
		// position, so a recycled row never launches an earlier game.
		viewHolder.playBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the activity does not implement GameInterface, the click does nothing.
				if (instance instanceof GameInterface) {
					((GameInterface) instance).playGame(game.getGameUrl(),
							game.getOrientation());
				}
			}
		});
		return convertView;
	}

	public void setGameList(List<Game> gameList) {
		// Stored by reference with no notification, so call notifyDataSetChanged to refresh.
		this.gameList = gameList;
	}

	static class ViewHolder {
		ImageView gameIcon;
		TextView titleView;
		TextView subTitleView;
		TextView detailView;
		TextView onlineNumView;
		TextView playBtn;
	}

}
