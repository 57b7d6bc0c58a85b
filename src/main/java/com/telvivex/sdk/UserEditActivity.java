/*
 * Lets the logged-in user change their nickname, sex and avatar. _nick and _sex hold pending
 * values. Both the nickname and sex dialogs post the full set of userId, sign, sex, address and
 * nickname through hander. When hander sees code 0 it copies the pending values into Utility.user,
 * refreshes the views, stores the user and sends two broadcasts; any other result restores the
 * pending values from Utility.user. For the avatar, the camera path saves temp.jpg in external
 * storage and passes it through a crop step, while the gallery path asks for a cropped pick.
 * onActivityResult then shows the bitmap and uploads it through avaterHander.
 */
package com.telvivex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.sharedpref.TelvivexUserKeeper;
import com.telvivex.sdk.sharedpref.UserListKeeper;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserEditActivity extends TelvivexBaseActivity {

	/**
	 * Lets the anonymous dialog and HTTP handlers reach this activity.
	 */
	private UserEditActivity instance;
	private ImageButton leftBtn;
	private TextView userNameView, nickNameView;
	private ImageView avatarView, sexImageView;
	private LinearLayout navBar;
	/**
	 * Both profile dialogs share this handler. It is assigned later in onCreate, which still comes
	 * before any click can happen.
	 */
	private AsyncHttpResponseHandler hander;
	private AsyncHttpResponseHandler avaterHander;
	private RelativeLayout nickLayout, sexLayout;
	private FrameLayout avatarLayout;
	/**
	 * Pending profile values. They start as copies of Utility.user, and a failed update resets
	 * them from it.
	 */
	private String _nick;
	private int _sex;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu_activity_mynamecard_edit);
		/**
		 * 获取用户信息
		 */
		_nick = Utility.user.getNickname();
		_sex = Utility.user.getSex();
		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText(R.string.user_card_edit);
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 显示图片的配置
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.xiu_default_avatar)
				.showImageForEmptyUri(R.drawable.xiu_default_avatar)
				.showImageOnFail(R.drawable.xiu_default_avatar)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		/**
		 * 初始化基础信息
		 * */
		avatarView = (ImageView) findViewById(R.id.avatar);
		imageLoader.displayImage(Utility.user.getAvarter(), avatarView, options);
		userNameView = (TextView) findViewById(R.id.user_name);
		userNameView.setText(Utility.user.getNickname());
		nickNameView = (TextView) findViewById(R.id.nick_name);
		nickNameView.setText(Utility.user.getNickname());
		sexImageView = (ImageView) findViewById(R.id.sex);
		// Sex code 0 shows the male icon, and every other value shows the female one.
		if (Utility.user.getSex() == 0) {
			sexImageView.setImageResource(R.drawable.xiu_sex_man);
		} else {
			sexImageView.setImageResource(R.drawable.xiu_sex_woman);
		}

		nickLayout = (RelativeLayout) findViewById(R.id.nick_name_layout);
		nickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final EditText editText = new EditText(instance);
				editText.setText(Utility.user.getNickname());
				new AlertDialog.Builder(instance).setTitle("修改昵称")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(editText)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								String _text = editText.getText().toString();
								// Blank input closes the dialog without sending anything.
								if (_text == null || _text.trim().equals("")) {
									return;
								}
								// A name that matches the current one after trimming also sends
								// nothing.
								if (_text.trim().equals(Utility.user.getNickname())) {
									return;
								}
								// The length check uses the untrimmed text and allows 2 to 16
								// characters, so "a" is rejected and "ab" passes.
								if (_text.length() < 2 || _text.length() > 16) {
									Utility.showToast(instance, "昵称长度不符合!");
									return;
								}
								// Stored before the request so the handler can apply it on success
								// or undo it on failure.
								_nick = _text;
								Utility.showProgressDialog(instance, "修改中","修改中...");
								
								// The current _sex goes along with the new nickname, so each
								// update carries both fields.
								Map<String, String> paramsForSign = new HashMap<String, String>();
								paramsForSign.put("userId",String.valueOf(Utility.user.getUserid()));
								paramsForSign.put("usersign", Utility.user.getSign());
								paramsForSign.put("sex",String.valueOf(_sex));
								paramsForSign.put("address", "address");
								paramsForSign.put("nickname", _nick);
								ApiClient.getInstance().doUpdateUserPost(hander,paramsForSign);
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
		sexLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Item 0 is male and item 1 is female. This matches the sex codes, so the chosen
				// index can be used as the code.
				int _sex_index = 1;
				if (Utility.user.getSex() == 0) {
					_sex_index = 0;
				}

				new AlertDialog.Builder(instance).setTitle("修改性别")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(new String[] { "男", "女" },
								_sex_index, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Tapping an item sends the update at once with no confirm
										// step, even when the chosen sex is unchanged.
										_sex = which;
										dialog.dismiss();
										Utility.showProgressDialog(instance,"修改中", "修改中...");
										Map<String, String> paramsForSign = new HashMap<String, String>();
										paramsForSign.put("userId",String.valueOf(Utility.user.getUserid()));
										paramsForSign.put("usersign", Utility.user.getSign());
										paramsForSign.put("sex",String.valueOf(_sex));
										paramsForSign.put("address", "address");
										paramsForSign.put("nickname", _nick);
										ApiClient.getInstance().doUpdateUserPost(hander,paramsForSign);

									}
								}).setNegativeButton("取消", null).show();
			}
		});
		avatarLayout = (FrameLayout) findViewById(R.id.avatar_layout);
		avatarLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAlertDialog.Builder netStatusDialog = new MyAlertDialog.Builder(instance);
				netStatusDialog.setTitle("修改头像");
				netStatusDialog.setMessage("修改头像");
				netStatusDialog.setPositiveButton("拍照",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 启动相机
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						// The camera writes its full image to this file. onActivityResult reads
						// the same path back to crop it.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
						startActivityForResult(intent, ACTIVITY_TAKE_IMAGE);
						dialog.dismiss();
					}
				});
				netStatusDialog.setNegativeButton("相册",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Asks the picker for a square 100x100 crop, returned as a bitmap
								// in the "data" extra because return-data is set.
								Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
								intent.addCategory(Intent.CATEGORY_OPENABLE);
								intent.setType("image/jpeg");
								intent.putExtra("crop", "true");
								intent.putExtra("aspectX", 1);
								intent.putExtra("aspectY", 1);
								intent.putExtra("outputX", 100);
								intent.putExtra("outputY", 100);
								intent.putExtra("return-data", true);
								startActivityForResult(intent, ACTIVITY_GET_IMAGE);
								dialog.dismiss();
							}
						});
				netStatusDialog.show();
			}
		});

		// Handles replies to the nickname and sex updates. The body is expected to be JSON with an
		// int "code" and a string "message".
		hander = new AsyncHttpResponseHandler() {
			public void onSuccess(String responseBody) {
				Utility.closeProgressDialog();
				User user = new User();
				// Preset to 1 so that a body that fails to parse counts as a failure. Only code 0
				// counts as success.
				user.setReturnCode(1);
				try {
					JSONObject json = new JSONObject(responseBody);
					user.setReturnCode(json.getInt("code"));
					user.setMessage(json.getString("message"));
				} catch (Exception e) {

				}
				if (user.getReturnCode() == 0) {
					// 更新成功
					Utility.user.setNickname(_nick);
					Utility.user.setSex(_sex);
					userNameView.setText(_nick);
					nickNameView.setText(_nick);
					if (_sex == 0) {
						sexImageView.setImageResource(R.drawable.xiu_sex_man);
					} else {
						sexImageView.setImageResource(R.drawable.xiu_sex_woman);
					}
					Utility.showToast(instance, "修改信息成功!");
					// The views and toast are already updated, so an error while storing the user
					// or broadcasting is swallowed.
					try {
						// 更新用户信息.
						UserListKeeper.addUser(instance, Utility.user);

						Intent intent = new Intent("com.telvivex.refreshUserInfo");
						instance.sendBroadcast(intent);
						
						// 发送用户更改的广播
						Intent userIntent=new Intent("com.telvivex.user.PACKAGECHANGE");
						instance.sendBroadcast(userIntent);
					} catch (Exception loginE) {

					}

				} else {
					// 更新失败
					_nick = Utility.user.getNickname();
					_sex = Utility.user.getSex();
					Utility.showToast(instance, user.getMessage());

				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
				_nick = Utility.user.getNickname();
				_sex = Utility.user.getSex();
				Utility.showToast(instance, "请求异常");
			}
		};
		avaterHander = new AsyncHttpResponseHandler() {
			public void onSuccess(String responseBody) {
				
				Utility.closeProgressDialog();
				try {
					JSONObject json = new JSONObject(responseBody);
					// Code 0 means the upload succeeded. A body that fails to parse shows no
					// toast, although the progress dialog is already closed.
					if (json.getInt("code") == 0) {
						Utility.showToast(instance, "上传成功,新头像6分钟后生效!");
					} else {
						Utility.showToast(instance, "上传失败!");
					}
				} catch (Exception e) {

				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
				Utility.showToast(instance, "请求异常");
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// For a user whose name starts with this prefix, the stored user is read again and the
		// menu is marked for refresh.
		if (Utility.user.getUsername().startsWith("游客")) {
			//游客，重新获取用户信息
			Utility.IS_NEED_REFRESH_MENU=true;			
			Utility.user=TelvivexUserKeeper.readLastUserInfo(instance);
		}
	}

	/**
	 * Request codes for startActivityForResult. The crop code is used only for the step that
	 * follows the camera.
	 */
	private static final int ACTIVITY_GET_IMAGE = 0;                     //选取图片
	private static final int ACTIVITY_TAKE_IMAGE = 1;					 //拍摄图片
	private static final int ACTIVITY_IMAGE_CROP = 2;					 //剪切图片
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,final Intent data) {
		Log.i("onActivityResult","onActivityResult code" + requestCode + ":" + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			// Gallery and crop results both fall through to the upload below.
			if (requestCode == ACTIVITY_GET_IMAGE || requestCode == ACTIVITY_IMAGE_CROP) {
				if (data == null || "".equals(data)) {
					return;
				}
			} else if (requestCode == ACTIVITY_TAKE_IMAGE) {
				// 拍照后进入剪切
				Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
				Log.e("ACTIVITY_TAKE_IMAGE","ACTIVITY_TAKE_IMAGE" + imageUri);
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(imageUri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 100);
				intent.putExtra("outputY", 100);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, ACTIVITY_IMAGE_CROP);
				return ;
			} else {
				// Results with any other request code are ignored.
				return;
			}
			Utility.IS_NEED_REFRESH_MENU=true;	
			Bitmap cameraBitmap =null;
			// The bitmap is taken from the "data" extra when there is one. Otherwise it is loaded
			// from the returned URI through the image loader on this thread.
			if(data.getExtras() != null && data.getExtras().get("data") != null){
				cameraBitmap = (Bitmap)data.getExtras().get("data");
			}
			else{
				String _uri =data.getData().toString(); // 获得图片的uri
				cameraBitmap = imageLoader.loadImageSync(_uri);
			}
			avatarView.setImageBitmap(cameraBitmap);
			RequestParams params = new RequestParams();
			params.put("userId",String.valueOf(Utility.user.getUserid()));
			
			// The image is sent as a stream, while the sign is computed only over userId.
			params.put("image", Utility.Bitmap2InputStream(cameraBitmap));
			
			Map<String, String> paramsForSign = new HashMap<String, String>();
			paramsForSign.put("userId",String.valueOf(Utility.user.getUserid()));
			
			params.put("sign", ApiClient.getInstance().getSignParam(paramsForSign));
			// The soft reference lets the runtime reclaim this bitmap when memory runs low.
			Utility.setAvaterBitmapTemp(new SoftReference<Bitmap>(cameraBitmap));
			
			Utility.showProgressDialog(instance,"头像上传中...", "头像上传中...");
			ApiClient.getInstance().doUploadAvatar(params, avaterHander);
		}
	}
}
