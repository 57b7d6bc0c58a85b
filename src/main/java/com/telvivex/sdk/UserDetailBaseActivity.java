/*
 * Shows a user's profile card built from a User passed in the launching Intent, and lets the
 * viewer follow or unfollow, browse the album and shares, and set or renew cars. onCreate first
 * works out two flags, isSelf (the profile belongs to the signed-in Utility.user) and isHost (star
 * level above zero), and these decide which sections are shown or hidden. Data that is not in the
 * User arrives later through ApiClient requests whose ApiHandler callbacks update the views: the
 * car list, the first page of shares (hosts only), and the point balance. Follow toggling and car
 * actions change userDetail, Utility.user or Utility.amount and then reload the affected data.
 * Several navigation methods have empty bodies here, so the clicks wired to them do nothing unless
 * a subclass overrides them.
 */
package com.telvivex.sdk;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.adapter.UserCardCarListAdapter;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.intent.CarInterface;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyAlertDialog;
import com.telvivex.sdk.views.NoScrollGridView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CarInterface is satisfied by setCarAction, which turns a car choice into either a set-as-current
 * request or a renewal confirmation.
 */
public class UserDetailBaseActivity extends TelvivexBaseActivity implements CarInterface{

	private TextView nameTextView;
	private TextView noShareView;
	private TextView userAccountNum;
	private TextView richDiff;
	private ProgressBar richProgress;
	/**
	 * Same object as this, assigned first in onCreate; the anonymous listeners and callbacks use
	 * it as the Context and to call finish().
	 */
	protected UserDetailBaseActivity instance;
	private ImageView avatarView;
	private ImageView vipView;

	private TextView attNumTextView;
	private TextView fansNumTextView;
	private TextView fansTextView;

	private TextView idTextView;

	private Button attBtn;

	private LinearLayout navBar;
	private ImageButton leftBtn;
	private TextView rightBtn;

	/**
	 * Comes from the Intent extra "userDetail"; the follow callbacks flip its isadd flag, so the
	 * next press of the follow button sends the opposite request.
	 */
	protected User userDetail;
	/**
	 * Points the user holds toward the current rich level; used with richNeed to build the
	 * shortfall text and the progress percentage.
	 */
	private BigInteger richHas;
	/**
	 * Threshold read from Constants.RICH_LEVELS for the current rich level.
	 */
	private BigInteger richNeed;
	private ImageView albumUploadView;

	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult; only
	 * ACTIVITY_GET_ALBUM is issued in this class.
	 */
	private static final int ACTIVITY_GET_IMAGE = 0;
	private static final int ACTIVITY_GET_ALBUM = 1;

	private RelativeLayout shareLayView;
	private LinearLayout shareView;

	private ImageView shareView1;
	private ImageView shareView2;
	private ImageView shareView3;
	private ImageView shareView4;


	private ImageView img1;

	private ImageView img2;

	private ImageView img3;

	private ImageView img4;

	private TextView noAlbumView;
	private LinearLayout albumView;

	private View devideView8;
	private View devideView9;
	private RelativeLayout userCarLay;
	private Button buyCarBtn;
	private TextView carDes;
	private TextView carNumber;
	private View devideTextView;
	private RelativeLayout userAlbumLay;

	private TextView noCarTips;

	private int userId;

	/**
	 * True when the viewed user's star level is above zero; gates the fans count, follow button,
	 * star progress, album and share sections.
	 */
	private boolean isHost = false;
	
	/**
	 * True when the viewed user id equals the signed-in user's id; gates the edit button, balance
	 * line, upload icon, buy-car button and car tips.
	 */
	private boolean isSelf = false;
	
