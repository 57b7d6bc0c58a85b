/*
 * Plays one share at a time and keeps three tab panes in step with it. playNewVedio is the one
 * place the current share changes, both from onCreate and through the tab-one interface. It
 * records the share, resets the play and like counters from it, starts the video, reports a play,
 * reloads the comments and swaps in a new gift fragment. The counters are local copies that are
 * raised only when the server answers with return code 0. The tab handlers are installed before
 * the first playNewVedio call, because that call uses tab2Handler.
 */
package com.telvivex.androidmeinvzbj;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.telvivex.androidmeinvzbj.common.TelvivexUtil;
import com.telvivex.sdk.ShareDetailFragment3;
import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.adapter.CommentListAdapter;
import com.telvivex.sdk.adapter.ShareDetailTab1Adapter;
import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.handler.ShareDetalTab1Handler;
import com.telvivex.sdk.handler.ShareDetalTab2Handler;
import com.telvivex.sdk.handler.ShareDetalTab3Handler;
import com.telvivex.sdk.intent.ShareDetalTab1Interface;
import com.telvivex.sdk.intent.ShareDetalTab2Interface;
import com.telvivex.sdk.intent.ShareDetalTab3Interface;
import com.telvivex.sdk.sharedpref.ShareBoListKeeper;
import com.telvivex.sdk.util.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * A share's video (extra "shareBo") with three tabs: the host's other videos (a tap plays one
 * here), the comments with their input, and the gifts (ShareDetailFragment3). Each tab hands this
 * screen its handler; every share watched is kept in ShareBoListKeeper.
 */
