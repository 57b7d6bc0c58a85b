/*
 * Shows a web page named by the "url" launch extra in a WebView under a nav bar whose title tracks
 * the page. Every link click is intercepted. Links to the pay host close the activity. Game links
 * are resolved to a game through the game-list API and opened in a player activity. Room links
 * open a room directly or after a room search. Any other link loads in the same WebView. The class
 * implements GameInterface, so the link handler calls playGameByIdString, gotoGameCenter and
 * playGame on this activity.
 */
package com.telvivex.androidmeinvzbj;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.androidmeinvzbj.common.TelvivexUtil;
import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.dal.Game;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.intent.GameInterface;
import com.telvivex.sdk.util.NumUtils;
import com.telvivex.sdk.util.ParterEnum;
import com.telvivex.sdk.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWebView2Activity extends TelvivexBaseActivity implements GameInterface{
	
	/**
	 * Set to this in onCreate so the anonymous listeners and API callbacks can use the activity as
	 * a context; it is null before onCreate runs.
	 */
	private MyWebView2Activity instance;
	private WebView webView;
	
	private LinearLayout navBar;
	private TextView titleView;
	private ImageButton leftBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_protocol);
		// Assumes the launching intent carries extras with a "url" string; otherwise the
		// contains() check below throws.
		String _url = getIntent().getExtras().getString("url");
		navBar = (LinearLayout) this.findViewById(R.id.nav_bar);
		titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		// The first title is picked from the URL path; onReceivedTitle replaces it once the page
		// reports its own title.
		if(_url.contains("/h5/scoreExchangeToRmb")){
			titleView.setText("积分兑换");
		}else{
			titleView.setText("银行卡充值");
		}
		
			    
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn); 
		leftBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) this.findViewById(R.id.web_view);
		webView.loadUrl(_url);
		
		WebChromeClient wvcc = new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleView.setText(title);
			}
		};
		webView.setWebChromeClient(wvcc);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The handler returns true for every link, so the WebView never navigates by
				// itself and each branch must act on the link explicitly.
				if(url.startsWith("http://pay.gamesite.example/") || url.startsWith("pay.gamesite.example/")){
					instance.finish();
				}else{
					int gameIndex = url.indexOf("game:gameId=");
					int roomIndex = url.indexOf("http://www.gamesite.example/room/");
					if(gameIndex > -1){
						// The id is everything after the marker, so "game:gameId=42" gives "42";
						// any trailing text is kept and passed on to NumUtils.stringToInt.
						String gameId = url.substring(gameIndex + "game:gameId=".length());
						playGameByIdString(gameId);
					}else if(roomIndex > -1){
						String roomId = url.substring(roomIndex + "http://www.gamesite.example/room/".length());
						doInRoomById(roomId);
					}else{
						// Ordinary links are loaded by hand into the same view, because returning
						// true cancels the default navigation.
						webView.loadUrl(url);
					}
				}
				return true;
				
			}
		});
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {
		// Loading a blank page before teardown stops the current page's content from running on.
		webView.loadUrl("about:blank");
		super.onDestroy();
	}
	
	@Override
	public void playGameByIdString(final String gameId){
		// A user who is not logged in gets a login prompt and nothing else happens.
		if(!Utility.IS_LOGIN){
            TelvivexUtil.showLoginAlertDialog(instance, "请先登录", "请先登录", "确定");
		}else{
			final int gameIdInt = NumUtils.stringToInt(gameId);
			// An id that converts to 0 skips the API call and goes straight to the game list.
			if(gameIdInt == 0){
				gotoGameCenter();
			}else{
				Map<String, String> pas = new HashMap<String, String>();
				pas.put("clientKind", String.valueOf(ParterEnum.getCurrentParter().getKind()));
				pas.put("partnerId", String.valueOf(ParterEnum.getCurrentParter().getParterId()));
				// Fetches the partner's full game list and searches it in order; the first game
				// whose id matches is launched. No match and request failure both fall back to the
				// game list.
				ApiClient.getInstance().getGameList(new ApiHandler(){
					@Override
					public void onSuccess(String response) {
						List<Game> gameList = ApiData.getInstance().doParseGameList(response);
						for (Game game : gameList) {
							if(game.getGameId() == gameIdInt){
								playGame(game.getGameUrl(), game.getOrientation());
								return;
							}
						}
						//没找到
						gotoGameCenter();
					}
					@Override
					public void onFailure(Throwable error, String content) {
						gotoGameCenter();
					}
				}, pas);
			}
		}
	}
	
	@Override
	public void gotoGameCenter(){
		Intent intent = new Intent(instance, GameListActivity.class);
		IntentUtils.startPreviewActivity(instance, intent);
	}
	
	@Override
	public void playGame(final String url, final int orientation){
		if(orientation == 0){
			if (android.os.Build.VERSION.SDK_INT >= 0) {
            	Intent intent = new Intent(instance, MyWebViewGameActivity.class);
            	intent.putExtra("url", url + "?sign=" + Utility.user.getSign());
        		IntentUtils.startPreviewActivity(instance, intent);
            }else{
            	Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url + "?sign=" + Utility.user.getSign());
                intent.setData(content_url);
        		IntentUtils.startPreviewActivity(instance, intent);
            }
		}else{
			if (android.os.Build.VERSION.SDK_INT >= 19) {
            	Intent intent = new Intent(instance, MyWebViewVerActivity.class);
            	intent.putExtra("url", url + "?sign=" + Utility.user.getSign());
        		IntentUtils.startPreviewActivity(instance, intent);
            }else{
            	Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url + "?sign=" + Utility.user.getSign());
                intent.setData(content_url);
        		IntentUtils.startPreviewActivity(instance, intent);
            }
		}
	}
	
	private void doInRoomById(String roomId){
		// When Utility._active is set, the room id is parsed to an int, RoomActivity is opened and
		// this page closes. Otherwise a progress dialog covers a room search, and only the first
		// result is opened.
		if(Utility._active){
			Intent intent = new Intent(instance, RoomActivity.class);
			intent.putExtra("roomId", NumUtils.stringToInt(roomId));
			IntentUtils.startPreviewActivity(instance, intent);
			instance.finish();
		}else{
			Utility.showProgressDialog(instance, "加载中...", "加载中...");
			Map<String, String> params = new HashMap<String, String>();
			params.put("roomId", roomId);
			ApiClient.getInstance().searchRoomList(new ApiHandler(){

				@Override
				public void onSuccess(String response) {
					Utility.closeProgressDialog();
					List<Room> roomList = ApiData.getInstance().doParseRoomList(response);
					// A null or empty result list means no room matched the id, and a toast
					// reports it.
					if(roomList != null && roomList.size() > 0){
						Room room = roomList.get(0);
						TelvivexUtil.startRoomActivity(instance, room);
					}else {
						Utility.showToast(instance, "未找到对应的房间!");
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					Utility.closeProgressDialog();
					Utility.showToast(instance, "加载失败，请稍后重试");
				}
			}, params);
		}
	}

}
