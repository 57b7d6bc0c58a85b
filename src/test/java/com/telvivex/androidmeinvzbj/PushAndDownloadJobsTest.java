/*
 * Checks two background jobs that follow the app's start under Robolectric. A push broadcast with
 * a JSON payload must become one notification whose content intent opens RoomActivity for the
 * pushed room. On wifi, home starts a download service, which the test runs itself so the gift
 * effects land unpacked in the image loader's disk cache. On the default network no service starts
 * and the stored latestSetting is empty.
 */
package com.telvivex.androidmeinvzbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.telvivex.AppDriver;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.service.DownloadService;
import com.telvivex.sdk.sharedpref.UrlDataKeeper;
import com.telvivex.sdk.util.Utility;

/** A Getui push that opens a room, and the gift-effect download that home starts. */
@RunWith(RobolectricTestRunner.class)
public class PushAndDownloadJobsTest {

    @Test
    public void aPushedLiveShowBecomesANotificationThatOpensTheRoom() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        app.waitFor(HomeNewActivity.class);
        Application ctx = RuntimeEnvironment.getApplication();
        // what the Getui service broadcasts for a pass-through message (the manifest's action)
        Intent push = new Intent("com.igexin.sdk.action.APPID");
        push.putExtra("action", 10001);
        push.putExtra("taskid", "t1");
        push.putExtra("messageid", "m1");
        // The payload goes as UTF-8 bytes of JSON with cmd 1, a title, the content that becomes
        // the ticker text, and roomId 20001.
        push.putExtra("payload", "{\"cmd\":1,\"title\":\"开播啦\",\"content\":\"主播小美开播了\",\"roomId\":20001}".getBytes("UTF-8"));
        ctx.sendBroadcast(push);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        app.waitUntil("notification", () -> shadowOf(nm).size() == 1, 10000);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("主播小美开播了", n.tickerText.toString());
        // Sending the PendingIntent stands for the user tapping the notification.
        n.contentIntent.send();
        RoomActivity room = app.waitFor(RoomActivity.class);
        assertEquals(20001, ((Room) room.getIntent().getSerializableExtra("room")).getRoomid());
        app.waitForText("主播小美");
    }

    @Test
    public void onWifiHomeDownloadsAndUnpacksEachGiftEffect() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to connected wifi before the app starts, so home sees wifi
        // from the outset.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        app.waitFor(HomeNewActivity.class);
        // A one-slot array lets the lambda store the started intent, which a captured local
        // variable could not take.
        Intent[] started = new Intent[1];
        app.waitUntil("download service", () -> (started[0] = shadowOf(ctx).getNextStartedService()) != null, 10000);
        // the system runs the service that home started
        Robolectric.buildService(DownloadService.class, started[0]).create().startCommand(0, 1);
        File gifts = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "gift");
        // Both effects, 105 and 106, are unpacked, and 106 also brings an mp3.
        app.waitUntil("unpacked", () -> new File(gifts, "105.csb").exists() && new File(gifts, "106.csb").exists()
                && new File(gifts, "106.mp3").exists(), 10000);
        // the room finds each zip in the cache under its url, as it looks for it before playing the effect
        assertEquals(2, Utility.giftExtraMap.size());
        // Each of the two listed effects must have its zip cached under its own URL.
        for (int k = 0; k < 2; k++) {
            String url = Utility.giftExtraMap.valueAt(k).getGiftExtraUrl();
            assertNotNull(DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache()));
        }
    }

    @Test
    public void onMobileDataNothingIsDownloaded() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        app.waitFor(HomeNewActivity.class);
        // With no network set here, home still lists the two effects but, given another half
        // second, starts no service.
        app.waitUntil("gift effects listed", () -> Utility.giftExtraMap.size() == 2, 10000);
        app.run(500);
        assertNull(shadowOf(ctx).getNextStartedService());
        // the setting is forgotten, so that a later start on wifi downloads them
        assertEquals("", UrlDataKeeper.getUrlData(ctx, "latestSetting"));
    }
}
