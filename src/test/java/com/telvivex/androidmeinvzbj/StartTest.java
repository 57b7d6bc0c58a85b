package com.telvivex.androidmeinvzbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.telvivex.AppDriver;
import com.telvivex.sdk.util.Utility;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void laterRunLogsInTheStoredAccountAndShowsRoomsAtHome() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        app.waitFor(HomeNewActivity.class);
        app.waitForText("主播小美");
        assertTrue(Utility.IS_LOGIN);
        assertEquals(10001, Utility.user.getUserid());
    }
}
