/*
 * Ranking screen that adds one action to its base class: opening a user's detail page. A tap shows
 * a progress dialog and requests that user's details from the server. On success it opens
 * UserDetailActivity with the parsed User as the "userDetail" extra.
 */
package com.telvivex.androidmeinvzbj;

import android.content.Intent;

import com.telvivex.sdk.RankBase2Activity;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class  RankActivity extends RankBase2Activity {

	@Override
	public void goUserDetailAction(int userId) {
		Utility.showProgressDialog(instance, "加载中...", "加载中...");
		doGoUserDetail(String.valueOf(userId));
	}


	/**
	 * Sends both the target userId and the logged-in user's id as myUserId, so Utility.user must
	 * be set before this runs.
	 */
	private void doGoUserDetail(String userId)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("myUserId", String.valueOf(Utility.user.getUserid()));
        ApiClient.getInstance().doGetUserDetailAction(new ApiHandler()
        {
            @Override
            public void onSuccess(String obj)
            {
            	User user=ApiData.getInstance().doGetUserDetailAction(obj);
            	Utility.closeProgressDialog();
				Intent intent=new Intent(RankActivity.this.instance, UserDetailActivity.class);
				intent.putExtra("userDetail", user);
				IntentUtils.startPreviewActivity(RankActivity.this.instance,intent);
            }
        }, params);
    }
}
