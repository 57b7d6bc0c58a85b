/*
 * Host callbacks for a room's more tab: setters hand in chat, tab and user-list handlers, and the
 * remaining methods navigate to activities, pop views or act on clicked users.
 */
package com.telvivex.sdk.room;

import com.telvivex.sdk.handler.PublicChatHandler;
import com.telvivex.sdk.handler.RoomMoreTabHandler;
import com.telvivex.sdk.handler.RoomTab2Handler;
import com.telvivex.sdk.handler.RoomUserListHandler;

public interface MoreTabClick {
    /**
     * Public, horn and private chat all use PublicChatHandler, told apart only by which setter
     * receives the instance.
     */
    public void setPublicChatHandler(PublicChatHandler publicChatHandler);

    public void setHornChatHandler(PublicChatHandler publicChatHandler);
    public void setPrivateChatHandler(PublicChatHandler privateChatHandler);

    public void setRoomMoreTabHandler(RoomMoreTabHandler roomMoreTabHandler);

    public void setRoomTab2Handler(RoomTab2Handler roomTab2Handler);

    public void setUserListHandler(RoomUserListHandler roomUserListHandler);

    public void gotoLoginActivity();

    public void popEggView();

    public void popBoxView();

    public void gotoSongActivity();

    public void gotoGameActivity();

    public void gotoSmallActivity();

    public void gotoRegiestActivity();

    public void gotoPayActivity();

    public void gotoRankActivity();

    public void gotoRankFansActivity();

    public void doGoUserDetail(String uid);
    public void doWebviewInAction(String url);

    public int getBoxUserCnt();

    public void gotoManagerDetail();

    /**
     * Same signature as SocketInterface.setFragmentSelection, so one class implementing both
     * satisfies them with a single method.
     */
    public void setFragmentSelection(int index);

    public void showLoginAlert();

    /**
     * Like privatePersonClickAction, takes a list position plus an access token string.
     */
    public void personClickAction(int position,String accessToken);

    public void popShareView();

    public void privatePersonClickAction(int position,String accessToken);
}