public class ShareDetailActivity extends TelvivexBaseActivity implements ShareDetalTab1Interface,
		ShareDetalTab2Interface, ShareDetalTab3Interface {

	private ShareDetailActivity instance;
	private ShareBo shareBo;
	private VideoView vedioView;
	private TextView titleView;
	private TextView playCountText;
	private TextView likeText;
	private EditText commentText;
	/**
	 * The entries run parallel to tabViews by index: 0 is the host's other videos, 1 the comments
	 * and 2 the gift frame.
	 */
	private View[] tabBtns;
	private View[] tabViews;
	private ShareDetailTab1Adapter shareAdapter;
	private CommentListAdapter commentAdapter;
	private ShareDetalTab1Handler tab1Handler;
	private ShareDetalTab2Handler tab2Handler;
	private ShareDetalTab3Handler tab3Handler;
	/**
	 * The counts shown on screen; playNewVedio resets them from each share.
	 */
	private int playCount;
	private int likeCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu2_activity_share_detail);
		// The first share. Later, playNewVedio replaces it, and getShareParams always reads the
		// current one.
		shareBo = (ShareBo) getIntent().getSerializableExtra("shareBo");

		LinearLayout navBar = (LinearLayout) findViewById(R.id.nav_bar);
		titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		ImageButton leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});

		vedioView = (VideoView) findViewById(R.id.vedio_view);
		playCountText = (TextView) findViewById(R.id.play_count);
		likeText = (TextView) findViewById(R.id.like_btn);
		likeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLikeAction();
			}
		});

		tabBtns = new View[] { findViewById(R.id.tab_btn1), findViewById(R.id.tab_btn2),
				findViewById(R.id.tab_btn3) };
		tabViews = new View[] { findViewById(R.id.share_list), findViewById(R.id.comment_lay),
				findViewById(R.id.share_gift_frame) };
		for (int i = 0; i < tabBtns.length; i++) {
			// A final copy of the loop variable, so each listener keeps its own tab index.
			final int index = i;
			tabBtns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
		}

		shareAdapter = new ShareDetailTab1Adapter(instance, instance);
		((ListView) findViewById(R.id.share_list)).setAdapter(shareAdapter);
		commentAdapter = new CommentListAdapter(instance);
		((ListView) findViewById(R.id.comment_list)).setAdapter(commentAdapter);
		commentText = (EditText) findViewById(R.id.comment_edit);
		findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCommentAction();
			}
		});

		// The handlers are installed here. The tab-one handler raises the shown play count, and
		// the tab-two handler appends to the comment box and reloads the comments.
		setShareDetalTab1Handler(new ShareDetalTab1Handler() {
			@Override
			public void playNumPlusOne() {
				playCount++;
				playCountText.setText("播放 " + playCount);
			}
		});
		setShareDetalTab2Handler(new ShareDetalTab2Handler() {
			@Override
			public void appendText(String mess) {
				commentText.append(mess);
			}

			@Override
			public void refresh() {
				doGetCommentList();
			}
		});

		// When this runs, tab3Handler may still be null, and selectTab skips the gift refresh in
		// that case.
		selectTab(0);
		// Uses the first share's host id and runs only from onCreate, so the list keeps that
		// host's videos while other shares play.
		doGetUserShareList();
		playNewVedio(shareBo);
	}

	private void selectTab(int index) {
		// Loops over tabViews.length and indexes tabBtns with the same value, so the two arrays
		// must stay the same length.
		for (int i = 0; i < tabViews.length; i++) {
			tabBtns[i].setSelected(i == index);
			tabViews[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
		// The gift list is read again each time its tab is shown.
		if (index == 2 && tab3Handler != null) {
			tab3Handler.refresh();
		}
	}

	@Override
	public void playNewVedio(ShareBo bo) {
		shareBo = bo;
		// Each share played is added to ShareBoListKeeper, and ShareSearchActivity later shows
		// that list before any search.
		ShareBoListKeeper.addShareBo(instance, bo);
		titleView.setText(bo.getTitle());
		// Counter values raised for the previous share are dropped here in favour of the new
		// share's numbers.
		playCount = bo.getPlayCount();
		playCountText.setText("播放 " + playCount);
		likeCount = bo.getLikeCount();
		likeText.setText("喜欢 " + likeCount);

		vedioView.setVideoURI(Uri.parse(bo.getVedioUrl()));
		vedioView.start();
		// The shown play count goes up only if the server accepts this play report.
		doPlayAction();
		// shareBo was set at the top of this method, so the comment reload requests the new
		// share's comments.
		tab2Handler.refresh();
		// The gift list is bound to its share, so a new share gets a new list.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.share_gift_frame, ShareDetailFragment3.newInstance(bo)).commit();
	}

	@Override
	public void setShareDetalTab1Handler(ShareDetalTab1Handler shareDetalTab1Handler) {
		tab1Handler = shareDetalTab1Handler;
	}

	@Override
	public void appendText(String mess) {
		// Passes text on to the tab-two handler, which appends it to the comment box.
		tab2Handler.appendText(mess);
	}

	@Override
	public void setShareDetalTab2Handler(ShareDetalTab2Handler shareDetalTab2Handler) {
		tab2Handler = shareDetalTab2Handler;
	}

	@Override
	public void setShareDetalTab3Handler(ShareDetalTab3Handler shareDetalTab3Handler) {
		tab3Handler = shareDetalTab3Handler;
	}

	/**
	 * Builds a fresh map on each call, so callers can add keys such as kind or content without
	 * affecting other requests.
	 */
	private Map<String, String> getShareParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", String.valueOf(shareBo.getId()));
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		return params;
	}

	private void doPlayAction() {
		ApiClient.getInstance().doPlayAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				// On return code 0, tab1Handler raises the shown play count; any other code leaves
				// it unchanged.
				if (ApiData.getInstance().doGetReturnMessage(response).getReturnCode() == 0) {
					tab1Handler.playNumPlusOne();
				}
			}
		}, getShareParams());
	}

	private void doLikeAction() {
		// Likes need a logged-in user; otherwise the login dialog is shown and no request is sent.
		if (!Utility.IS_LOGIN) {
			TelvivexUtil.showLoginAlertDialog(instance, "请先登录", "请先登录", "确定");
			return;
		}
		Map<String, String> params = getShareParams();
		params.put("kind", "0");
		ApiClient.getInstance().doLikeAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				// Any non-zero code is reported as an earlier like, whatever the server's message.
				if (ApiData.getInstance().doGetReturnMessage(response).getReturnCode() == 0) {
					likeCount++;
					likeText.setText("喜欢 " + likeCount);
				} else {
					Utility.showToast(instance, "您已经喜欢过!");
				}
			}
		}, params);
	}

	private void doGetUserShareList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hostId", String.valueOf(shareBo.getUserId()));
		params.put("pageNo", "1");
		// Only the first page of 10 shares is requested.
		params.put("pageSize", "10");
		ApiClient.getInstance().getUserShareList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				shareAdapter.setShareBoList(ApiData.getInstance().doParseUserBoList(response));
				shareAdapter.notifyDataSetChanged();
			}
		}, params);
	}

	private void doGetCommentList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", String.valueOf(shareBo.getId()));
		params.put("pageNo", "1");
		// Only the first page of 20 comments is requested.
		params.put("pageSize", "20");
		ApiClient.getInstance().getCommentList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				commentAdapter.setCommentBoList(ApiData.getInstance().doParseCommentBoList(response));
				commentAdapter.notifyDataSetChanged();
			}
		}, params);
	}

	private void doCommentAction() {
		if (!Utility.IS_LOGIN) {
			TelvivexUtil.showLoginAlertDialog(instance, "请先登录", "请先登录", "确定");
			return;
		}
		String content = commentText.getText().toString().trim();
		// Content that is blank after trimming is refused before any request is sent.
		if (content.length() == 0) {
			Utility.showToast(instance, "请输入评论内容!");
			return;
		}
		Map<String, String> params = getShareParams();
		params.put("content", content);
		Utility.showProgressDialog(instance, "发送中...", "发送中...");
		ApiClient.getInstance().doCommentAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				ReturnMessage rm = ApiData.getInstance().doGetReturnMessage(response);
				if (rm.getReturnCode() == 0) {
					// On success the input box is cleared and the comment list is read again.
					commentText.setText("");
					Utility.showToast(instance, "评论成功!");
					tab2Handler.refresh();
				} else {
					Utility.showToast(instance, rm.getMessage());
				}
			}
		}, params);
	}

	@Override
	public void onDestroy() {
		// Stops and releases the video player before the activity goes.
		vedioView.stopPlayback();
		super.onDestroy();
	}
}
