/*
 * Enumerates user account kinds, each carrying a numeric kind id, a short string key and a
 * description, all read back through getters.
 */
package com.telvivex.sdk.gaoqingenum;

public enum UserKindEnum {
    xiuchang(1,"51", "秀场自己的注册用户"),
    sinaWeibo(2,"sina", "新浪微博用户"),
    qqSns(3,"qq", "QQ用户"),
    ksVedio(4,"ks", "快手看片用户"),
    clientId(5,"clientid", "自动注册用户"),
    weChat(6,"weChat", "微信");

    private final int kindId;

    private final String kindStr;

    private final String des;

    private UserKindEnum(int kindId,String kindStr, String des) {
        this.kindId = kindId;
        this.kindStr = kindStr;
        this.des = des;
    }

    /**
     * Always returns xiuchang, whose kind id is 1 and whose key is "51".
     */
    public static UserKindEnum getCurrentParter() {
        return UserKindEnum.xiuchang;
    }

    public int getKindId() {
        return kindId;
    }

    public String getKindStr() {
        return kindStr;
    }

    public String getDes() {
        return des;
    }
}
