package com.telvivex.androidmeinvzbj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivex.androidim.EmoListActivity;
import com.telvivex.androidim.ImFaceFragment;
import com.telvivex.androidim.ImFaceTabFragment;
import com.telvivex.androidim.SoundMeter;
import com.telvivex.androidim.adapter.ChatSoundViewAdapter;
import com.telvivex.androidim.adapter.ImChatTabAdapter;
import com.telvivex.androidim.intent.GifEmoInterface;
import com.telvivex.androidim.intent.PicInterface;
import com.telvivex.androidim.listview.InfiniteScrollListView;
import com.telvivex.androidim.listview.InfiniteScrollListView.LoadingMode;
import com.telvivex.androidim.listview.InfiniteScrollListView.StopPosition;
import com.telvivex.androidim.model.BaseModel;
import com.telvivex.androidim.model.CmdEnum;
import com.telvivex.androidim.sharedpref.ImVersionKeeper;
import com.telvivex.androidim.socket.ImServer;
import com.telvivex.androidim.socket.MessageHandler;
import com.telvivex.androidim.sqllite.EmoDetail;
import com.telvivex.androidim.sqllite.GroupSystemMessage;
import com.telvivex.androidim.sqllite.GroupUsers;
import com.telvivex.androidmeinvzbj.common.TelvivexUtil;
import com.telvivex.sdk.AlbumActivity;
import com.telvivex.sdk.PagerGiftFrag;
import com.telvivex.sdk.PagerGiftFragBase;
import com.telvivex.sdk.PagerGiftFragment2;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.handler.ShareDetalTab1Handler;
import com.telvivex.sdk.intent.ChatHandler;
import com.telvivex.sdk.intent.ImRoomTab1Interface;
import com.telvivex.sdk.intent.ImRoomTab3Interface;
import com.telvivex.sdk.intent.ShareDetalTab1Interface;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.sqllite.GroupIm;
import com.telvivex.sdk.sqllite.GroupMessage;
import com.telvivex.sdk.util.ParterEnum;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 
 * 聊天室界面
 */
