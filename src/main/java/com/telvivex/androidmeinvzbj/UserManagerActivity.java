/*
 * Shows the accounts saved by UserListKeeper and lets the user switch to one, or delete accounts
 * while in edit mode. A footer offers add account, edit profile, change password and log out. The
 * edit button, the row tap handler and the adapter share the isModify flag. userList is re-read
 * from UserListKeeper in onResume and after each deletion. A switch sets changeUser in
 * doLoginAction, and the shared apiHandler reads it back when the reply arrives. Login state lives
 * in the static Utility fields, and other screens are told of changes through broadcasts.
 */
package com.telvivex.androidmeinvzbj;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.UserEditActivity;
import com.telvivex.sdk.adapter.UserManagerAdapter;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sharedpref.ClientUserKeeper;
import com.telvivex.sdk.sharedpref.TelvivexUserKeeper;
import com.telvivex.sdk.sharedpref.UserListKeeper;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class UserManagerActivity extends TelvivexBaseActivity{

	private UserManagerAdapter mListAdapter;
	private ListView mainListView;
	private LinearLayout navBar;
	private LinearLayout headerView;

	private ImageButton leftBtn;
	private TextView rightBtn;
	private UserManagerActivity instance;

	/**
	 * While true, tapping a row deletes that account instead of switching to it. onResume always
	 * resets it to false.
	 */
	private Boolean isModify = false;
	
	/**
	 * Replaced with a fresh list from UserListKeeper rather than edited in place, so it mirrors
	 * the stored list.
	 */
	private List<User> userList = new ArrayList<User>();
	
	/**
	 * Built once in onCreate and used by both the SNS login and the id/password login in
	 * doLoginAction.
	 */
	private ApiHandler apiHandler;
	/**
	 * The saved entry being switched to. It must be set before a login request is sent, because
	 * the success handler copies fields from it.
	 */
	private User changeUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity2_user_manager);

		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titleText = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleText.setText(R.string.xiu2_user_manager);
		
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		rightBtn = (TextView) navBar.findViewById(R.id.logig_right_text);
		
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(R.string.xiu2_edit);
		
		leftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no saved accounts, edit mode cannot be turned on.
				if (userList.size() != 0) {
					isModify = !isModify;
					if (isModify) {
						rightBtn.setText(R.string.xiu2_finish);
					}else {
						rightBtn.setText(R.string.xiu2_edit);
					}
					mListAdapter.setIsModify(isModify);
					mListAdapter.notifyDataSetChanged();
				}
			}
		});

		initHeaderView();

		mainListView = ((ListView) findViewById(R.id.homeShareList));
		// The action block is added as a footer, so user rows keep indexes 0 to size-1 and the
		// footer's position equals userList.size().
		mainListView.addFooterView(headerView);

		mListAdapter = new UserManagerAdapter(instance);
		mainListView.setAdapter(mListAdapter);

		mainListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int pos, long id) {

				if (userList ==null || pos >= userList.size()) {
					return;
				}
				// The list has a footer view, and taps on it are ignored above, so pos
				// indexes a user row.
				User other = userList.get(pos);
				if (isModify) {
					UserListKeeper.delUser(instance, other);
					// Reloaded from storage after the delete, so the adapter shows exactly what
					// UserListKeeper now holds.
					userList = UserListKeeper.getUserList(instance);
					mListAdapter.setUserList(userList);
					// Deleting the last account leaves edit mode. isModify is true at this point,
					// so the toggle sets it false and the label goes back to edit.
					if (userList.size() == 0) {
						isModify = !isModify;
						if (isModify) {
							rightBtn.setText(R.string.xiu2_finish);
						}else {
							rightBtn.setText(R.string.xiu2_edit);
						}
						mListAdapter.setIsModify(isModify);
					}
					
					mListAdapter.notifyDataSetChanged();
					
					// Deleting the account that is currently logged in also logs out. It removes
					// the QZone and SinaWeibo authorizations and clears the stored user. It resets
					// Utility to a user with id 0, an amount of 0 and not logged in, then sends
					// the refresh broadcasts.
					if (other.getUserid() == Utility.user.getUserid()) {
						Platform qq = ShareSDK.getPlatform(instance, QZone.NAME);
						Platform sina = ShareSDK.getPlatform(instance, SinaWeibo.NAME);

						qq.removeAccount();
						sina.removeAccount();

						Utility.releaseAvaterBitmapTemp();

						TelvivexUserKeeper.clear(instance);
						Utility.user = new User(0);
						Utility.amount = 0;
						Utility.IS_LOGIN = false;
						try {
							Intent intent = new Intent("com.telvivex.refreshUserInfo");

							instance.sendBroadcast(intent);
							Intent intent2 = new Intent("com.telvivex.attchange");
							instance.sendBroadcast(intent2);

							Intent intent3 = new Intent("com.telvivex.user.PACKAGECHANGE");
							instance.sendBroadcast(intent3);

						} catch (Exception e) {
						}
					}
				}else {
					// Tapping the current account does nothing. For any other account, the
					// progress dialog opened here is closed by apiHandler on success or failure.
					if(other.getUserid() != Utility.user.getUserid()){
						//切换
						Utility.showProgressDialog(instance, "切换账号中...", "切换账号中...");
						doLoginAction(other);
					}
				}
			}
		});
		
		apiHandler = new ApiHandler() {
			
			@Override
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
				Utility.showToast(instance, "登录异常...");
			}

			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				User user = ApiData.getInstance().doParseUser(response);
				// A return code of 0 means the switch succeeded. Kind, username and password are
				// copied from the saved entry before the user is stored, so a later switch back
				// can log in with them again.
				if (user.getReturnCode() == 0) {
					user.setUserKind(changeUser.getUserKind());
					user.setUsername(changeUser.getUsername());
					user.setPassword(changeUser.getPassword());
					TelvivexUserKeeper.keepUserInfo(instance, user);
					UserListKeeper.addUser(instance, user);
					Utility.user = user;
					Utility.amount = user.getAmount();
					Utility.IS_LOGIN = true;
					// The adapter is given the existing userList again; it is not re-read after
					// addUser.
					mListAdapter.setUserList(userList);
					mListAdapter.notifyDataSetChanged();
					
					try {
						Intent intent = new Intent("com.telvivex.refreshUserInfo");
						instance.sendBroadcast(intent);
						
						Intent intent2 = new Intent("com.telvivex.attchange");
						instance.sendBroadcast(intent2);
						
						Intent intent3 = new Intent("com.telvivex.user.PACKAGECHANGE");
						instance.sendBroadcast(intent3);
					}catch (Exception e) {
						Log.e("com.telvivex.USER_INFO_CHANGE", "error");
					}
				}else {
					// Any non-zero return code shows a toast and opens WXEntryActivity.
					Utility.showToast(instance, "切换异常!");
					Intent intent = new Intent(instance,
							com.telvivex.androidmeinvzbj.wxapi.WXEntryActivity.class);
					IntentUtils.startPreviewActivity(instance, intent);
				}
			}
		};
	}

	@Override
	public void onResume(){
		// Runs each time the screen returns, for example after adding an account in
		// WXEntryActivity. It reloads the saved accounts and always leaves edit mode.
		super.onResume();
		
		userList = UserListKeeper.getUserList(instance);
		mListAdapter.setUserList(userList);
		isModify = false;
		rightBtn.setText(R.string.xiu2_edit);
		mListAdapter.setIsModify(isModify);
		mListAdapter.notifyDataSetChanged();
	}
	
	private void doLoginAction(User user){
		changeUser = user;
		// Kind "51" logs in by user id and saved password. Any other kind is passed on as the SNS
		// kind, together with username, nickname and avatar.
		if(!user.getUserKind().equals("51")){
			String snsKind = user.getUserKind();
			ApiClient.getInstance().doSnsLoginAction(apiHandler, snsKind, user.getUsername(), user.getNickname(), user.getAvarter());
		}else{
			ApiClient.getInstance().doLoginAction(apiHandler, String.valueOf(user.getUserid()), user.getPassword());
		}
	}

	private void initHeaderView() {
		// Inflated without a parent and added to the list as a footer in onCreate. Edit profile,
		// change password and log out all open WXEntryActivity when nobody is logged in. Add
		// account opens it in every case.
		headerView = (LinearLayout) LayoutInflater.from(instance).inflate(
				R.layout.xiu2_header_user_manager, null);
		
		RelativeLayout editLay = (RelativeLayout) headerView.findViewById(R.id.me_action_lay2);
		editLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utility.IS_LOGIN) {
					Intent intent = new Intent(instance,
							com.telvivex.androidmeinvzbj.wxapi.WXEntryActivity.class);
					IntentUtils.startPreviewActivity(instance, intent);
				} else {
					Intent intent = new Intent(instance, UserEditActivity.class);
					IntentUtils.startPreviewActivity(instance, intent);
				}
			}
		});
		
		RelativeLayout addLay = (RelativeLayout) headerView.findViewById(R.id.me_action_lay1);
		addLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(instance,
						com.telvivex.androidmeinvzbj.wxapi.WXEntryActivity.class);
				IntentUtils.startPreviewActivity(instance, intent);
			}
		});
		
		RelativeLayout passLay = (RelativeLayout) headerView.findViewById(R.id.change_pass_lay);
		passLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utility.IS_LOGIN) {
					Intent intent = new Intent(instance,
							com.telvivex.androidmeinvzbj.wxapi.WXEntryActivity.class);
					IntentUtils.startPreviewActivity(instance, intent);
				} else {
					Intent intent = new Intent(instance,PassWordActivity.class);
					IntentUtils.startPreviewActivity(instance, intent);
				}
			}
		});
		
		
		RelativeLayout logoutLay = (RelativeLayout) headerView.findViewById(R.id.me_action_lay3);
		logoutLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!Utility.IS_LOGIN) {
					Intent intent = new Intent(instance,
							com.telvivex.androidmeinvzbj.wxapi.WXEntryActivity.class);
					IntentUtils.startPreviewActivity(instance, intent);
				} else {

					// Logging out runs the same reset as deleting the current account, but sends
					// only the refresh and package broadcasts and then finishes. The saved account
					// list is left untouched, so the account can still be switched back to.
					ClientUserKeeper.setActive(instance);

					Platform qq = ShareSDK.getPlatform(instance, QZone.NAME);
					Platform sina = ShareSDK.getPlatform(instance, SinaWeibo.NAME);

					qq.removeAccount();
					sina.removeAccount();

					Utility.releaseAvaterBitmapTemp();

					TelvivexUserKeeper.clear(instance);
					Utility.user = new User(0);
					Utility.amount = 0;
					Utility.IS_LOGIN = false;

					try {
						Intent intent = new Intent("com.telvivex.refreshUserInfo");
						instance.sendBroadcast(intent);

						Intent intent3 = new Intent("com.telvivex.user.PACKAGECHANGE");
						instance.sendBroadcast(intent3);
					} catch (Exception e) {
						Log.e("com.telvivex.refreshMoney", "error");
					}

					instance.finish();
				}
			}
		});
	}

}
