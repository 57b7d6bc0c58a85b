/*
 * Checks how QuickAction fills its menu from a room's user list, with and without an entry for
 * everyone.
 */
package com.telvivex.sdk.quickaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.telvivex.sdk.sockets.UserInfoEx;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickActionTest {

    /**
     * Fills only the nested user info's id and name, the fields the menu reads.
     */
    private static UserInfoEx user(int id, String name) {
        UserInfoEx ex = new UserInfoEx();
        ex.m_nUserInfo.m_nUserId = id;
        ex.m_nUserInfo.m_strUserName = name;
        return ex;
    }

    @Test
    public void userListReplacesItemsAndPutsEveryoneFirst() {
        List<UserInfoEx> users = new ArrayList<UserInfoEx>();
        users.add(user(1001, "甲"));
        users.add(user(1002, "乙"));
        QuickAction talkTo = new QuickAction(RuntimeEnvironment.getApplication(), 1);
        // Filling twice must replace the items, not append: with true the menu is everyone (action
        // id 0) and then the users in order, three items in all, so index 2 is user 1002 and index
        // 3 is out of range.
        talkTo.addUserList(users, true);
        talkTo.addUserList(users, true); // the room refills the menu on every open
        assertEquals("所有人", talkTo.getActionItem(0).getTitle());
        assertEquals(0, talkTo.getActionItem(0).getActionId());
        assertEquals(1002, talkTo.getActionItem(2).getActionId());
        try {
            talkTo.getActionItem(3);
            fail("the second fill added the users again");
        } catch (IndexOutOfBoundsException expected) {
        }

        // the gift recipient menu: position i is user i of the list
        QuickAction giftTo = new QuickAction(RuntimeEnvironment.getApplication(), 1);
        // With false there is no everyone entry, so items line up with the list.
        giftTo.addUserList(users, false);
        assertEquals("甲", giftTo.getActionItem(0).getTitle());
        assertEquals(1002, giftTo.getActionItem(1).getActionId());
    }
}