public class ImChatRoomActivity extends FragmentActivity implements
		GifEmoInterface,ShareDetalTab1Interface,ImRoomTab1Interface,PicInterface,ImRoomTab3Interface,GiftInterface {
	/**
	 * Set only by the global layout listener when the keyboard is first measured, so it stays 0
	 * until then; the popup touch interceptors and showFaceGifPop use it to turn popup-relative Y
	 * values into window Y values.
	 */
	private int screenHeight = 0;// 屏幕高度
	/**
	 * Filled once in onCreate by getStatusHeight and subtracted when the gif preview popup is
	 * placed.
	 */
	private int statusHeight = 0;// 状态栏高度
	private PopupWindow moreLayPop;// 加号更多窗口
	private PopupWindow gifPop;// gif表情预览窗口
	private RelativeLayout moreLayPopView;// 加号更多view
	private RelativeLayout mView;// 主窗口view
	private RelativeLayout wordSayLay;// 文字语音切换后的总view
	private LinearLayout popInfoView;// 右侧信息view
	private PopupWindow popInfoWin;// 右侧信息窗口
	private EditText mEditTextContent;//聊天输入
	private ViewPager mPager;//主界面上下左右滑动的对象
	
	
	private TabPageIndicator mIndicator;// 顶部tab指示器
	
	private ChatSoundViewAdapter mAdapter;// 聊天列表的适配器
	private InfiniteScrollListView mListView;//聊天list列表
	/**
	 * Holds only kind 1 messages: MyHandler appends to it and then passes the same list to
	 * mAdapter through setGroupMessageList.
	 */
	private List<GroupMessage> groupMessageList = new ArrayList<GroupMessage>();// 语音消息列表

	/**
	 * Registered by a tab through setChatHandler; while it is null, non-voice messages are still
	 * saved by MyHandler but are not shown live.
	 */
	private ChatHandler chatHandler;
	
	/**
	 * True while the press-to-say bar replaces the text box; onTouchEvent records only while this
	 * is true.
	 */
	private boolean btn_vocie = false;// 是否处于语音输入模式
	private TextView longPressToSayBtn;// 按住说话按钮
	private TextView cancleTextView;// 取消发送
	private Button sendBtn; //发送按钮
	private ImageView addImg;// 添加工具
	private ImageView volume;
	private RelativeLayout soundView;// 音频信息大背景
	private LinearLayout voice_rcd_hint_rcding;// 录音中提示
	private LinearLayout voice_rcd_hint_tooshort;// 录音太短提示
	
	private ImageView faceImg;// 表情图标
	private RelativeLayout moreFacePopView;// 表情view
	private PopupWindow moreFacePop;// 表情pop
	//表情图
	private RelativeLayout gifPopView;
	private GifImageView gifPopImg;
	private ProgressBar gifLoadingView;
	/**
	 * Screen position of the emoji being previewed, stored by setFaceGifPopPosition and read by
	 * the next showFaceGifPop call.
	 */
	private int gifPosX,gifPosY;
	
	private Fragment imFaceFragment;// 表情面板
	
	/**
	 * The starting value 100 is below the 150 threshold on purpose: until the layout listener
	 * measures a real keyboard, a click on the plus or face button only asks for the keyboard and
	 * the panel is opened later by that listener. The listener measures only while the value is at
	 * most 150, so after the first measurement the value is kept.
	 */
	private int keybordHeight = 100;// 默认键盘尺寸 如果有一些键盘高度不同的手机，那么将在软键盘回调中计算遮盖后的高
	/**
	 * Pending-open flags: a click sets one when the keyboard has not been measured yet, and the
	 * layout listener clears it after opening the matching panel.
	 */
	private Boolean isClickAdd = false;// 是否点击了加号按钮
	private Boolean isClickFace = false;// 是否点击了表情按钮

	/**
	 * The hide methods set it to the other panel's number (hideAddPop gives 2, hideFacePop gives
	 * 1), so the click handlers read it as the panel that should stay on top.
	 */
	private int popWindowIndex = 0; // 当前弹出的pop 1为加号pop 2为表情pop 0为点击了外部

	private InputMethodManager manager;
	private Room room;
	
	private View selGiftView;

	/**
	 * Same object as this; kept so the anonymous listeners can pass the activity as a Context.
	 */
	private ImChatRoomActivity instance;
	private int groupId;
	private GroupIm groupIm; 
	
	private LinearLayout leftBtn;// 左侧返回按钮

	private SoundMeter mSensor;
	
	private long startVoiceT, endVoiceT;
	private String voiceName;
	
	//房间切换栏
	private ImChatTabAdapter tab1Adapter;
	
	/**
	 * One placeholder image covers loading, empty URI and failure; RGB_565 stores 2 bytes per
	 * pixel instead of the 4 of ARGB_8888.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.xiu2_im_default_bg)
		.showImageForEmptyUri(R.drawable.xiu2_im_default_bg)
		.showImageOnFail(R.drawable.xiu2_im_default_bg).cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
 
	/**
	 * Member cache keyed by user id, filled in onCreate from the database and refreshed by
	 * MyHandler on member-list replies; read for nicknames in addNewGroupMessage and
	 * userImgClickAction.
	 */
	private SparseArray<GroupUsers> groupUsersArray = new SparseArray<GroupUsers>();

	@Override
	public void onDestroy() {
		// Each destroy of this activity logs the shared ImServer out before the framework
		// teardown.
		ImServer.getInstance().logoutIm();
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 除去title
		setContentView(R.layout.im2_activity_chat);
		instance = this;
		groupIm = (GroupIm)getIntent().getExtras().get("groupIm");
		groupId = groupIm.getGroupId();
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		statusHeight = getStatusHeight(instance);

		leftBtn = (LinearLayout)findViewById(R.id.room_back_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});

		// Loaded up front so sender names are known for messages that arrive before the server
		// sends a fresh member list.
		List<GroupUsers> groupUsersList = DataSupport.where("groupId = ? ", String.valueOf(groupId)).find(GroupUsers.class);
		if(groupUsersList != null){
			for(GroupUsers us:groupUsersList){
				groupUsersArray.put(us.getUserId(), us);
			}
		}
		
		initView();
		initPopMoreView();
		initPopFaceView();
		initPopInfoView();
		initData();
		
		initFragmentView();
		
		doSocketStart();
		
		// Upload reply for voice clips: on code 0 the server's file id and length from "info" are
		// sent to the group over the socket; any other code shows a failure toast, and a reply
		// that cannot be parsed ends without a message.
		soundHandler = new AsyncHttpResponseHandler() { 
			@Override
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
				Utility.showToast(instance, "请求异常");
			}
			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				try{
					JSONObject jsonObj = new JSONObject(response);
					if(jsonObj.getInt("code") == 0){
						JSONObject infoJson = jsonObj.getJSONObject("info");
						int soundLength = infoJson.getInt("length");
						ImServer.getInstance().SendSoundMessage(infoJson.getLong("id"),groupId,soundLength);
					}else{
						Utility.showToast(instance, "发送失败!");
					}
				}catch(Exception e){
					
				}
			}
		};
	}
	
	/**
	 * Builds the 110 by 110 dp menu that drops down from the top-right button, with entries for
	 * group info, entering the linked live room and reporting.
	 */
	private void initPopInfoView(){
		ImageButton rightBtn2 = (ImageButton)findViewById(R.id.pop_info_btn);
		rightBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopSettingsView(v);
			}
		});

		popInfoView = (LinearLayout) LayoutInflater.from(instance.getApplicationContext()).inflate(
				R.layout.im_pop_room_info, null);
		
		popInfoWin = new PopupWindow(popInfoView, Utility.dip2px(110.0f), Utility.dip2px(110.0f),
				false);
		// A background drawable together with outside-touchable and focusable lets the popup close
		// on outside taps and the back key.
		popInfoWin.setBackgroundDrawable(new BitmapDrawable());// 响应返回键
		popInfoWin.setOutsideTouchable(true);
		popInfoWin.setFocusable(true);
		popInfoWin.setAnimationStyle(R.style.AnimationFadeTopRight);
		
		RelativeLayout groupInfo = (RelativeLayout)popInfoView.findViewById(R.id.group_info_btn_lay);
		groupInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popInfoWin.dismiss();
				Intent intent = new Intent();
				intent.setClass(instance, ImGroupInfoActivity.class);
				intent.putExtra("groupId", groupId);
				IntentUtils.startPreviewActivity(instance, intent);
			}
		});
		
		RelativeLayout roomBtn = (RelativeLayout)popInfoView.findViewById(R.id.room_btn_lay);
		roomBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int _roomId;
				// A room id of 0 means the group has no separate room, so the group id is searched
				// as the room id; for example roomId 0 and groupId 42 search for room "42".
				if(groupIm.getRoomId() == 0){
					_roomId = groupIm.getGroupId();
				}else{
					_roomId = groupIm.getRoomId();
				}
				doInRoomById(String.valueOf(_roomId));
			}
		});
		
		RelativeLayout jubaoBtn = (RelativeLayout)popInfoView.findViewById(R.id.jubao_btn_lay);
		jubaoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popInfoWin.dismiss();
				Utility.showToast(instance, "感谢您的举报,我们将尽快处理!");
			}
		});
	}

	
	/**
	 * Shows the menu under the button, moved left by the popup's 110 dp width and then right by 66
	 * pixels, so it opens toward the left of the anchor.
	 */
	private void showPopSettingsView(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popInfoWin.showAsDropDown(v, -Utility.dip2px(110.0f)+55+11, 0);
	}
	
	
	/**
	 * 初始化加号点击操作
	 */
	public void initPopMoreView() {
		mView =  (RelativeLayout) findViewById(R.id.main_view);
		
		addImg = (ImageView) findViewById(R.id.btn_send_add);// 图标的点击事件
		addImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A plus click always switches back to text mode first, so the panel opens over
				// the text box's keyboard.
				longPressToSayBtn.setVisibility(View.GONE);
				wordSayLay.setVisibility(View.VISIBLE);
				btn_vocie = false;
				chatModeBtn.setImageResource(R.drawable.im_chat_mike);
				mEditTextContent.requestFocus();
				isClickAdd = true;
				// With no measured keyboard yet, only the keyboard is requested; isClickAdd then
				// makes the layout listener open the panel once the height is known.
				if (keybordHeight <= 150) {
					showSoftKeybord(0);
				} else {
					if (moreLayPop.isShowing()) {
						// Both panels showing with the face panel on top (index 2): the plus panel
						// is shown again to bring it to the top instead of closing it.
						if (moreFacePop.isShowing()
								&& popWindowIndex == 2) {
							hideAddPop();
							showAddPop();
						} else if (moreFacePop.isShowing()) {
							hideFacePop();
							hideAddPop();
						}else {
							hideAddPop();
						}
					} else {//显示加号面板
						// Flag 1 is SHOW_IMPLICIT; the panel gets the measured keyboard height and
						// is shown at the bottom over the keyboard area.
						showSoftKeybord(1);
						moreLayPop.setHeight(keybordHeight);
						moreLayPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
						showAddPop();		
					}
				}
			}
		});

		moreLayPopView = (RelativeLayout) LayoutInflater.from(instance.getApplicationContext()).inflate(
				R.layout.im_pop_chat_more, null);

		// Created full size but its height is reset to keybordHeight before every show.
		moreLayPop = new PopupWindow(moreLayPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);// 窗口的宽高
		moreLayPop.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
		moreLayPop.setOutsideTouchable(true);
		moreLayPop.setFocusable(false);
		moreLayPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		moreLayPop.setAnimationStyle(0);
		
		// ACTION_OUTSIDE taps that land on the face or plus button are consumed (return true), so
		// the popup does not treat them as outside taps and the button's own click decides what to
		// toggle. The popup top sits at screenHeight - keybordHeight, which is added to the event
		// Y; for example 1920 - 820 + (-60) gives window Y 1040, checked against the button's
		// window location and visible size. Any other outside tap resets popWindowIndex to 0 and
		// lets the popup dismiss.
		moreLayPop.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					int[] location = new int[2];
					faceImg.getLocationInWindow(location);
					int btn_rc_Y = location[1];
					int btn_rc_X = location[0];
					Rect globeRect = new Rect();
					faceImg.getLocalVisibleRect(globeRect);
					
					float _x = event.getX();
					float _y = screenHeight - keybordHeight + event.getY();
					if (_y > btn_rc_Y
							&& _x > btn_rc_X
							&& _y < globeRect.height()+btn_rc_Y
							&& _x < globeRect.width()+btn_rc_X) {
						return true;
					}
				}
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					int[] location = new int[2];
					addImg.getLocationInWindow(location);
					int btn_rc_Y = location[1];
					int btn_rc_X = location[0];
					Rect globeRect = new Rect();
					addImg.getLocalVisibleRect(globeRect);
					
					float _x = event.getX();
					float _y = screenHeight - keybordHeight + event.getY();
					if (_y > btn_rc_Y
							&& _x > btn_rc_X
							&& _y < globeRect.height()+btn_rc_Y
							&& _x < globeRect.width()+btn_rc_X) {
						return true;
					}
				}
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindowIndex = 0;
				}
				return false;
			}
		});
		
		// Watches layout changes to detect the keyboard: a gap above 150 px between the root view
		// and mView counts as a keyboard.
		mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				int heightDiff = mView.getRootView().getHeight()- mView.getHeight();
				if (heightDiff > 150 && keybordHeight <= 150) {// 如果高度差超过150像素，就很有可能是有软键盘
					Rect frame = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(
							frame);

					Rect r = new Rect();
					mView.getWindowVisibleDisplayFrame(r);
					screenHeight =mView.getRootView().getHeight();
					// Keyboard height is the root height minus the visible frame height minus the
					// status bar top; for example 1920 - (1100 - 63) - 63 gives 820.
					keybordHeight = (screenHeight - (r.bottom - r.top) - frame.top);// 软键盘的高度计算，还是蛮暴力的一种方式

					// Opens whichever panel was clicked before the height was known, now at the
					// measured height.
					if (isClickAdd) {
						isClickAdd = false;
						moreLayPop.setHeight(keybordHeight);
						moreLayPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
						showAddPop();
					}
					if (isClickFace) {
						isClickFace = false;
						showSoftKeybord(1);
						moreFacePop.setHeight(keybordHeight);
						showFacePop();
					}
					
				} else if (heightDiff <= 150 && keybordHeight >= 150) {
					hideAddPop();
					hideFacePop();
				}
			}
		});
		
		
		// Upload reply for pictures: on code 0 only the returned file id is sent to the group over
		// the socket.
		picHander = new AsyncHttpResponseHandler() { 
			@Override
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
				Utility.showToast(instance, "请求异常");
			}
			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				try{
					JSONObject jsonObj = new JSONObject(response);
					if(jsonObj.getInt("code") == 0){
						JSONObject infoJson = jsonObj.getJSONObject("info");
						ImServer.getInstance().SendPicMessage(infoJson.getLong("id"),groupId);
					}else{
						Utility.showToast(instance, "发送失败!");
					}
				}catch(Exception e){
					
				}
			}
		};
		
		// Camera writes to temp.jpg at the external storage root, which onActivityResult reads
		// back for ACTIVITY_TAKE_IMAGE; the gallery choice asks any openable image provider and
		// comes back as ACTIVITY_GET_IMAGE.
		LinearLayout morePicBtn = (LinearLayout) moreLayPopView.findViewById(R.id.more_pic);
		morePicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeybord();
				MyAlertDialog.Builder netStatusDialog = new MyAlertDialog.Builder(instance);
		    	netStatusDialog.setTitle("发送图片");
		    	netStatusDialog.setMessage("发送图片");
		    	netStatusDialog.setPositiveButton("拍照", new DialogInterface.OnClickListener(){
	 				public void onClick(DialogInterface dialog, int which) {
	 					Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
	 					intent1.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
	 							Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
	 					startActivityForResult(intent1, ACTIVITY_TAKE_IMAGE);
	 	 				dialog.dismiss();
	 				}
	 			});     	
		    	netStatusDialog.setNegativeButton("相册", new DialogInterface.OnClickListener(){
	 				public void onClick(DialogInterface dialog, int which) {
	 					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	 					intent.addCategory(Intent.CATEGORY_OPENABLE);
	 					intent.setType("image/*");
	 					intent.putExtra("return-data", true);
	 					startActivityForResult(intent,ACTIVITY_GET_IMAGE);
	 					dialog.dismiss();
	 				}
	 			});
		    	netStatusDialog.show();
			}
		});
		
		LinearLayout moreGameBtn = (LinearLayout) moreLayPopView.findViewById(R.id.more_game);
		moreGameBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeybord();
				Intent intent = new Intent(instance,GameListActivity.class);
				IntentUtils.startPreviewActivity(instance, intent);
			}
		});
		
		LinearLayout moreEmoBtn = (LinearLayout) moreLayPopView.findViewById(R.id.more_emo);
		moreEmoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeybord();
				gotoEmoListDownLoad();
			}
		});
		
		LinearLayout moreGiftBtn = (LinearLayout) moreLayPopView.findViewById(R.id.more_gift);
		moreGiftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeybord();
				// Index 1 shows the gift fragment.
				setFragmentSelection(1);
			}
		});
	}
	
	/**
	 * Wires the face button and its panel, the panel's fragment and the gif preview popup.
	 */
	public void initPopFaceView() {
		faceImg = (ImageView) findViewById(R.id.face_add_btn);
		faceImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditTextContent.requestFocus();

				// The panel view starts inside the decor view; before its first show it is made
				// visible and detached, because the popup cannot host a view that still has a
				// parent.
				if(moreFacePopView.getVisibility() == View.GONE){
					moreFacePopView.setVisibility(View.VISIBLE);
					ViewGroup decor = (ViewGroup) instance.getWindow().getDecorView();
					decor.removeView(moreFacePopView);
				}
		
				// Same flow as the plus button: with no measured keyboard, isClickFace defers
				// opening to the layout listener.
				if (keybordHeight <= 150) {
					isClickFace = true;
					showSoftKeybord(0);
				} else {
					if (moreFacePop.isShowing()) {
						// Both panels showing with the plus panel on top (index 1): the face panel
						// is shown again to bring it forward.
						if (moreLayPop.isShowing()
								&& popWindowIndex == 1) {
							hideFacePop();
							showFacePop();
						} else if (moreLayPop.isShowing()) {
							hideAddPop();
							hideFacePop();
						} else{
							hideFacePop();
						}
					} else {
						showSoftKeybord(1);
						moreFacePop.setHeight(keybordHeight);
						showFacePop();
					}
				}
			}
		});

		// The panel is added hidden to the decor view so that the fragment transaction below can
		// find R.id.face_frame in the activity's view hierarchy.
		ViewGroup decor = (ViewGroup) instance.getWindow().getDecorView();
		moreFacePopView = (RelativeLayout) LayoutInflater.from(instance.getApplicationContext()).inflate(
				R.layout.im_face_frame, null);
		moreFacePopView.setVisibility(View.GONE);
		decor.addView(moreFacePopView);
		
		// API level 14 and above get the tabbed emoji fragment; older levels get the plain one.
		if (Utility.sdkInt > 13) {
			imFaceFragment = new ImFaceTabFragment();	
		} else {
			imFaceFragment = new ImFaceFragment();				
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.face_frame, imFaceFragment).commit();
		moreFacePop = new PopupWindow(moreFacePopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);// 窗口的宽高
		moreFacePop.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
		moreFacePop.setOutsideTouchable(true);
		moreFacePop.setFocusable(false);
		moreFacePop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		moreFacePop.setAnimationStyle(0);
		
		// Same outside-tap handling as the plus panel, so clicks on either button reach their own
		// listeners.
		moreFacePop.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					int[] location = new int[2];
					faceImg.getLocationInWindow(location);
					int btn_rc_Y = location[1];
					int btn_rc_X = location[0];
					Rect globeRect = new Rect();
					faceImg.getLocalVisibleRect(globeRect);
					
					float _x = event.getX();
					float _y = screenHeight - keybordHeight + event.getY();
					if (_y > btn_rc_Y
							&& _x > btn_rc_X
							&& _y < globeRect.height()+btn_rc_Y
							&& _x < globeRect.width()+btn_rc_X) {
						return true;
					}
				}
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					int[] location = new int[2];
					addImg.getLocationInWindow(location);
					int btn_rc_Y = location[1];
					int btn_rc_X = location[0];
					Rect globeRect = new Rect();
					addImg.getLocalVisibleRect(globeRect);
					
					float _x = event.getX();
					float _y = screenHeight - keybordHeight + event.getY();
					if (_y > btn_rc_Y
							&& _x > btn_rc_X
							&& _y < globeRect.height()+btn_rc_Y
							&& _x < globeRect.width()+btn_rc_X) {
						return true;
					}
				}
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindowIndex = 0;
				}
				return false;
			}
		});
		
		// Small preview popup that plays a gif emoji above the finger while the user presses it.
		gifPopView = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.im_item_face_gif_pop, null);
		gifPopImg = (GifImageView)gifPopView.findViewById(R.id.gift_im_img);
		gifLoadingView = (ProgressBar)gifPopView.findViewById(R.id.loading_progress);
		
		gifPop = new PopupWindow(gifPopView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);// 窗口的宽高
		gifPop.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
		gifPop.setOutsideTouchable(true);
		gifPop.setFocusable(false);
		gifPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		gifPop.setAnimationStyle(0);
	}
	
	
	/**
	 * 展示pop
	 */
	@Override
	public void showFaceGifPop(EmoDetail detail){
		gifLoadingView.setVisibility(View.VISIBLE);
		int popX = Utility.dip2px(160.0f)/2;
		int _x = Math.min(Math.max(gifPosX-popX, Utility.dip2px(10.0f)), Utility.screenWidth-popX*2-Utility.dip2px(10.0f));
		int _y = screenHeight-statusHeight-keybordHeight+gifPosY-popX-Utility.dip2px(20.0f);
		
		gifPop.showAtLocation(mView, Gravity.LEFT|Gravity.TOP, _x, _y);
		String url = detail.getUrl();
		// 如果图片在缓存中已经存在，则直接读取，不进行下载
		File cache = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
		if (cache != null) {
			String imgPath = ImageLoader.getInstance().getDiskCache().get(url).getAbsolutePath();
			try {
				GifDrawable gifFromResource = new GifDrawable(new File(imgPath));
				gifLoadingView.setVisibility(View.GONE);
				gifPopImg.setImageDrawable(gifFromResource);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String fileDic = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath();
			String filePath = new StringBuilder(fileDic).append("/").append(new HashCodeFileNameGenerator().generate(url)).toString();
			FinalHttp fh = new FinalHttp();
			fh.download(url, filePath, true, new AjaxCallBack<File>() {
				@Override
				public void onLoading(long count, long current) {}
				@Override
				public void onSuccess(File t) {
					try {
						GifDrawable gifFromResource = new GifDrawable(t);
						gifLoadingView.setVisibility(View.GONE);
						gifPopImg.setImageDrawable(gifFromResource);
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	@Override
	public void hideFaceGifPop() {
		gifPop.dismiss();
	}
	
	@Override
	public void setFaceGifPopPosition(int x, int y) {
		gifPosX = x;
		gifPosY = y;
	}
	
	/**
	 * Registers MyHandler with MessageHandler before logging in, so replies to the login already
	 * have a receiver; runs off the main thread and is run again by MyHandler after a server
	 * login.
	 */
	private void doSocketStart(){
		new Thread(){
			@Override  
			public void run(){
				MessageHandler.getInstance().setHandler(getHandler());
				ImServer.getInstance().loginIm(groupId);
			}
		}.start();
	}

	/**
	 * 显示表情pop
	 */
	public void showFacePop() {
		// Index 2 marks the face panel as the one on top.
		moreFacePop.showAtLocation(mView.getRootView(), Gravity.BOTTOM, 0, 0);
		popWindowIndex = 2;
	}

	/**
	 * 隐藏表情pop
	 */
	public void hideFacePop() {
		// Dismissing a popup that is not showing does nothing, so this is safe to call in any
		// panel state, but it still sets popWindowIndex to 1.
		if (moreFacePop != null) {
			moreFacePop.dismiss();
			popWindowIndex = 1;
		}
	}

	/**
	 * 显示加号pop
	 */
	public void showAddPop() {
		// Index 1 marks the plus panel as the one on top.
		moreLayPop.showAtLocation(mView.getRootView(), Gravity.BOTTOM, 0, 0);
		popWindowIndex = 1;
	}

	/**
	 * 隐藏加号pop
	 */
	public void hideAddPop() {
		// Like hideFacePop, it sets popWindowIndex to 2 even if the plus panel was not showing.
		if (moreLayPop != null) {
			moreLayPop.dismiss();
			popWindowIndex = 2;
		}
	}

	private ImageView chatModeBtn;//切换声音文字图标
	
	private View rcChat_popup ;
	/**
	 * 总的初始化
	 */
	public void initView() {
		soundView = (RelativeLayout)findViewById(R.id.share_vedio_info);
		soundView.getLayoutParams().height = Utility.screenWidth*3/4;
		
		ImageView roomImg = (ImageView)findViewById(R.id.share_vedio_img);
		// Without an image URL in the GroupIm, the picture is loaded from a base URL read from a
		// system property (with a built-in default) plus "/<roomId>.jpg".
		if(groupIm.getImgUrl() == null|| groupIm.getImgUrl().equals("")){
			ImageLoader.getInstance().displayImage(System.getProperty("telvivex.imagecdn.url", "http://image5.cdn.example") + "/"+groupIm.getRoomId()+".jpg",roomImg,
					options);
		}else{
			ImageLoader.getInstance().displayImage(groupIm.getImgUrl(),roomImg,
					options);
		}
		
		sendBtn = (Button) findViewById(R.id.btn_send);
		sendBtn.setVisibility(View.GONE);//有输入内容时才显示发送按钮
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		
		longPressToSayBtn = (TextView) findViewById(R.id.press_to_say);//按住说话框
		wordSayLay = (RelativeLayout) findViewById(R.id.word_say_lay);//文字说话框
		cancleTextView = (TextView) findViewById(R.id.cancle_text);//释放取消

		chatModeBtn = (ImageView) findViewById(R.id.chat_mode_btn);
		
		volume = (ImageView) findViewById(R.id.volume);
		rcChat_popup  = findViewById(R.id.rcChat_popup);
		
		voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		
		mSensor = new SoundMeter();
		
		mEditTextContent = (EditText) findViewById(R.id.chat_sendmessage);
		mEditTextContent.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Input that is empty after trimming, whitespace only included, shows the plus
				// button; any other text swaps in the send button.
				String text = s.toString().trim();
				if(text == null || text.equals("")){
					sendBtn.setVisibility(View.GONE);
					addImg.setVisibility(View.VISIBLE);
				}else{
					sendBtn.setVisibility(View.VISIBLE);
					addImg.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		//文字按住切换
		chatModeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching to voice hides the keyboard and shows the press-to-say bar; switching
				// back shows the text box and focuses it.
				if (btn_vocie) {
					longPressToSayBtn.setVisibility(View.GONE);
					wordSayLay.setVisibility(View.VISIBLE);
					btn_vocie = false;
					chatModeBtn.setImageResource(R.drawable.im_chat_mike);
					mEditTextContent.requestFocus();
				} else {
					hideSoftKeybord();
					longPressToSayBtn.setVisibility(View.VISIBLE);
					wordSayLay.setVisibility(View.GONE);
					btn_vocie = true;
					chatModeBtn.setImageResource(R.drawable.im_chat_keybord);
				}
			}
		});

		//按住说话监听，录音由onTouchEvent处理
		longPressToSayBtn.setOnTouchListener(new OnTouchListener() {
			// Returns false so this listener does not consume the touch itself.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	@SuppressLint("InflateParams")
	public void initData() {
		mPager = (ViewPager)findViewById(R.id.pager_chat_room);
		tab1Adapter = new ImChatTabAdapter(getSupportFragmentManager(), groupId);
		mPager.setAdapter(tab1Adapter);
		
		mIndicator = (TabPageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		
		// 初始化语音消息列表
		mListView = (InfiniteScrollListView) findViewById(R.id.chat_listview);
		LinearLayout addPageLayout = (LinearLayout) LayoutInflater.from(instance).inflate(R.layout.xiu2_blank_view, null);
		
		// The blank footer is added as not selectable.
		mListView.addFooterView(addPageLayout,null,false);
		mListView.setLoadingMode(InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP);
		mListView.setStopPosition(StopPosition.REMAIN_UNCHANGED);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View loadingView = layoutInflater.inflate(R.layout.loading_view_demo, null);
		mListView.setLoadingView(loadingView);
		mAdapter = new ChatSoundViewAdapter(this,groupMessageList,groupId);
		mListView.setAdapter(mAdapter);

		mAdapter.setmListView(mListView);
		mAdapter.setStopPosition(StopPosition.REMAIN_UNCHANGED);
		mAdapter.setLoadingMode(LoadingMode.SCROLL_TO_TOP);
		mAdapter.setRowEnabled(false);
		
		// Any touch on the list hides the keyboard; returning false keeps scrolling working.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeybord();
				return false;
			}
		});
		
		// Triggers the first page load of voice messages.
		mAdapter.onScrollNext();
	}

	/**
	 * 显示软键盘
	 * 
	 * @param flags
	 */
	private void showSoftKeybord(int flags) {
		// Flags are InputMethodManager show flags: 0 is an explicit request and 1 is
		// SHOW_IMPLICIT.
		manager.showSoftInput(mEditTextContent, flags);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftKeybord() {
		// Focusing the text box first gives getCurrentFocus a view whose window token can be used
		// to hide the keyboard.
		mEditTextContent.requestFocus();
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
	}

	/**
	 * 发送消息
	 */
	private void send() {
		// Only blank input is rejected; the text is sent untrimmed and the box is cleared before
		// the send.
		String contString = mEditTextContent.getText().toString();
		if (contString != null && !contString.trim().equals("")) {
			mEditTextContent.setText("");
			ImServer.getInstance().SendChatMessage(contString, groupId);
			hideSoftKeybord();
		}
	}

    /**
     * Main-thread handler for the recording hint delays and the amplitude polling.
     */
    private Handler mHandler = new Handler();
	/**
	 * True while the too-short hint is showing, so the 300 ms recording hint does not reappear
	 * over it.
	 */
	private boolean isShosrt = false;
	private int flag = 1;// 1为未录音 2为录音中
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int btn_rc_Y = 0;
		int btn_rc_X = 0;
		if (!Environment.getExternalStorageDirectory().exists()) {
			Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
			return false;
		} else {
			if(btn_vocie){
				int[] location = new int[2];
				longPressToSayBtn.getLocationInWindow(location);
				btn_rc_Y = location[1];
				btn_rc_X = location[0];
				if (event.getY() < btn_rc_Y) {//手势按下的位置不在语音录制按钮的范围内
					cancleTextView.setText("松开取消发送");
					longPressToSayBtn.setText("松开取消发送");
				} else {
					cancleTextView.setText("上滑取消发送");
					longPressToSayBtn.setText("松开发送");
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
					if (!Environment.getExternalStorageDirectory().exists()) {
						return false;
					}
	
					if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {// 判断手势按下的位置是否是语音录制按钮的范围内
						longPressToSayBtn.setText("松开发送");
						longPressToSayBtn.setSelected(true);
						
						rcChat_popup.setVisibility(View.VISIBLE);
						voice_rcd_hint_rcding.setVisibility(View.GONE);
						voice_rcd_hint_tooshort.setVisibility(View.GONE);
						mHandler.postDelayed(new Runnable() {
							public void run() {
								if (!isShosrt) {
									voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
								}
							}
						}, 300);
						startVoiceT = System.currentTimeMillis();
						voiceName = startVoiceT + ".amr";
						start(StorageUtils.getCacheDirectory(instance) + "/" + voiceName);
						flag = 2;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {// 松开手势时执行录制完成
					longPressToSayBtn.setText("按住说话");
					longPressToSayBtn.setSelected(false);
					if (event.getY() <= btn_rc_Y || event.getX() <= btn_rc_X) {// 松开手势时判断位置是否在录制按钮之外，如果是则撤销
						
						rcChat_popup.setVisibility(View.GONE);
						stop();
						flag = 1;
						File file = new File(StorageUtils.getCacheDirectory(instance) + "/" + voiceName);
						if (file.exists()) {
							file.delete();
						}
					} else {
						voice_rcd_hint_rcding.setVisibility(View.GONE);
						stop();
						endVoiceT = System.currentTimeMillis();
						flag = 1;
						long time = (long) (endVoiceT - startVoiceT);
						if (time < 1000 || time > 60000) {
							isShosrt = true;
							voice_rcd_hint_rcding.setVisibility(View.GONE);
							voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									voice_rcd_hint_tooshort.setVisibility(View.GONE);
									rcChat_popup.setVisibility(View.GONE);
									isShosrt = false;
								}
							}, 500);
							return false;
						}
						File file = new File(StorageUtils.getCacheDirectory(instance) + "/" + voiceName);
						InputStream in;
						try {
							in = new FileInputStream(file);
							
							RequestParams params = new RequestParams();
							params.put("userId", String.valueOf(Utility.user.getUserid()));
							params.put("sound", in);
							params.put("groupId", String.valueOf(groupId));
							params.put("soundLength", String.valueOf(time));
							
							ApiClient.getInstance().doUploadSoundAction(params,soundHandler);		
						} catch (FileNotFoundException e1) {
						}
					}
				}
			}
			// Every touch that reaches the activity with storage present also hides the keyboard.
			hideSoftKeybord();
		}
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * Starts the meter writing to the given path and the first amplitude poll 300 ms later.
	 */
	private void start(String name)
    {
        mSensor.start(name);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }
    
    private void stop()
    {
        // Both pending tasks are removed before the meter stops, so no poll runs against a stopped
        // meter; the volume icon is reset to its lowest level.
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        mSensor.stop();
        volume.setImageResource(R.drawable.im_voice_1);  
    }
    
    /**
     * Truncates the amplitude to an int and maps each pair of values to one icon: 0-1 to level 1,
     * 2-3 to level 2, up to 10-11 to level 6. Any other value, negative ones included, uses level
     * 6; for example 4.7 becomes 4 and shows level 3.
     */
    private void updateDisplay(double signalEMA) {
        switch ((int)signalEMA) {
        case 0:
        case 1:
            volume.setImageResource(R.drawable.im_voice_1);
            break;
        case 2:
        case 3:
            volume.setImageResource(R.drawable.im_voice_2);
            
            break;
        case 4:
        case 5:
            volume.setImageResource(R.drawable.im_voice_3);
            break;
        case 6:
        case 7:
            volume.setImageResource(R.drawable.im_voice_4);
            break;
        case 8:
        case 9:
            volume.setImageResource(R.drawable.im_voice_5);
            break;
        case 10:
        case 11:
            volume.setImageResource(R.drawable.im_voice_6);
            break;
        default:
            volume.setImageResource(R.drawable.im_voice_6);
            break;
        }
    }
    
    private Runnable mSleepTask = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };
    
    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself after every run, so polling continues until stop removes it.
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
            
        }
    };
	
	
    // 拍照获取图片
 	private final static int ACTIVITY_GET_IMAGE = 0;
 	private final static int ACTIVITY_TAKE_IMAGE = 1;
 	private final static int ACTIVITY_IMAGE_CROP = 2;
 	/**
 	 * Amplitude polling interval in milliseconds.
 	 */
 	private final static int POLL_INTERVAL = 300;
    
 	 @Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		if(resultCode == RESULT_OK){
 			if (requestCode == ACTIVITY_GET_IMAGE 
 					|| requestCode == ACTIVITY_IMAGE_CROP) {
 				if(data != null && !"".equals(data)){
 					RequestParams params = new RequestParams();
 					if(data.getExtras() != null && data.getExtras().get("data") != null){
 						params.put("image", Utility.Bitmap2InputStream((Bitmap)data.getExtras().get("data")));
 					}else{
 						String _uri = data.getData().toString();
 						ImageLoader.getInstance().loadImageSync(_uri);
 	 					Uri uri = Uri.parse(_uri);
 	 					ContentResolver cr = getContentResolver();
 	 					InputStream in;
 						try {
 							in = cr.openInputStream(uri);
 							params.put("image", in);
 						} catch (FileNotFoundException e) {
 							e.printStackTrace();
 						}
 					}
 					
 					params.put("userId", String.valueOf(Utility.user.getUserid()));
 					params.put("groupId", String.valueOf(groupId));

 					Map<String, String> paramsForSign = new HashMap<String, String>();
 					paramsForSign.put("userId", String.valueOf(Utility.user.getUserid()));
 					paramsForSign.put("groupId", String.valueOf(groupId));
 					params.put("sign", ApiClient.getInstance().getSignParam(paramsForSign)); 
 					Utility.showProgressDialog(instance, "图片发送中...", "图片发送中...");
 					ApiClient.getInstance().doUploadPicAction(params, picHander);
 				}
 			} else if (requestCode == ACTIVITY_TAKE_IMAGE) {
				// Same file the camera intent was told to write in the picture dialog.
				Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
				RequestParams params = new RequestParams();
				ContentResolver cr = getContentResolver();
				InputStream in;
				try {
					in = cr.openInputStream(imageUri);
					params.put("image", in);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				params.put("userId", String.valueOf(Utility.user.getUserid()));
				params.put("groupId", String.valueOf(groupId));

				Map<String, String> paramsForSign = new HashMap<String, String>();
				paramsForSign.put("userId", String.valueOf(Utility.user.getUserid()));
				paramsForSign.put("groupId", String.valueOf(groupId));
				params.put("sign", ApiClient.getInstance().getSignParam(paramsForSign));
				Utility.showProgressDialog(instance, "图片发送中...", "图片发送中...");
				ApiClient.getInstance().doUploadPicAction(params, picHander);
			}
 		}
 	}
 	
 	private AsyncHttpResponseHandler picHander;
 	private AsyncHttpResponseHandler soundHandler;

	
	
	@Override
	public void appendFaceText(int position) {
		Log.e("appendFaceText", "appendFaceText"+position);
		String imgName;
		if(position+1<10){
			imgName = ":/A0"+String.valueOf(position+1);
		}else{
			imgName = ":/A"+String.valueOf(position+1);
		}
		insetImage(position,imgName);
	}
	
    /**
     * Maps the panel position to an asset file: positions 0-8 keep their number, 9-18 add one and
     * later positions add two, so position 9 loads "emo/10.png" and position 19 loads
     * "emo/21.png". The icon is 40 dp wide and tall. The image span covers the whole token, so the
     * edit text keeps the token text while showing the picture, and it is inserted at the cursor.
     * Bounds are set after setSpan, which still works because the span keeps the same drawable and
     * reads its bounds when drawing.
     */
    public void insetImage(int position,String imageName){
    	String face_str =  String.valueOf(position);
    	if (position>8) {
    		if(position <= 18){
    			face_str =  String.valueOf(position+1);
    		} else{
    			face_str =  String.valueOf(position+2);
    		}
		}
    	
    	String file = "emo/"+face_str+".png";
		try {
			Bitmap image = ImageLoader.getInstance().loadImageSync("assets://"+file);
    		
    		int _width = (int)(Utility.getDensity(instance)*40);
    	    
    	    Editable eb = mEditTextContent.getEditableText();
    	    int qqPosition = mEditTextContent.getSelectionStart(); //获取光标
    	    SpannableString ss = new SpannableString(""+imageName+"");

    	    //显示我们需要的图片
    	    Drawable drawable = Utility.zoomDrawable(new BitmapDrawable(image),_width,_width);
    	    ss.setSpan(new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE),0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	    drawable.setBounds(2, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());

    	    eb.insert(qqPosition, ss);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * Reached from MyHandler when a bundle has code 101. A recipient id of 0 only shows a toast.
	 * The gift id comes from the gift set through setStageId; after the server accepts the gift, a
	 * gift message with id and count is sent over the socket and the gift panel is hidden.
	 */
	public void giftSendAction(Bundle bundle,int code) {
		final int toUserId = bundle.getInt("toUserId");
		bundle.getString("toUserName");
		final int _num = bundle.getInt("stageNum");
		if(toUserId == 0){
			Utility.showToast(instance, "请先选择赠送对象!");
		}else{
		
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(Utility.user.getUserid()));
			params.put("toUserId", String.valueOf(toUserId));
			params.put("stageId", String.valueOf(gift.getStageid()));
			params.put("stageNum", String.valueOf(_num));
			
			params.put("shareId", "0");
			params.put("parterId", String.valueOf(ParterEnum.getCurrentParter().getKind()));
	
			ApiClient.getInstance().doGiftSendAction(new ApiHandler() {
				@Override
				public void onSuccess(String response) {
					ReturnMessage rm = ApiData.getInstance().doGiftSendAction(response);
					if(rm.getReturnCode() == 0){
						Utility.showToast(instance, "发送成功!");
						JSONObject json = new JSONObject();
						try{
							json.put("giftId", gift.getStageid());
							json.put("giftNum", _num);
							ImServer.getInstance().SendGiftMessage(json,groupIm.getGroupId(),toUserId);
						}catch(Exception e){}
						setFragmentSelection(0);
					}else{
						Utility.showToast(instance, rm.getMessage());
					}
				}
			},params);
		}
	}
	
	/**
	 * Static, holding the activity through a WeakReference, so queued socket messages do not keep
	 * a strong reference to the activity. A bundle with code 101 is a gift request; anything else
	 * must carry a JSON string under "message", and only JSON with a "code" key is routed by its
	 * "cmd" value.
	 */
	static class MyHandler extends Handler {
		WeakReference<ImChatRoomActivity> mActivity;
		MyHandler(ImChatRoomActivity activity) {
			mActivity = new WeakReference<ImChatRoomActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if(bundle.getInt("code") == 101){//赠送礼物消息
				mActivity.get().giftSendAction(bundle,101);
				
			}else{
				String jsonStr = bundle.getString("message");
				try{
					JSONObject jsonObj = new JSONObject(jsonStr);
					if(jsonObj.has("code")){//接口调用返回
						int cmd = jsonObj.getInt("cmd");
						// Socket connected: log in to the server with the app version code and
						// version 0.
						if(cmd == CmdEnum.CONNECT_MESS.getCmd()){
							ImServer.getInstance().loginImSerVer(Utility.getVerCode(mActivity.get()), 0l);
						}else if(cmd == CmdEnum.LOGIN_SERVER.getCmd()){//登录服务器后重置版本号并重新进入聊天室
							ImVersionKeeper.setImListVersion(mActivity.get(), 0l);
							ImServer.getInstance().setmConnectState(1);
							mActivity.get().doSocketStart();
						}else if(cmd == CmdEnum.LOGIN_IM.getCmd()){
						}else if(cmd == CmdEnum.SYSTEM_MESSAGE.getCmd()){//系统通知消息
							// Each system notice is saved as its own row.
							JSONArray sysMess = jsonObj.getJSONArray("info");
							for(int i=0;i<sysMess.length();i++){
								JSONObject sysM = sysMess.getJSONObject(i);
								GroupSystemMessage sysDb = new GroupSystemMessage(sysM);
								sysDb.save();
							}
						}else if(cmd == CmdEnum.USER_IM_LIST.getCmd()){//用户聊天组
							JSONArray imLIst = jsonObj.getJSONArray("info");
							for(int i=0;i<imLIst.length();i++){
								JSONObject sysM = imLIst.getJSONObject(i);
								// A new local object for each row; the activity's own groupIm
								// field is left unchanged.
								GroupIm groupIm = new GroupIm(sysM);
								groupIm.save();
							}
						}else if(cmd == CmdEnum.CMD_CHAT.getCmd()){//聊天信息
							// Saved first, then the last-line tip is updated; voice messages go to
							// the list, which scrolls to its last row, and other kinds go to the
							// registered ChatHandler.
							GroupMessage groupMess = new GroupMessage(jsonObj);
							groupMess.save();
							mActivity.get().addNewGroupMessage(groupMess);
							if(groupMess.getKind() == 1){
								mActivity.get().groupMessageList.add(groupMess);
								mActivity.get().mAdapter.setGroupMessageList(mActivity.get().groupMessageList);
								mActivity.get().mAdapter.notifyDataSetChanged();
								mActivity.get().mListView.setSelection(mActivity.get().mListView.getCount()-1);
							}else{
								if(mActivity.get().chatHandler != null){
									mActivity.get().chatHandler.addChatMessage(groupMess);
								}
							}
							
						}else if(cmd == CmdEnum.USER_LIST_IM.getCmd()){
							// The group's member rows are replaced as a whole: all rows for this
							// groupId are deleted, then the new list is saved. On a first visit
							// this reply comes after onCreate, so groupUsersArray takes it too.
							JSONArray json = jsonObj.getJSONArray("info");
							List<GroupUsers> groupUsersList = new ArrayList<GroupUsers>();
							for(int i=0;i<json.length();i++){
								GroupUsers groupUsers = new GroupUsers(json.getJSONObject(i));
								groupUsersList.add(groupUsers);
								mActivity.get().groupUsersArray.put(groupUsers.getUserId(), groupUsers);
							}
							DataSupport.deleteAll(GroupUsers.class, "groupId = ?", String.valueOf(mActivity.get().groupId));
							DataSupport.saveAll(groupUsersList);
						}else if(cmd == CmdEnum.USER_QUIT_IM.getCmd()){//用户退出聊天室
							// Removes the group and member rows for the user who left; if that
							// user is the current user and the group is this one, the screen
							// closes.
							BaseModel baseModel = new BaseModel(jsonObj);
							DataSupport.deleteAll(GroupIm.class, "userId = ? and groupId=? ", String.valueOf(baseModel.getUserId()),String.valueOf(baseModel.getGroupId()));
							DataSupport.deleteAll(GroupUsers.class, "userId = ? and groupId=? ", String.valueOf(baseModel.getUserId()),String.valueOf(baseModel.getGroupId()));
							if(baseModel.getUserId() == Utility.user.getUserid() && baseModel.getGroupId() == mActivity.get().groupId){
								mActivity.get().finish();
							}
						}else if(cmd == CmdEnum.CMD_CHAT_LIST.getCmd()){
							// History batch: a row whose save returns false is skipped and not
							// shown. The voice list is refreshed and scrolled once after the loop,
							// and only if at least one voice message was added.
							JSONArray messes = jsonObj.getJSONArray("info");
							Boolean soundChange = false;
							for(int i=0;i<messes.length();i++){
								GroupMessage groupMess = new GroupMessage(messes.getJSONObject(i),0);
								if(groupMess.save()){
									if(groupMess.getKind() == 1){
										mActivity.get().groupMessageList.add(groupMess);
										soundChange = true;
									}else{
										if(mActivity.get().chatHandler != null){
											mActivity.get().chatHandler.addChatMessage(groupMess);
										}
									}
								}
							}
							
							if(soundChange){
								mActivity.get().mAdapter.setGroupMessageList(mActivity.get().groupMessageList);
								mActivity.get().mAdapter.notifyDataSetChanged();
								mActivity.get().mListView.setSelection(mActivity.get().mListView.getCount()-1);
							}
						}
					}
				}catch(Exception e){
					
				}
			}
		}
	 }
	
	/**
	 * Created with the activity and handed out by getHandler, which doSocketStart registers with
	 * MessageHandler.
	 */
	MyHandler ttsHandler = new MyHandler(this);

    @Override
    public Handler getHandler() {
        return ttsHandler;
    }
    
    /**
     * 每新增聊天消息，修改会话的最下一行的状态
     * @param mess
     */
    public void addNewGroupMessage(GroupMessage mess){
    	try{
    		// The last tips line is updated only for senders found in the member cache (loaded
    		// at onCreate and from cmd 12). Kind 0 is text, kind 1 is voice, and every other kind
    		// is shown as an image.
    		GroupUsers users = groupUsersArray.get(mess.getUserId());
			if(users != null){
				if(mess.getKind() == 0){
	        		groupIm.setLastTips(users.getNickName()+ " : "+mess.getMessage());
	        	}else if(mess.getKind() == 1){
	        		groupIm.setLastTips(users.getNickName()+" : [语音]");
	        	}else{
	        		groupIm.setLastTips(users.getNickName()+" : [图片]");
	        	}
	        	// The tip is written to every GroupIm row that belongs to the current user and
	        	// this group.
	        	groupIm.updateAll("userId = ? and groupId=? ", String.valueOf(Utility.user.getUserid()),String.valueOf(groupIm.getGroupId()));
			}
    	}catch(Exception e){
    		
    	}
    }
    
    /**
     * Reads the status bar height from the top of the visible display frame. When that is 0, which
     * can happen before the first layout, it reads the framework's internal status_bar_height
     * dimension by reflection. If both ways fail, it returns 0.
     */
    public int getStatusHeight(Activity activity) {  
        int statusHeight = 0;  
        Rect localRect = new Rect();  
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);  
        statusHeight = localRect.top;  
        if (0 == statusHeight) {  
            Class<?> localClass;  
            try {  
                localClass = Class.forName("com.android.internal.R$dimen");  
                Object localObject = localClass.newInstance();  
                int i5 = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());  
                statusHeight = activity.getResources().getDimensionPixelSize(i5);  
            } catch (Exception localClass2) { }  
        }  
        return statusHeight;  
    }

	@Override
	public int getGroupId() {
		return this.groupId;
	}

	public ChatHandler getChatHandler() {
		// Null until a tab calls setChatHandler.
		return chatHandler;
	}

	@Override
	public void setChatHandler(ChatHandler chatHandler) {
		this.chatHandler = chatHandler;
	}

	@Override
	public void gotoEmoListDownLoad() {
		Intent intent = new Intent();
		intent.setClass(instance, EmoListActivity.class);
		IntentUtils.startPreviewActivity(instance, intent);
	}

	@Override
	public void setShareDetalTab1Handler(ShareDetalTab1Handler shareDetalTab1Handler) {
	}

	@Override
	public void playNewVedio(ShareBo shareBo) {
		Intent intent = new Intent(instance, ShareDetailActivity.class);
		intent.putExtra("shareBo", shareBo);
		IntentUtils.startPreviewActivity(instance, intent);
	}
	
	/**
	 * Looks the room up by id and opens the first match; an empty result shows a "room not found"
	 * toast. The progress dialog is closed in the success callback.
	 */
	private void doInRoomById(String roomId){
		Utility.showProgressDialog(instance, "加载中...", "加载中...");

		Map<String, String> params = new HashMap<String, String>();
		params.put("roomId", roomId);
  
		ApiClient.getInstance().searchRoomList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				
				List<Room> roomList = ApiData.getInstance().doParseRoomList(response);
				if(roomList!=null && roomList.size()>0){
					Room room = roomList.get(0);
					TelvivexUtil.startRoomActivity(instance,room);
				}else{
					Utility.showToast(instance, "未找到对应的房间!");
				}
			}
		}, params);
	}

	@Override
	public void popChatHornVeiw() {
		
	}

	@Override
	public void popChatFlipVeiw() {
		
	}
	
	
	@Override
	public void clickPic(GroupMessage groupMessage) {
		// Collects every kind 2 message of the group from the database, in query order, and builds
		// a file URL for each with the current user's id and key. The viewer starts at the clicked
		// message, matched by groupMessageId, and falls back to index 0 if no row matches.
		List<GroupMessage> groupUsersList = DataSupport.where("groupId = ? and kind=2", String.valueOf(groupMessage.getGroupId())).find(GroupMessage.class);
		int _cnt = groupUsersList.size();
		String[] imageUrls = new String[_cnt];
		int _pos = 0;
		for(int i=0;i<groupUsersList.size();i++){
		    GroupMessage mess = groupUsersList.get(i);
		    if(groupMessage.getGroupMessageId() == mess.getGroupMessageId()){
		    	_pos = i;
		    }
		    String name = ApiClient.getShareBaseUrl()+"/im/file?fileId="+mess.getFileId()+"&userId="+Utility.user.getUserid()+
					"&imKey="+Utility.user.getImKey();
		    imageUrls[i] = name;
		}
		Intent intent = new Intent(instance, AlbumActivity.class);
		// Key names expected by AlbumActivity for the URL array and the start index.
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", _pos);
		IntentUtils.startPreviewActivity(instance, intent);
	}
	

	@Override
	public void goToUserDetail(String userId) {
		// Fetches the user's details and opens the detail screen when the reply arrives; the
		// progress dialog is closed in the success callback.
		Utility.showProgressDialog(instance, "加载中...", "加载中...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("myUserId", String.valueOf(Utility.user.getUserid()));

		ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				User user = ApiData.getInstance().doGetUserDetailAction(response);
				Utility.closeProgressDialog();
				
				Intent intent = new Intent(instance,UserDetailActivity.class);
				intent.putExtra("userDetail", user);
				IntentUtils.startPreviewActivity(instance, intent);
			}
		}, params);
	}
	
	
	/**
	 * Passed to the gift fragment as the selected recipient together with chartPersonList.
	 */
	private int giftToUserid = 0;
	private PagerGiftFragBase pagerGiftFragment;
	/**
	 * Users tapped in the chat, offered as gift recipients; duplicates are skipped through
	 * contains, which relies on UserInfoEx.equals.
	 */
	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();
	
	/**
	 * The gift fragment is added and hidden in one transaction, so it exists without being visible
	 * until setFragmentSelection(1) shows it.
	 */
	private void initFragmentView() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (Utility.sdkInt > 13) {
			pagerGiftFragment = new PagerGiftFragment2();	
		} else {
			pagerGiftFragment = new PagerGiftFrag();
			pagerGiftFragment.setRoomAndRefresh(55);		
		}
		transaction.add(R.id.content_frame, pagerGiftFragment);
		transaction.hide(pagerGiftFragment);
		transaction.commit();
	}
	
	private void hideFragments(FragmentTransaction transaction) {
		if (pagerGiftFragment != null) {
			transaction.hide(pagerGiftFragment);
		}
	}
	
	@Override
	public void userImgClickAction(int userId) {
		UserInfoEx ex = new UserInfoEx();
		ex.m_nUserInfo.m_nUserId = userId;
		if(groupUsersArray.get(userId) != null){
			ex.m_nUserInfo.m_strUserName = groupUsersArray.get(userId).getUserNick();
		}else{
			ex.m_nUserInfo.m_strUserName = userId+"";
		}
		if(!chartPersonList.contains(ex)){
			chartPersonList.add(ex);
		}
		setFragmentSelection(1);
	}
	
	
	/**
	 * Every call first hides the gift fragment, so any index other than 1 (0 included) just closes
	 * it. Index 1 recreates the fragment if needed, or refreshes its recipients and balance and
	 * shows it. The first time index 1 is used, refreshData runs 400 ms after the commit and
	 * isGiftFirstAppear is cleared.
	 */
	public void setFragmentSelection(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom, R.anim.xiu_gift_slide_out_to_bottom);
		
		hideFragments(transaction);
		switch (index) {
		case 1:
			if (pagerGiftFragment == null) {
				if (Utility.sdkInt > 13) {
					pagerGiftFragment = new PagerGiftFragment2();	
				} else {
					pagerGiftFragment = new PagerGiftFrag();
					pagerGiftFragment.setRoomAndRefresh(55);		
				}
				pagerGiftFragment.setM_arrUserInfo(chartPersonList,giftToUserid);
				transaction.add(R.id.content_frame, pagerGiftFragment);
			} else {
				pagerGiftFragment.setM_arrUserInfo(chartPersonList,giftToUserid);
				pagerGiftFragment.refreshMoney();
				transaction.show(pagerGiftFragment);
			}
			break;
		default:
			break;
		}
		transaction.commit();
		
		if(isGiftFirstAppear && index == 1){
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pagerGiftFragment.refreshData();
					isGiftFirstAppear = false;
				}
			}, 400);
		}
	}

	/**
	 * Cleared by the delayed task in setFragmentSelection after the first gift panel load.
	 */
	private Boolean isGiftFirstAppear = true;
	
	/**
	 * An empty Gift until the gift fragment calls setStageId; giftSendAction reads its stage id.
	 */
	private Gift gift = new Gift();
	
	
	@Override
	public void hideGiftFragment() {
		setFragmentSelection(0);
	}
	

	@Override
	public void gotoPayActivity() {
		Intent intent = new Intent(instance,PayActivity.class);
		IntentUtils.startPreviewActivity(instance, intent);
	}


	@Override
	public Room getRoom() {
		if(this.room != null){
			return room;
		}else{
			this.room = new Room();
			room.setRoomflag(6);
			room.setParterid(55); //礼物的显示合作伙伴
			return room;
		}
	}
	
	@Override
	public int getStageId() {
		return gift.getStageid();
	}
	
	@Override
	public void setStageId(Gift newGift) {
		gift = newGift;
	}

	@Override
	public View getSelGiftView() {
		return selGiftView;
	}

	@Override
	public void setSelGiftView(View selGiftView) {
		this.selGiftView = selGiftView;
	}

	@Override
	public Boolean showFreeGift() {
		return false;
	}
	
}
