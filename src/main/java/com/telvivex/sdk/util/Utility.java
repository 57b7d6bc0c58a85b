/*
 * Keeps the app-wide session in static fields: the logged-in user, login and network flags,
 * balance, server config, room state and screen metrics. It also holds id-keyed caches for gifts,
 * families, packages, events, cars and host stars, which other classes such as RoomUtils read
 * directly. Alongside these are small helpers for progress dialogs, toasts, network checks, HTML
 * escaping, bitmaps and dip conversion. The state lasts until initBeforeClose resets the session
 * part of it.
 */
package com.telvivex.sdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.dal.ActiveEvent;
import com.telvivex.sdk.dal.BaseInfo;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.dal.FamilyInfo;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.GiftExtra;
import com.telvivex.sdk.dal.HostStarInfo;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.dal.UserJson;
import com.telvivex.sdk.sockets.RoomAVSetting;

/**
 * 全局状态(当前用户、登录标志、余额、服务器配置、礼物/家族/背包缓存、屏幕参数)和常用小工具。
 */
public class Utility {

	/** 接口签名密钥, ApiClient.getSignParam 把它接在排序后的参数串后再取 MD5 */
	public static final String TOKEN = "API_SIGN_TOKEN_PLACEHOLDER";

	/**
	 * Replaced with a new User(0) by initBeforeClose; RoomUtils.isLiveUser compares against it.
	 */
	public static User user = new User(0);
	public static BaseInfo baseInfo = new BaseInfo();
	public static ReportInfo report = new ReportInfo();

	public static boolean IS_LOGIN = false;
	public static boolean IS_LOGIN_IN_ROOM = false;
	public static boolean IS_NEED_REFRESH_MENU = false;
	public static boolean netWorkOk = false;

	/** 当前点券余额 */
	public static int amount = 0;
	/** 充值金额(元) */
	public static int payAmount = 0;
	public static int onlineUser = 0;
	public static String shareBonus = "";
	public static int freeGiftNum = 0;
	public static int freeGiftSec = 0;
	/** 房间内大于此 id 的用户为游客 */
	public static int minYoukeId = 1000000000;

	/** 是否在房间中, 当前房间号 */
	public static boolean _active = false;
	public static int _activeRoomid = 0;

	/**
	 * Read once from the system resources when the class loads; dip2px uses scale.
	 */
	public static float scale = Resources.getSystem().getDisplayMetrics().density;
	public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
	public static int sdkInt = Build.VERSION.SDK_INT;

	/**
	 * Shared image-loading options that keep images in memory and on disk.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static RoomAVSetting roomAVSetting;

	/**
	 * Id-keyed caches that RoomUtils reads; initBeforeClose leaves them in place.
	 */
	public static SparseArray<Gift> giftMap = new SparseArray<Gift>();
	public static SparseArray<GiftExtra> giftExtraMap = new SparseArray<GiftExtra>();
	public static SparseArray<FamilyInfo> familyInfoMap = new SparseArray<FamilyInfo>();
	public static SparseArray<PackageBo> packageBoMap = new SparseArray<PackageBo>();
	public static SparseArray<ActiveEvent> allActiveMap = new SparseArray<ActiveEvent>();
	public static List<PackageBo> packageBoList = new ArrayList<PackageBo>();
	public static List<Car> allCarList = new ArrayList<Car>();
	public static List<HostStarInfo> hostStarInfoList = new ArrayList<HostStarInfo>();

	/**
	 * View caches that initBeforeClose clears.
	 */
	public static SparseArray<View> faceViewCache = new SparseArray<View>();
	public static SparseArray<View> giftViewCache = new SparseArray<View>();
	public static SparseArray<View> giftLiveViewCache = new SparseArray<View>();

	/** 每个合作方房间最近一次送出的礼物(快捷送礼) */
	private static SparseArray<Gift> giftFastMap = new SparseArray<Gift>();
	/**
	 * Keyed by the user id string, so a later entry for the same id replaces the earlier one.
	 */
	private static Map<String, UserJson> userJsonMap = new HashMap<String, UserJson>();
	/**
	 * A soft reference lets the garbage collector drop the bitmap when memory runs low, so
	 * getAvaterBitmapTemp may return null even after a set.
	 */
	private static SoftReference<Bitmap> avaterBitmapTemp;
	/**
	 * At most one progress dialog is tracked at a time.
	 */
	private static ProgressDialog progressDialog;

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showProgressDialog(Context context, String title, String message) {
		// The previous dialog is closed first, so only one is on screen. If showing the new one
		// throws, the field stays null.
		closeProgressDialog();
		try {
			progressDialog = ProgressDialog.show(context, title, message, true, true);
		} catch (Exception e) {
			progressDialog = null;
		}
	}

