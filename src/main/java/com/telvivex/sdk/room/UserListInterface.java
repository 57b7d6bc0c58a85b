/*
 * Callbacks from a user list: gift, item and attention clicks, plus numbered row buttons.
 */
package com.telvivex.sdk.room;

import com.telvivex.sdk.sockets.UserInfoEx;

public interface UserListInterface {
    public void onGiftSendAction(UserInfoEx userAV);

    public void onItemClickAction(UserInfoEx userAV);

    public void onAttentionClickAction();

    /**
     * Buttons 1 through 8 all take the row's UserInfoEx; only the method number tells them apart.
     */
    public void onUserListButtonPressed1(UserInfoEx userInfo);

    public void onUserListButtonPressed2(UserInfoEx userInfo);

    public void onUserListButtonPressed3(UserInfoEx userInfo);

    public void onUserListButtonPressed4(UserInfoEx userInfo);

    public void onUserListButtonPressed5(UserInfoEx userInfo);

    public void onUserListButtonPressed6(UserInfoEx userInfo);

    public void onUserListButtonPressed7(UserInfoEx userInfo);

    public void onUserListButtonPressed8(UserInfoEx userInfo);

    /**
     * The family button passes an int user id instead of a UserInfoEx.
     */
    public void onUserListButtonFamilyPressed(int userId);
}
