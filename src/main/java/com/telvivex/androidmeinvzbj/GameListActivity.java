/*
 * Lists games fetched from the server and opens the tapped one in a web view or an external
 * viewer. onCreate wires the nav bar and list adapter, defines an ApiHandler, then calls
 * doGetGameList, which sends the current partner's client kind and partner id. On success the
 * handler hides the loading view, parses the response into gameList and hands that same list to
 * the adapter, so list positions map straight onto gameList entries for item clicks. playGame
 * appends the user's sign as a query parameter and picks the target by the game's orientation.
 */
package com.telvivex.androidmeinvzbj;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.adapter.GameListAdapter;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.dal.Game;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.intent.GameInterface;
import com.telvivex.sdk.util.ParterEnum;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameListActivity extends TelvivexBaseActivity implements
		GameInterface {

	protected GameListActivity instance;
	private ListView mListView;
	private GameListAdapter gameListAdapter;
	private LinearLayout navBar;
	private ApiHandler apiHandler;
	private ImageButton leftBtn;
	/**
	 * Starts empty and is replaced on each successful load; item clicks index into it, so it must
	 * stay the list the adapter shows.
	 */
	private List<Game> gameList = new ArrayList<Game>();
	private LinearLayout loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.instance = this;
		setContentView(R.layout.xiu2_activity_gamelist);
		mListView = (ListView) findViewById(R.id.gameList);
		navBar = (LinearLayout) findViewById(R.id.nav_bar);

		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				instance.finish();
			}
		});
		TextView titleView = (TextView) navBar
				.findViewById(R.id.home_tag_title);
		titleView.setText(R.string.xiu2_game_list);
		loadingView = (LinearLayout) findViewById(R.id.loading_view);

		gameListAdapter = new GameListAdapter(instance);
		mListView.setAdapter(gameListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				Game game = gameList.get(position);
				playGame(game.getGameUrl(), game.getOrientation());
			}
		});

		apiHandler = new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				loadingView.setVisibility(View.GONE);
				// The parsed list replaces the field rather than being merged into it.
				gameList = ApiData.getInstance().doParseGameList(response);
				gameListAdapter.setGameList(gameList);
				gameListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable error, String content) {

			}
		};

		doGetGameList();
	}

	private void doGetGameList() {
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("clientKind",
				String.valueOf(ParterEnum.getCurrentParter().getKind()));
		pas.put("partnerId",
				String.valueOf(ParterEnum.getCurrentParter().getParterId()));
		// The reply arrives through apiHandler, so the loading view stays visible until onSuccess
		// runs.
		ApiClient.getInstance().getGameList(apiHandler, pas);
	}

	@Override
	public void gotoGameCenter() {

	}

	@Override
	public void playGame(String url, int orientation) {
		// Orientation 0 opens MyWebViewGameActivity; any other value goes to MyWebViewVerActivity
		// on KitKat and later, or to an ACTION_VIEW intent below that.
		if (orientation == 0) {
			if (android.os.Build.VERSION.SDK_INT >= 0) {
				Intent intent = new Intent(instance,
						MyWebViewGameActivity.class);
				// For example a url ending in /play with sign abc becomes /play?sign=abc.
				intent.putExtra("url", url + "?sign=" + Utility.user.getSign());
				IntentUtils.startPreviewActivity(instance, intent);
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url + "?sign="
						+ Utility.user.getSign());
				intent.setData(content_url);
				IntentUtils.startPreviewActivity(instance, intent);
			}
		} else {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent intent = new Intent(instance,
						MyWebViewVerActivity.class);
				intent.putExtra("url", url + "?sign=" + Utility.user.getSign());
				IntentUtils.startPreviewActivity(instance, intent);
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url + "?sign="
						+ Utility.user.getSign());
				intent.setData(content_url);
				IntentUtils.startPreviewActivity(instance, intent);
			}
		}
	}

	@Override
	public void playGameByIdString(String gameIdStr) {

	}

}
