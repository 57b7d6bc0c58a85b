/*
 * Checks RoomUtils' pure helpers: the rich level worked out from points, the fields packed into
 * one user flag int, and the parsing of a server address list. Only the hide test goes through
 * User, to show that setHideFlag changes nothing but the hide bit.
 */
package com.telvivex.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.telvivex.sdk.dal.TsIpAndPort;
import com.telvivex.sdk.dal.User;

@RunWith(RobolectricTestRunner.class)
public class RoomUtilsTest {

    @Test
    public void richLevelCountsReachedThresholds() {
        // The level counts the thresholds reached: 39999 is below the first at 40000, and 40000
        // itself counts as reached.
        assertEquals(0, RoomUtils.getRichLevel(0));
        assertEquals(0, RoomUtils.getRichLevel(39999));
        assertEquals(1, RoomUtils.getRichLevel(40000));
        assertEquals(25, RoomUtils.getRichLevel(4999999999L));
        assertEquals(26, RoomUtils.getRichLevel(5000000000L));
        // Even Long.MAX_VALUE stops at the last index of RICH_URLS, so the level can always index
        // that array.
        assertEquals(Constants.RICH_URLS.length - 1, RoomUtils.getRichLevel(Long.MAX_VALUE));
    }

    @Test
    public void flagFieldsAreReadIndependently() {
        // The flag is built from separate fields so that each getter is shown to read only its own
        // bits.
        int flag = (12 << RoomUtils.HOST_LEVEL_SHIFT) | (3 << RoomUtils.PARTER_HOST_LEVEL_SHIFT)
                | RoomUtils.FLAG_HIDE | 5;
        assertEquals(12, RoomUtils.getHostLevel(flag));
        assertEquals(3, RoomUtils.getParterHostLevel(flag));
        assertEquals(4, RoomUtils.getVipLevelByFlag(flag));
        assertEquals(1, RoomUtils.isHideMan(flag));
        assertEquals(-1, RoomUtils.getVipLevelByFlag(0));
        // 0x7F sets all of the low seven bits yet does not read as hidden, so FLAG_HIDE lies
        // outside them.
        assertEquals(0, RoomUtils.isHideMan(0x7F));
        assertTrue(RoomUtils.isFromMobile(0x2000));
        assertFalse(RoomUtils.isFromMobile(0x4000));
    }

    @Test
    public void hideToggleOnUserFlipsOnlyTheHideBit() {
        User user = new User(0);
        user.setFlag(5);
        user.setHideFlag(1);
        assertEquals(1, RoomUtils.isHideMan(user.getFlag()));
        user.setHideFlag(0);
        assertEquals(0, RoomUtils.isHideMan(user.getFlag()));
        assertEquals(5, user.getFlag());
    }

    @Test
    public void serverListPicksAddressByIpType() {
        // Entries are split at ';' and trimmed, and the empty one after the last ';' is dropped.
        // "a|b" gives a for ip type 0 and b for type 1, and an entry with no '|' serves both
        // types.
        String list = "1.1.1.1|2.2.2.2; 3.3.3.3 ;";
        List<TsIpAndPort> ctc = RoomUtils.getIpAndPortList(list, 0, 8001, 8002);
        assertEquals(2, ctc.size());
        assertEquals("1.1.1.1", ctc.get(0).getIpaddress());
        // Type 0 takes the first port given and type 1 the second.
        assertEquals(8001, ctc.get(0).getPort());
        List<TsIpAndPort> cnc = RoomUtils.getIpAndPortList(list, 1, 8001, 8002);
        assertEquals("2.2.2.2", cnc.get(0).getIpaddress());
        assertEquals("3.3.3.3", cnc.get(1).getIpaddress());
        assertEquals(8002, cnc.get(1).getPort());
        assertEquals(0, RoomUtils.getIpAndPortList("", 0, 1, 2).size());
    }
}
