/*
 * Supplies the profile hook for the room user list base screen. It opens UserDetailActivity with
 * the tapped user as a serialized extra, and skips null users and users whose id is 0.
 */
package com.telvivex.androidmeinvzbj;

import android.content.Intent;

import com.telvivex.live.RoomUserListBaseActivity;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.dal.User;

public class RoomUserListActivity extends RoomUserListBaseActivity{
	public void gotoUserDetailActivity(User userDetail){
		if(userDetail!=null && userDetail.getUserid()!=0){
			Intent intent = new Intent(instance,UserDetailActivity.class);
			intent.putExtra("userDetail", userDetail);
			IntentUtils.startPreviewActivity(instance,intent);
		}
	}
}