	public static void closeProgressDialog() {
		if (progressDialog != null) {
			try {
				// Errors from dismiss are swallowed and the field is cleared either way, so a
				// second call does nothing.
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			progressDialog = null;
		}
	}

	public static int dip2px(float dpValue) {
		// Adding 0.5 rounds to the nearest pixel: 11 dp at density 1.5 is 16.5 + 0.5 = 17 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static float getDensity(Context context) {
		// Unlike scale, this reads the given context's resources at call time.
		return context.getResources().getDisplayMetrics().density;
	}

	public static int toInt(String str) {
		return NumUtils.stringToInt(str);
	}

	/** 列表分页时的"加载中"底部视图 */
	public static LinearLayout addPageProgressBarLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		int pad = dip2px(10);
		layout.setPadding(pad, pad, pad, pad);
		ProgressBar bar = new ProgressBar(context);
		layout.addView(bar, new LinearLayout.LayoutParams(dip2px(20), dip2px(20)));
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		return layout;
	}

	public static boolean getNetWorkStatus(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/** 0 无网络, 1 WIFI, 2 移动流量 */
	public static int getNetWorkKind(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected network type other than Wi-Fi counts as 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static void showWifiDialog(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络不可用")
				.setMessage("当前网络不可用，是否设置网络？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}

	public static int getVerCode(Context context) {
		try {
			// A failed package lookup gives 0 here and an empty string in getVerName.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** 聊天文字转成可放进 HTML 的文本 */
	public static String HtmlEncode(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Escapes one character at a time, so nothing is escaped twice. A \r is dropped, so \r\n
		// becomes a single <br>. Null stays null.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			case '\\': sb.append("&#92;"); break;
			case '\n': sb.append("<br>"); break;
			case '\r': break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public static Gift getGiftFast(int parterId) {
		return giftFastMap.get(parterId);
	}

	public static void setGiftFast(int stageId, int num, int parterId) {
		// An unknown stage id leaves the previous fast gift for this partner room unchanged.
		Gift gift = giftMap.get(stageId);
		if (gift == null) {
			return;
		}
		// A separate Gift is filled, so the count set here does not change the shared entry in
		// giftMap.
		Gift fast = new Gift();
		fast.setStageid(gift.getStageid());
		fast.setStagename(gift.getStagename());
		fast.setStagetype(gift.getStagetype());
		fast.setPrice(gift.getPrice());
		fast.setImageurl(gift.getImageurl());
		fast.setUnit(gift.getUnit());
		fast.setNum(num);
		giftFastMap.put(parterId, fast);
	}

	public static void addUserJson(UserJson userJson) {
		userJsonMap.put(userJson.getUserId(), userJson);
	}

	public static UserJson getUserJson(String userId) {
		return userJsonMap.get(userId);
	}

	public static Bitmap getAvaterBitmapTemp() {
		// Null when nothing was set or when the bitmap has been collected.
		return avaterBitmapTemp == null ? null : avaterBitmapTemp.get();
	}

	public static void setAvaterBitmapTemp(SoftReference<Bitmap> bitmap) {
		avaterBitmapTemp = bitmap;
	}

	public static void releaseAvaterBitmapTemp() {
		avaterBitmapTemp = null;
	}

	public static BitmapDrawable getBitMapDrawableFromId(int resId, Context context) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static Bitmap InputStream2Bitmap(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}

	public static InputStream Bitmap2InputStream(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes as JPEG at quality 100, so any transparency is lost.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/** 视频未到时显示的默认画面: width*height 的 RGB_565 像素 */
	public static byte[] Bitmap2Bytes2(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		bitmap.eraseColor(Color.BLACK);
		// RGB_565 takes two bytes per pixel, so 320 x 240 needs 153600 bytes. The bitmap is
		// recycled after its pixels are copied, and the buffer's backing array is returned.
		ByteBuffer buffer = ByteBuffer.allocate(width * height * 2);
		bitmap.copyPixelsToBuffer(buffer);
		bitmap.recycle();
		return buffer.array();
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// A drawable without an intrinsic size reports -1, so the target size is used in that
		// case. The drawn bitmap is then scaled to w x h.
		Bitmap bitmap = Bitmap.createBitmap(width > 0 ? width : w, height > 0 ? height : h,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return new BitmapDrawable(zoomBitmap(bitmap, w, h));
	}

	/** 退出应用前重置会话状态和视图缓存 */
	public static void initBeforeClose() {
		// Only the session is reset. Server config, payAmount and the gift, family, package,
		// event, car and star caches keep their contents.
		closeProgressDialog();
		IS_LOGIN = false;
		IS_LOGIN_IN_ROOM = false;
		IS_NEED_REFRESH_MENU = false;
		netWorkOk = false;
		_active = false;
		_activeRoomid = 0;
		amount = 0;
		user = new User(0);
		faceViewCache.clear();
		giftViewCache.clear();
		giftLiveViewCache.clear();
		giftFastMap.clear();
		userJsonMap.clear();
		releaseAvaterBitmapTemp();
	}
}
