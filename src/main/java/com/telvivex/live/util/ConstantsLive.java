/*
 * Shared constants for the live module: gift counts with matching labels, drawable resource tables
 * indexed by position, intent extra keys and a build flag. Each member is static final and read
 * directly, and the class holds no state and has no instances.
 */
package com.telvivex.live.util;

import com.telvivex.live.R;

/**
 * 常量定义
 */
public final class ConstantsLive {

    /**
     * Private, so the class is only a holder of constants and cannot be instantiated.
     */
    private ConstantsLive() {
    }

    /** 微信的APP_ID */
    public static final String WE_CHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String gameString = "game:gameId=";

    public static final String roomString = "http://www.live.example/room/";

    /** 房间类型 - 秀场 */
    public static final int xiuRoomFlag = 6;

    /** 礼物数量 */
    public static final int[] GIFT_NUMS = { 1, 50, 100, 300, 520, 999, 1314, 3344, 9999, 99999};

    /** 礼物单位 */
    public static final String unit = "点券";

    /** 礼物描述 */
    public static final String[] GIFT_DES = { "1", "50(V)", "100(笑脸)", "300(爱心)", "520(爱之箭)", "999(心相随)", "1314(一生一世)", "3344(生生世世)",
            "9999(爱在心中)", "99999(爱恒久)" };

    /** 房间的连送礼物数字：资源id */
    public static final int[] NUMS_DRAWABLE = { R.drawable.live_num_0, R.drawable.live_num_1, R.drawable.live_num_2,
            R.drawable.live_num_3, R.drawable.live_num_4, R.drawable.live_num_5, R.drawable.live_num_6, R.drawable.live_num_7,
            R.drawable.live_num_8, R.drawable.live_num_9 };

    /** 房间默认的头像 */
    public static final int[] IMG_AVATER_DEFAULT = { R.drawable.xiu_default_avatar_0, R.drawable.xiu_default_avatar_1,
            R.drawable.xiu_default_avatar_2, R.drawable.xiu_default_avatar_3, R.drawable.xiu_default_avatar_4,
            R.drawable.xiu_default_avatar_5, R.drawable.xiu_default_avatar_6, R.drawable.xiu_default_avatar_7,
            R.drawable.xiu_default_avatar_8, R.drawable.xiu_default_avatar_9, R.drawable.xiu_default_avatar_10,
            R.drawable.xiu_default_avatar_11, };

    /** 房间VIP：资源id */
    public static final int[] LIVE_VIP_URLS = { R.drawable.xiu_vip0, R.drawable.xiu_vip1, R.drawable.xiu_vip2, R.drawable.xiu_vip3,
            R.drawable.xiu_vip4 };

    /**
     * 参数
     */
    public static class Extra {
        /**
         * Intent extra keys. IMAGES carries a String array of image URLs and IMAGE_POSITION
         * carries the index of the chosen image; AlbumGridActivity reads both and passes them on.
         */
        public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
        public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
    }

    /**
     * 程序设置
     */
    public static class Config {
        public static final boolean DEVELOPER_MODE = false;
    }
}
