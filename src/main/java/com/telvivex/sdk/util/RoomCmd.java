/*
 * Integer codes for the room protocol, grouped by purpose (login, room messages, management, songs
 * and others) rather than sorted by value. No two constants share a value, so a received code maps
 * to one name, and a new constant must pick an unused number. Values run from 0 up to 1013 with
 * gaps.
 */
package com.telvivex.sdk.util;

public class RoomCmd {

    /**
     * Value 0 sits apart from the login group that starts at 1.
     */
    public static final int KEEP_MESSAGE = 0;

    /******************** 登陆指令 ********************/
    public static final int LOGIN_SERVER = 1;
    /**
     * The login codes are 1 and 3; no constant here uses 2.
     */
    public static final int LOGIN_ROOM = 3;

    /******************** 房间指令 ********************/
    // 公共消息
    public static final int PUBLIC_MESS = 10;
    // 私聊消息
    public static final int PRIVATE_MESS = 11;
    // 彩条
    public static final int CAITIAO_MESS = 12;
    // 礼物消息
    public static final int GIFT_MESS = 13;
    // 个人礼物消息
    public static final int GIFT_SELF_MESS = 14;
    //用礼物消息
    public static final int PACKAGE_SELF_MESS = 44;
    //背包广播消息
    public static final int PACKAGE_MESS=45;
    //背包礼物变化
    public static final int PACKAGE_CHANGE_MESS=47;
    // 系统消息
    public static final int SYSTEM_MESS = 15;
    // 小喇叭消息
    public static final int HORN_MESS = 16;
    // 小喇叭列表
    public static final int ROOM_HORN_LIST = 113;
    // 视频状态
    public static final int VEDIO_MESS = 18;
    // 游客节点数
    public static final int YOUKE_CNT = 39;
    // 用户状态
    public static final int SEND_STATUS_MESS = 19;
    // 用户条幅
    public static final int LITTLE_HORN_MESS = 20;
    // 翻牌消息
    public static final int FLIP_MESS = 21;
    // 用户进入房间
    public static final int USER_IN = 6;
    //广播消息
    public static final int APP_SYSTEM_MESS = 1000;
    // 用户离开房间
    public static final int USER_OUT = 7;
    // 视频改变消息
    public static final int VEDIO_CHANGE = 40;
    // 用户信息改变
    public static final int USER_CHANGE = 41;
    // 用户JSON信息
    public static final int USER_JSONINFO = 42;

    /**
     * Follows USER_JSONINFO at 42, completing the run 40 to 43 of video and user change codes.
     */
    public static final int USER_OTHERS_LOGIN = 43;

    // 主播负重广播
    public static final int ACTIVE_INFO = 123;
    // 用户进入房间【有动画】
    public static final int CAR_IN = 32;
    // 领取皇冠礼物广播
    public static final int GIFT_WIN_MESS = 35;
    // 领取礼物广播
    public static final int GIFT_WIN_NEW_MESS = 49;
    // 礼物飞屏消息
    public static final int FLIP_LIST = 119;
    // 礼物乐捐广播
    public static final int GIFT_SEND_MESS = 101;
    /**
     * Further codes for the same donation broadcast group, placed at 1012 and 1013 rather than
     * next to 101.
     */
    public static final int GIFT_SEND_MESS2 = 1012;
    public static final int GIFT_SEND_MESS3 = 1013;
    // 钻石宝箱抽奖信息广播
    public static final int BOX_SELF_CNT = 117;
    /**
     * With BOX_SELF_CNT at 117, these form the box group 116 to 118.
     */
    public static final int BOX_TOTAL_CNT = 116;
    public static final int BOX_OPEN = 118;
    // 房间彩蛋
    public static final int ROOM_EGG_SHOW = 110;
    /**
     * The egg codes run 110 show, 111 hide, 112 close.
     */
    public static final int ROOM_EGG_HIDE = 111;
    public static final int ROOM_EGG_CLOSE = 112;

    //进入房间时图标设置
    public static final int ROOM_IMG_CHANGE=114;
    public static final int MOMENTMSG=115;
    /**
     * 121 and 122 come after the box and flip codes take 116 to 119; no constant uses 120.
     */
    public static final int ROOM_LAY_INIVISBLE = 121;
    public static final int ROOM_IMAGE_LOAD = 122;

    /******************** 管理指令 ********************/

    // 禁言指令
    public static final int BAN_USER = 25;
    /**
     * Undoes BAN_USER; its value is one above it.
     */
    public static final int BAN_CANCLE_USER = 26;
    // 踢人指令
    public static final int KICK_USER = 24;
    // 建立房间管理战关系
    public static final int ROOM_MANAGER = 27;
    /**
     * Sits between ROOM_MANAGER at 27 and ROOM_MOVE_USER at 29.
     */
    public static final int ROOM_TS_MESS = 28;
    // 踢出玩家
    public static final int ROOM_MOVE_USER = 29;
    // 隐身消息到游客
    public static final int USER_HIDE = 30;
    // 显身消息到游客
    public static final int USER_SHOW = 31;
    // 用户连接中断
    public static final int ROOM_BREAK = 104;
    // 用户重连入房
    public static final int ROOM_RE_CONNECT = 105;
    // 房间拓扑图改变
    public static final int ROOM_TS_CHANGE = 106;
    // 房间状态改变，屏蔽主播视频
    public static final int ROOM_NO_VEDIO = 107;

    /**
     * Distinct from USER_IN at 6 despite the similar name.
     */
    public static final int USER_IN_22 = 22;
    // 点歌
    public static final int SONG_GET_LIST = 50;
    /**
     * The song codes take the consecutive run 50 to 55.
     */
    public static final int SONG_GET_ORDER_LIST = 51;
    public static final int SONG_ORDER_SELF_RETURN = 52;
    public static final int SONG_RemoteInfo = 53;
    public static final int SONG_musicInfo = 54;
    public static final int SONG_user_qishi = 55;


    //主播奖励“乐”的个数
    public static final int ROOM_HOST_LEBAO_NUM = 56;
    //主播粉丝值
    public static final int ROOM_HOST_CHARM_ADD = 57;
    //连麦
    public static final int ROOM_MIKE_CONNECT = 58;
    //获取免费礼物已领次数
    public static final int ROOM_FREE_GIFT_UPDATE = 48;
    /**
     * Value 46 fills the gap between PACKAGE_MESS at 45 and PACKAGE_CHANGE_MESS at 47.
     */
    public static final int ROOM_GIFT_GET = 46;

    //最新消息
    public static final int MESS_102 = 102;
    /**
     * With MESS_102, these sit inside the 101 to 107 range also used by the gift and connection
     * codes.
     */
    public static final int MESS_103 = 103;
}
