/*
 * A search variant that reports kind 1 to SearchBaseActivity. Tapping a result sends an IM join
 * request instead of entering the room.
 */
package com.telvivex.androidmeinvzbj;

import com.telvivex.androidim.socket.ImServer;
import com.telvivex.sdk.SearchBaseActivity;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.util.Utility;

public class SearchImActivity extends SearchBaseActivity{	
	@Override
	public int getKind(){
		return 1;
	}
	public void goRoomAction(Room room) {
		// The request is keyed by the room's manager id, not by its room id.
		ImServer.getInstance().applyInIm(room.getMngerid());
		Utility.showToast(this.instance, "申请已经发送,等待审核!");
	}
}
