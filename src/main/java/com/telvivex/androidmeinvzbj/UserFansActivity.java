package com.telvivex.androidmeinvzbj;

import android.content.Intent;

import com.telvivex.sdk.UserFansBaseActivity;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class UserFansActivity extends UserFansBaseActivity {
	
	public void goToSearchAction() {
		Intent intent = new Intent(instance, SearchActivity.class);
		IntentUtils.startPreviewActivity(instance, intent);
	}

	@Override
	public void goUserDetailAction(int userId) {
		// The dialog stays up until doGoUserDetail's request ends, whether it succeeds or fails.
		Utility.showProgressDialog(instance, "加载中...", "加载中...");
		doGoUserDetail(String.valueOf(userId));
	}

	/**
	 * Loads the full profile of the tapped user before opening its detail screen. It sends the
	 * current user's id as "myUserId" alongside it.
	 */
	private void doGoUserDetail(String userId){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("myUserId", String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {
			
			@Override
			public void onSuccess(String response) {
				User user = ApiData.getInstance().doGetUserDetailAction(response);
				// The progress dialog from goUserDetailAction is closed here on success; a failure
				// closes it in ApiHandler's onFailure.
				Utility.closeProgressDialog();
				Intent intent = new Intent(instance, UserDetailActivity.class);
				intent.putExtra("userDetail", user);
				IntentUtils.startPreviewActivity(instance, intent);
			}
		}, params);
	}
}