	/**
	 * Shared by every image load here (avatar, album and share thumbnails): the default avatar
	 * stands in while loading, on failure and for an empty URL, and RGB_565 takes 2 bytes per
	 * pixel instead of 4.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.xiu_default_avatar)
					.showImageOnFail(R.drawable.xiu_default_avatar)
					.showImageOnLoading(R.drawable.xiu_default_avatar)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
	/**
	 * Replaced as a whole by each doGetUserCar response; the adapter receives the new list through
	 * setCarList.
	 */
	private List<Car> carList = new ArrayList<Car>();
	private NoScrollGridView carGridView;
	private UserCardCarListAdapter carGridViewAdapter;
	private ApiHandler apiHandler;
	/**
	 * Stays null until the first share request succeeds, so every reader checks for null and empty
	 * before indexing.
	 */
	private List<ShareBo> shareBoList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu_activity_card);
		// The launching Intent must carry a User under "userDetail"; a missing entry gives null
		// and the screen closes at once.
		userDetail = (User) getIntent().getExtras().get("userDetail");
		if (userDetail == null) {
			instance.finish();
			return;
		}
		userId = userDetail.getUserid();
		if (userId == 0) {
			instance.finish();
		}
		if(userDetail.getStarlevel()>0){
			isHost = true;
		}else{
			isHost = false;
		}
		
		// Utility.user must already hold the signed-in user here, since its id decides isSelf.
		if(userId==Utility.user.getUserid()){
			isSelf = true;
		}else{
			isSelf = false;
		}
		
		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		if(isSelf){
			titleView.setText("我的档案");
		}else{
			titleView.setText("TA的档案");
		}
		
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		ImageView rightDevideView = (ImageView) navBar.findViewById(R.id.nav_right_devide);
		rightBtn = (TextView) navBar.findViewById(R.id.logig_right_text);
		// The edit action in the nav bar is offered only on one's own profile.
		if(isSelf){
			rightDevideView.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.VISIBLE);
		}else{
			rightDevideView.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
		}
		
		rightBtn.setText(R.string.xiu2_edit);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});
		rightBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The edit screen replaces this one: finish() right after launch means going back
				// from edit does not return here.
				Intent intent = new Intent(instance, UserEditActivity.class);
				IntentUtils.startPreviewActivity(instance, intent);
				instance.finish();
			}
			
		});

		avatarView = (ImageView) findViewById(R.id.user_avater);
		if(Utility.sdkInt>=14){
			avatarView.setScaleType(ScaleType.CENTER_CROP);
		}

		// For one's own profile a bitmap held in Utility takes precedence over the avatar URL.
		if(isSelf && Utility.getAvaterBitmapTemp()!=null){
			avatarView.setImageBitmap(Utility.getAvaterBitmapTemp());
		}else{
			ImageLoader.getInstance().displayImage(userDetail.getAvarter(), avatarView, options);
		}
		
		nameTextView = (TextView) findViewById(R.id.user_nickname);
		idTextView = (TextView) findViewById(R.id.user_id_text);

		nameTextView.setText(userDetail.getNickname());
		idTextView.setText("ID:"+ userDetail.getUserid());

		vipView = (ImageView) findViewById(R.id.vip_pic);
		int userLevelIndex;
		// Maps grade to a VIP badge index: grade 3 gives 2, any grade above 5 gives 4, and grade 0
		// gives -1, which leaves the badge unset.
		if(userDetail.getGrade()>5){
			userLevelIndex = 4;
		}else{
			userLevelIndex = userDetail.getGrade() - 1;
		}
		if(userLevelIndex>=0){
			vipView.setImageResource(Constants.VIP_URLS[userLevelIndex]);
		}

		attNumTextView = (TextView) findViewById(R.id.user_att_text_num);
		devideTextView =  findViewById(R.id.devide_view);
		fansTextView = (TextView) findViewById(R.id.user_fans_text_view);
		fansNumTextView = (TextView) findViewById(R.id.user_fans_text_num);

		attNumTextView.setText(""+ userDetail.getAttentionNum());
		fansNumTextView.setText(""+ userDetail.getFansNum());

		// Fans count and its divider are shown only for hosts; the follow count is always shown.
		if(!isHost){
			devideTextView.setVisibility(View.GONE);
			fansTextView.setVisibility(View.GONE);
			fansNumTextView.setVisibility(View.GONE);
		}

		attNumTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToAttentAction();
			}
		});

		fansNumTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToFansAction();
			}
		});

		attBtn = (Button) findViewById(R.id.attention_btn);
		// The follow button exists only for other users who are hosts, and its label follows isadd
		// (0 means not yet followed).
		if(isSelf || !isHost){
			attBtn.setVisibility(View.GONE);
		}else{
			if(userDetail.getIsadd()==0){
				attBtn.setText("+加关注");
			}else{
				attBtn.setText("取消关注");
			}
		}

		attBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A signed-out viewer goes to showLoginAlert instead of sending a follow request.
				if (!Utility.IS_LOGIN) {
					showLoginAlert();
				}else {
					doAttentAction(String.valueOf(userId));
				}
			}
		});

		// 如果是主播
		TextView isHostOnlineTextView = (TextView) findViewById(R.id.is_online_text);
		ImageView isHostOnlineImageView = (ImageView) findViewById(R.id.is_online_img);
		// The online indicator appears only for another user who is a host with isonline equal to
		// 1, and its image's drawable must be an AnimationDrawable for the cast and start to work.
		if (isHost && !isSelf && userDetail.getIsonline() == 1) {

			isHostOnlineTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goToRoomAction();
				}
			});
			AnimationDrawable ad = (AnimationDrawable) isHostOnlineImageView.getDrawable();
			ad.start();
		} else {
			isHostOnlineTextView.setVisibility(View.GONE);
			isHostOnlineImageView.setVisibility(View.GONE);
		}

		ImageView starImg1 = (ImageView) findViewById(R.id.star_img1);
		ImageView starImg2 = (ImageView) findViewById(R.id.star_img2);
		TextView starDiffText = (TextView) findViewById(R.id.star_diff);
		RelativeLayout hostLine = (RelativeLayout) findViewById(R.id.host_line_lay);
		ProgressBar hostProgress = (ProgressBar) findViewById(R.id.star_ProgressBar);

		if (isHost) {
			// The current star index is starlevel - 1 and the next is starlevel, each reset to 0
			// when outside 1 to length - 1; starlevel 4 gives 3 and 4, starlevel 1 gives 0 and 1.
			int hostLevel = userDetail.getStarlevel() - 1;
			if (hostLevel <= 0 || hostLevel >= Constants.STAR_URLS_COLOR.length) {
				hostLevel = 0;
			}
			int hostLevelNext = userDetail.getStarlevel();
			if (hostLevelNext <= 0 || hostLevelNext >= Constants.STAR_URLS_COLOR.length) {
				hostLevelNext = 0;
			}

			starImg1.setImageResource(Constants.STAR_URLS_COLOR[hostLevel]);
			starImg2.setImageResource(Constants.STAR_URLS_COLOR[hostLevelNext]);

			BigInteger starNeed;
			// An index beyond the STAR_LEVELS table gives a requirement of 0.
			if (hostLevel >= Constants.STAR_LEVELS.length) {
				starNeed = new BigInteger("0");
			} else {
				starNeed = new BigInteger(Constants.STAR_LEVELS[hostLevel]);
			}

			BigInteger starHas = new BigInteger(String.valueOf(userDetail.getLevelInfo().getLevelscore()));
			// Progress is the percentage of the requirement already scored, truncated to int: 300
			// of 1200 gives 25.
			int numHas = (int) (starHas.doubleValue() / starNeed.doubleValue() * 100);
			hostProgress.setProgress(numHas);

			starDiffText.setText(" 还差 " + (starNeed.subtract(starHas)) + " 积分");

		} else {
			hostLine.setVisibility(View.GONE);
		}

		ImageView richImg1 = (ImageView) findViewById(R.id.rich_img1);
		ImageView richImg2 = (ImageView) findViewById(R.id.rich_img2);

		// Rich level comes from experience divided by 10; the two badges show the current level
		// and the one after it.
		int richLevel = RoomUtils.getRichLevel(userDetail.getExp() / 10);
		richImg1.setImageResource(Constants.RICH_URLS[richLevel]);
		richImg2.setImageResource(Constants.RICH_URLS[richLevel+1]);

		richDiff = (TextView) findViewById(R.id.rich_diff);
		// Shortfall text is need minus held: a need of 5000 with 1250 held shows 3750 and a
		// progress of 25.
		richNeed = new BigInteger(Constants.RICH_LEVELS[richLevel]);
		richHas = new BigInteger(String.valueOf(userDetail.getLevelInfo().getLevelpoint()));
		richDiff.setText(" 还差 " + (richNeed.subtract(richHas)) + " 点券");

		richProgress = (ProgressBar) findViewById(R.id.richProgressBar);
		int richPro = (int) (richHas.doubleValue() / richNeed.doubleValue() * 100);
		richProgress.setProgress(richPro);

		View devideView2 = findViewById(R.id.devide_view_2);
		RelativeLayout userAccountLay = (RelativeLayout) findViewById(R.id.user_acount_line);
		userAccountNum = (TextView) findViewById(R.id.user_acount_num);
		// The balance line shows the shared Utility.amount and offers the pay button only on one's
		// own profile.
		if(isSelf){
			userAccountNum.setText("点券："+ Utility.amount);
			Button payBtn = (Button) findViewById(R.id.pay_btn);
			payBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goToPayAction();
				}
			});
		}else{
			devideView2.setVisibility(View.GONE);
			userAccountLay.setVisibility(View.GONE);
		}

		userAlbumLay = (RelativeLayout) findViewById(R.id.user_album_lay);
		View devideView4 = findViewById(R.id.devide_view_4);
		View devideView5 = findViewById(R.id.devide_view_5);
		if(isHost){
			TextView albumPicNo = (TextView) findViewById(R.id.user_album_pic_count);
			int picNo;
			// A null profile list counts as zero pictures.
			if(userDetail.getProfileList()==null){
				picNo = 0;
			}else{
				picNo = userDetail.getProfileList().size();
			}
			
			albumPicNo.setText(new StringBuilder("相册(数量").append(picNo).append(")").toString());
			albumUploadView =(ImageView) findViewById(R.id.user_album_upload);
			// Upload is offered only when the profile is one's own; isHost is already true inside
			// this branch.
			if(isSelf && isHost){
				albumUploadView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Asks for an openable JPEG; the result returns to onActivityResult under
						// ACTIVITY_GET_ALBUM.
						Intent intent= new Intent (Intent.ACTION_GET_CONTENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType("image/jpeg");
						intent.putExtra("return-data", true);
						startActivityForResult(intent,ACTIVITY_GET_ALBUM);
					}
				});
			}
			else{
				albumUploadView.setVisibility(View.GONE);
			}


			albumView = (LinearLayout) findViewById(R.id.album_view);
			noAlbumView = (TextView) findViewById(R.id.noalbum_view);
			TextView userAlbumMore = (TextView) findViewById(R.id.user_album_more);


			// The "more" link is wired only when pictures exist, and its handler reads the profile
			// list again at click time.
			if(picNo>0){
				userAlbumMore.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(userDetail .getProfileList()==null || userDetail .getProfileList().size()==0){
							return;
						}else{
							int _cnt = userDetail .getProfileList().size();
							// The URLs go into a String array because the album screens read them
							// from the Intent as one.
							String[] imageUrls = userDetail .getProfileList().toArray(new String[_cnt]);
							Intent intent = new Intent(instance, AlbumGridActivity.class);
							intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls);
							IntentUtils.startPreviewActivity(instance, intent);
						}
					}
				});
			}


			if(picNo == 0){
				albumView.setVisibility(View.GONE);
				noAlbumView.setVisibility(View.VISIBLE);
			}else{
				albumView.setVisibility(View.VISIBLE);
				noAlbumView.setVisibility(View.GONE);
			}

			// The four thumbnail slots hand positions 0 to 3 to clickImage.
			img1 = (ImageView) findViewById(R.id.pic_view1);
			img2 = (ImageView) findViewById(R.id.pic_view2);
			img3 = (ImageView) findViewById(R.id.pic_view3);
			img4 = (ImageView) findViewById(R.id.pic_view4);
	    	
			img1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickImage(0);
				}
			});

			img2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickImage(1);
				}
			});

			img3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickImage(2);
				}
			});

			img4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickImage(3);
				}
			});

			// Each slot shows the picture at its own index if the list is long enough, else turns
			// INVISIBLE so the row keeps its spacing; with 2 pictures, slots 3 and 4 are hidden.
			if(userDetail.getProfileList()!=null && userDetail.getProfileList().size()>=1){
				ImageLoader.getInstance().displayImage(userDetail.getProfileList().get(0), img1, options);
			}else{
				img1.setVisibility(View.INVISIBLE);
			}

			if(userDetail.getProfileList()!=null && userDetail.getProfileList().size()>=2){
				ImageLoader.getInstance().displayImage(userDetail.getProfileList().get(1), img2, options);
			}else{
				img2.setVisibility(View.INVISIBLE);
			}

			if(userDetail.getProfileList()!=null && userDetail.getProfileList().size()>=3){
				ImageLoader.getInstance().displayImage(userDetail.getProfileList().get(2), img3, options);
			}else{
				img3.setVisibility(View.INVISIBLE);
			}
			if(userDetail.getProfileList()!=null && userDetail.getProfileList().size()>=4){
				ImageLoader.getInstance().displayImage(userDetail.getProfileList().get(3), img4, options);
			}else{
				img4.setVisibility(View.INVISIBLE);
			}
		}else{
			userAlbumLay.setVisibility(View.GONE);
			devideView4.setVisibility(View.GONE);
			devideView5.setVisibility(View.GONE);
		}

		/***************************car view********************************************************/
		devideView8 = findViewById(R.id.devide_view_8);
		devideView9 = findViewById(R.id.devide_view_9);
		userCarLay =  (RelativeLayout) findViewById(R.id.user_car_lay);
		carDes = (TextView) findViewById(R.id.car_des);
		carNumber = (TextView) findViewById(R.id.car_no);
		if(isSelf){
			carDes.setText("我的座驾");
		}else{
			carDes.setText("TA的座驾");
		}
		buyCarBtn= (Button) findViewById(R.id.buy_car_btn);
		if(isSelf){
			buyCarBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					goToSmallAction();
				}
			});
		}else{
			buyCarBtn.setVisibility(View.GONE);
		}
		carGridView= (NoScrollGridView) findViewById(R.id.carGridView);
		carGridViewAdapter = new UserCardCarListAdapter(instance, carList);
		carGridView.setAdapter(carGridViewAdapter);
		carGridView.setFocusable(false);
		doGetUserCar(String.valueOf(userDetail.getUserid()));
		noCarTips = (TextView) findViewById(R.id.no_car_tips);
		if(isSelf){
			noCarTips.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					goToSmallAction();
				}
			});
		}

		/*****************shareview************************/
		shareLayView = (RelativeLayout) findViewById(R.id.user_host_share_lay);
		shareView = (LinearLayout) findViewById(R.id.share_view);
		noShareView = (TextView) findViewById(R.id.noshare_view);
		TextView shareMoreView = (TextView) findViewById(R.id.share_line1_more);
		shareView1 = (ImageView) findViewById(R.id.share_view1);
		shareView2 = (ImageView) findViewById(R.id.share_view2);
		shareView3 = (ImageView) findViewById(R.id.share_view3);
		shareView4 = (ImageView) findViewById(R.id.share_view4);
		// The list screen is opened with the user id taken from the first share item.
		shareMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(shareBoList==null || shareBoList.size()==0){
					return;
				}else{
					gotoShareListAction(shareBoList.get(0).getUserId());
				}
			}
		});

		shareView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickShare(0);
			}
		});

		shareView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickShare(1);
			}
		});

		shareView3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickShare(2);
			}
		});

		shareView4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickShare(3);
			}
		});

		// Handler for doGetShareData: it parses the response into shareBoList, shows the empty
		// text when nothing comes back, and otherwise fills up to four slots in order, hiding the
		// rest.
		apiHandler= new ApiHandler(){
			@Override
			public void onSuccess(String response) {
				shareBoList = ApiData.getInstance().doParseUserBoList(response);
				if(shareBoList.size()==0){
					shareView.setVisibility(View.GONE);
					noShareView.setVisibility(View.VISIBLE);
				}else{
					noShareView.setVisibility(View.GONE);
					if(shareBoList.size()>=1){
						ImageLoader.getInstance().displayImage(shareBoList.get(0).getPicUrl(), shareView1, options);
					}else{
						shareView1.setVisibility(View.INVISIBLE);
					}
					if(shareBoList.size()>=2){
						ImageLoader.getInstance().displayImage(shareBoList.get(1).getPicUrl(), shareView2, options);
					}else{
						shareView2.setVisibility(View.INVISIBLE);
					}
					if(shareBoList.size()>=3){
						ImageLoader.getInstance().displayImage(shareBoList.get(2).getPicUrl(), shareView3, options);
					}else{
						shareView3.setVisibility(View.INVISIBLE);
					}
					if(shareBoList.size()>=4){
						ImageLoader.getInstance().displayImage(shareBoList.get(3).getPicUrl(), shareView4, options);
					}else{
						shareView4.setVisibility(View.INVISIBLE);
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				shareView.setVisibility(View.GONE);
				noShareView.setVisibility(View.VISIBLE);
			}
		};

		View devideView6 = findViewById(R.id.devide_view_6);
		View devideView7 = findViewById(R.id.devide_view_7);

		// Shares are fetched only for hosts, starting with page 1.
		if(!isHost){
			shareLayView.setVisibility(View.GONE);
			devideView6.setVisibility(View.GONE);
			devideView7.setVisibility(View.GONE);
		}else{
			doGetShareData("1");
		}

	}
	
	/**
	 * Asks for one page of this user's shares; a page size of 4 matches the four thumbnail slots.
	 */
	private void doGetShareData(String pageNo) {
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("pageNo", pageNo);
		pas.put("pageSize", "4");
		pas.put("hostId", String.valueOf(userId));
		ApiClient.getInstance().getUserShareList(apiHandler,pas);
	}

	/**
	 * Adds or removes attention on the user, depending on the current state
	 * @param userIdStr id of the user to follow or unfollow
	 */
	private void doAttentAction(final String userIdStr) {
		// isadd 0 sends an add-follow request, anything else a remove; both send the signed-in
		// user's id and sign with the target id.
		if (userDetail.getIsadd() == 0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(Utility.user.getUserid()));
			params.put("followId", userIdStr);
			params.put("usersign", Utility.user.getSign());

			ApiClient.getInstance().doAddAttentionAction(new ApiHandler() {
				@Override
				public void onSuccess(String response) {
					ReturnMessage msg = ApiData.getInstance().doGetReturnMessage(response);
					// Only return code 0 changes state; any other code leaves the button and flag
					// as they were without a message.
					if (msg.getReturnCode() == 0) {
						userDetail.setIsadd(1);
						attBtn.setText("取消关注");
						Utility.showToast(instance, "新增关注成功!");

						// When the viewed user is the id Utility.user reports from getInHostId,
						// the follow flag on Utility.user is kept in step.
						if(userDetail.getUserid()==Utility.user.getInHostId()){
							Utility.user.setIsadd(1);
						}

						// Broadcasts "com.telvivex.attchange" so other screens can refresh their
						// follow state.
						Intent intent = new Intent("com.telvivex.attchange");
						instance.sendBroadcast(intent);
					}
				}
			}, params);

		} else {
			// Mirror of the add path: same parameters, sent to the remove endpoint.
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(Utility.user.getUserid()));
			params.put("followId", userIdStr);
			params.put("usersign", Utility.user.getSign());
			ApiClient.getInstance().doDelAttentionAction(
					new ApiHandler() {
						@Override
						public void onSuccess(String response) {
							ReturnMessage msg = ApiData.getInstance().doGetReturnMessage(response);
							// On success the flag, label, shared user state and change broadcast
							// are all reset to the unfollowed state.
							if (msg.getReturnCode() == 0) {
								userDetail.setIsadd(0);
								attBtn.setText("+加关注");
								Utility.showToast(instance, "取消关注成功!");
								if(userDetail.getUserid()==Utility.user.getInHostId()){
									Utility.user.setIsadd(0);
								}
								Intent intent = new Intent("com.telvivex.attchange");
								instance.sendBroadcast(intent);
							}
						}
					}, params);
		}
	}

	/**
	 * Ignored unless the profile is one's own; a negative effectDay (for example -1) opens the
	 * renewal confirmation, zero or more sets the car as current.
	 */
	@Override
	public void setCarAction(Car car,int effectDay) {
		if (isSelf){
			if(effectDay<0){
				clickBuyBtn(car);
			}else{
				doSetCarTask(car);
			}
		}
	}

	/**
	 * Sends only the car id; success stores the car on Utility.user and reloads the car list,
	 * failure shows the server's message.
	 */
	private void doSetCarTask(Car car) {
		final Car _car = car;
		int carId = car.getCarID();
		ApiClient.getInstance().doSetCarAction(new ApiHandler(){
			@Override
			public void onSuccess(String response) {
				ReturnMessage rm = ApiData.getInstance().doGetReturnMessage(response);
				if(rm.getReturnCode()==0){
					Utility.showToast(instance, "设置成功!");
					Utility.user.setCarInfo(_car);
					doGetUserCar(String.valueOf(userId));
				}else{
					Utility.showToast(instance, rm.getMessage());
				}
			}
		}, String.valueOf(carId));
	}

	/**
	 * Opens the confirmation dialog for renewing the given car.
	 */
	public void clickBuyBtn(Car car) {
		showLoginAlertDialog(car, "确定维护该汽车?","确定维护该汽车?","确定");
	}

	/**
	 * Builds a confirmation dialog whose positive button dismisses it and then sends the renewal
	 * for the given car.
	 */
	public void showLoginAlertDialog(final Car car, String title, String text,String buttonText) {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
		builder.setTitle(title);
		builder.setMessage(text);

		builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				doBuyCarAction(car);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Renews the car for one month, identified by both carId and itemId and signed with the user's
	 * sign.
	 */
	private void doBuyCarAction(Car car) {
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("userId", String.valueOf(Utility.user.getUserid()));
		pas.put("carId", String.valueOf(car.getCarID()));
		pas.put("itemId", String.valueOf(car.getItemID()));
		pas.put("monthNum", "1");
		pas.put("usersign", Utility.user.getSign());

		ApiClient.getInstance().doCareCarAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				ReturnMessage rm = ApiData.getInstance().doBuyCarAction(response);
				// Success reloads both the car list and the balance, since renewing changes each.
				if(rm.getReturnCode()==0){
					Utility.showToast(instance, "维护成功!");

					doGetUserCar(String.valueOf(userId));
					doGetUserAccount();

				}else{
					Utility.showToast(instance, rm.getMessage());
				}
			}
		}, pas);
	}

	/**
	 * Refreshes the point balance shown on this screen and broadcasts
	 * "com.telvivex.refreshUserInfo" so other screens update as well.
	 */
	private void doGetUserAccount() {
		// Stores the new balance in the shared Utility.amount before updating the label, and any
		// exception from the broadcast is swallowed.
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("userId", String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().getUserAccount(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				Utility.amount = ApiData.getInstance().getUserAccount(response);
				userAccountNum.setText("点券："+ Utility.amount);
				try {
					Intent intent = new Intent("com.telvivex.refreshUserInfo");
					instance.sendBroadcast(intent);
				} catch (Exception e) {
				}
			}
		}, pas);
	}

	/**
	 * The navigation hooks from here to showLoginAlert have empty bodies, so the clicks wired to
	 * them in onCreate do nothing here.
	 */
	public void goToAttentAction() {
	}

	public void goToFansAction() {
	}

	public void goToSmallAction() {
	}

	public void goToPayAction() {
	}

	public void goToRoomAction() {
	}

	public void showLoginAlert() {
	};

	/**
	 * On success the car section is shown and carList replaced; a non-empty list goes to the
	 * adapter, and an empty one shows a buy tip to the owner, hides the section for another host,
	 * or shows a plain tip for other users.
	 */
	private void doGetUserCar(String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		ApiClient.getInstance().getUserCarList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				devideView8.setVisibility(View.VISIBLE);
				devideView9.setVisibility(View.VISIBLE);
				userCarLay.setVisibility(View.VISIBLE);

				carList = ApiData.getInstance().getUserCarList(response);
				// The count label is set from the new list before the empty check.
				carNumber.setText("共 "+carList.size()+" 辆");
				if(carList.size()>0){
					carGridViewAdapter.setCarList(carList);
					carGridViewAdapter.notifyDataSetChanged();
				}else{
					if(isSelf){
						noCarTips.setText("您目前还没有自己的座驾，去买车点击我!");
					}else if(isHost){
						devideView8.setVisibility(View.GONE);
						devideView9.setVisibility(View.GONE);
						userCarLay.setVisibility(View.GONE);

					}else{
						noCarTips.setText("TA目前还没有自己的座驾...");
					}
					// Reached for every empty list, including the host case where the whole
					// section was just hidden.
					noCarTips.setVisibility(View.VISIBLE);
				}
			}
		}, params);
	}

	/**
	 * Positions past the end of the list are ignored: with 2 shares, position 2 needs size 3 and
	 * nothing happens.
	 */
	private void clickShare(int position) {
		if(shareBoList==null || shareBoList.size()==0){
			return;
		}else{
			if(shareBoList.size()>=position+1){
				gotoShareDetailAction(shareBoList.get(position));
			}else{
				return;
			}
		}
	}

	/**
	 * Hook that receives the chosen share; its body is empty here.
	 */
	public void gotoShareDetailAction(ShareBo shareBo) {

	}

	public void gotoShareListAction(int hostId) {
	}

	/**
	 * Passes the whole picture list plus the tapped position, so the viewer opens at that picture
	 * with the rest available.
	 */
	private void clickImage(int position) {
		if (userDetail .getProfileList()==null || userDetail .getProfileList().size()==0){
			return;
		}else{
			int _cnt = userDetail .getProfileList().size();
			String[] imageUrls= userDetail .getProfileList().toArray(new String[_cnt]);
			Intent intent = new Intent(instance, AlbumActivity.class);
			intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls);
			intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
			IntentUtils.startPreviewActivity(instance, intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled pick does nothing.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == ACTIVITY_GET_IMAGE){
				// The camera result's "data" bitmap is shown as the avatar at once and uploaded
				// without a callback, so no success or failure is reported.
				Bitmap cameraBitmap = (Bitmap) data.getExtras().get("data");
				avatarView.setImageBitmap(cameraBitmap);

				RequestParams params = new RequestParams();
				params.put("userId", String.valueOf(Utility.user.getUserid()));
				params.put("image", Utility.Bitmap2InputStream(cameraBitmap));
				ApiClient.getInstance().doUploadAvatar(params);

			}else if(requestCode==ACTIVITY_GET_ALBUM){
				// The chosen content is opened as a stream through the ContentResolver and
				// uploaded with the user id.
				ContentResolver resolver = getContentResolver();
				try {
					Uri originalUri = data.getData();
					RequestParams params = new RequestParams();
					params.put("userId", String.valueOf(Utility.user.getUserid()));
					params.put("image", resolver.openInputStream(Uri.parse(originalUri.toString())));

					// The sign is computed from a map holding only userId, so the image is not
					// part of it.
					Map<String, String> paramsForSign = new HashMap<String, String>();
					paramsForSign.put("userId", String.valueOf(Utility.user.getUserid()));
					params.put("sign",ApiClient.getInstance().getSignParam(paramsForSign));

					ApiClient.getInstance().doUploadAlbum(params,new ApiHandler(){
						
						@Override
						public void onSuccess(String response) {
							Utility.showToast(instance, "上传成功!");
						}
						
						@Override
						public void onFailure(Throwable error, String content) {
							Utility.showToast(instance, "上传失败!");
						}
					});
				} catch (Exception e) {
					// Any failure opening or sending the image is only logged at verbose level.
					Log.v("UserDetailBaseActivity", e.getMessage());
				}

			}
		}
	}
	

}
