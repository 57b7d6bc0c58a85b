/*
 * Holds a user id and three level values, either zeroed by Init or read from a JSON object. In the
 * JSON constructor the first missing or unreadable key throws and its trace is printed; that field
 * and all later fields stay 0.
 */
package com.telvivex.sdk.sockets;

import org.json.JSONObject;

public class UserInfoChange {
    public int m_nUserId;
    public int richLevel;
    public int hostLevel;
    public int userLevel;
    public UserInfoChange(){
        Init();
    }
    public UserInfoChange(JSONObject userInfoChangeJson){
        try {
            m_nUserId = userInfoChangeJson.getInt("m_nUserId");
            richLevel = userInfoChangeJson.getInt("richLevel");
            hostLevel = userInfoChangeJson.getInt("hostLevel");
            userLevel = userInfoChangeJson.getInt("userLevel");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void Init() {
        m_nUserId = 0;
        richLevel = 0;
        hostLevel = 0;
        userLevel = 0;
    }

}
