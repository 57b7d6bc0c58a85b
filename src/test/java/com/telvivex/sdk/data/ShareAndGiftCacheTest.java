/*
 * Checks two local caches: the viewed-share history kept in preferences, and the gift table in
 * SQLite with the gift map in Utility. The share test parses a list reply, stores its first share
 * and reads it back. The gift test sets the latest gift version in Utility.baseInfo, so the table
 * compares against it, inserts three gifts, then reads them by type and through Utility.giftMap.
 */
package com.telvivex.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.sharedpref.ShareBoListKeeper;
import com.telvivex.sdk.sqllite.Gift51TableManager;
import com.telvivex.sdk.sqllite.TelvivexDbManager;
import com.telvivex.sdk.util.Utility;

@RunWith(RobolectricTestRunner.class)
public class ShareAndGiftCacheTest {

    /** A share from the list reply survives the history keeper's Gson round trip. */
    @Test
    public void viewedShareIsKeptAndReadBack() {
        Context ctx = RuntimeEnvironment.getApplication();
        String reply = "{\"code\":0,\"info\":[{\"id\":77,\"userId\":1001,\"roomId\":5001,\"isOnline\":1,"
                + "\"title\":\"唱歌\",\"picUrl\":\"http://p/1.jpg\",\"vedioUrl\":\"http://v/1.mp4\",\"vedioTime\":95,"
                + "\"likeCount\":3,\"commentCount\":2,\"playCount\":40,\"user\":{\"userId\":1001,\"nickName\":\"小爱\","
                + "\"picUrl\":\"http://p/u.jpg\",\"userLevel\":1,\"hostLevel\":4,\"richLevel\":2}}]}";
        // The nested user object becomes the share's user, checked after the round trip.
        List<ShareBo> list = ApiData.getInstance().doParseUserBoList(reply);
        ShareBoListKeeper.addShareBo(ctx, list.get(0));

        ShareBo back = ShareBoListKeeper.getShareBoList(ctx).get(0);
        assertEquals(77, back.getId());
        assertEquals(5001, back.getRoomId());
        assertEquals(95, back.getVedioTime());
        assertEquals("http://v/1.mp4", back.getVedioUrl());
        assertEquals("唱歌", back.getTitle());
        assertEquals("小爱", back.getUser().getNickName());
        assertEquals(4, back.getUser().getHostLevel());
    }

    /** Gift cache: refresh until the newest version is stored, then serve by type, highest ordernum first. */
    @Test
    public void giftTableRefreshesByVersionAndSortsByOrder() {
        // The database manager is created with the application context before the table manager is
        // used.
        TelvivexDbManager.getInstance(RuntimeEnvironment.getApplication());
        Utility.baseInfo.setLatestGiftVersion51(3);
        Gift51TableManager table = Gift51TableManager.getInstance();
        // Version 3 is newer than anything stored in the empty table, so a refresh is needed.
        assertTrue(table.isNeedRefresh());

        // After the insert no refresh is needed, and gift 3 reads back with version 3 even though
        // the helper sets no version, so the insert stamps rows with the latest version.
        table.insert(java.util.Arrays.asList(gift(1, 2, 5), gift(2, 2, 9), gift(3, 1, 1)));
        assertFalse(table.isNeedRefresh());
        // Type 2 holds gift 1 (ordernum 5) and gift 2 (ordernum 9); highest order first puts gift
        // 2 at index 0.
        List<Gift> type2 = table.getGiftListByType(2);
        assertEquals(2, type2.size());
        assertEquals(2, type2.get(0).getStageid());
        // Fills Utility.giftMap from the table, keyed by stage id.
        table.setUtilityMap();
        assertEquals(3, Utility.giftMap.get(3).getVersion());
    }

    private static Gift gift(int id, int type, int order) {
        Gift g = new Gift();
        g.setStageid(id);
        g.setStagename("礼物" + id);
        g.setStagetype(type);
        g.setOrdernum(order);
        return g;
    }
}
