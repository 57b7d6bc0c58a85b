/*
 * Carries one user's identity and ranking data parsed from a JSON object. The one-argument
 * constructor reads only the identity and rank fields. The two-argument constructor picks a key
 * set by type: type 1 adds stage and gift fields, and type 2 adds consumption. All numbers are
 * Integer wrappers, so any field a constructor did not reach stays null, and unboxing it to int
 * throws NullPointerException.
 */
package com.telvivex.sdk.dal;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomRich implements Serializable {

    private static final long serialVersionUID = 4467805861747816136L;

    /**
     * Every numeric field is a wrapper and starts null; headimagepath and userrank are set by
     * neither constructor, only by their setters.
     */
    private Integer userid;
    private String username;
    private String avarter;
    private Integer richrank;
    private Integer compererank;
    private String headimagepath;
    private Integer userrank;
    private Integer viprank;

    private Integer stageid;
    private Integer stagenum;
    private String stagename;
    private String giftpath;

    private Integer consumption;

    /**
     * 解析用户当前身份信息
     *
     * @param objJson
     */
    public RoomRich(JSONObject objJson) {
        // On a missing or mistyped key the stack trace is printed and parsing stops, leaving that
        // field and every field after it null.
        try {
            this.userid = objJson.getInt("userid");
            this.username = objJson.getString("username");
            this.avarter = objJson.getString("avarter");
            this.richrank = objJson.getInt("richrank");
            this.viprank = objJson.getInt("viprank");
            this.compererank = objJson.getInt("compererank");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * type: 1-主播排行, 2-富豪排行
     *
     * @param objJson
     * @param type
     */
    public RoomRich(JSONObject objJson, int type) {
        try {
            // A type other than 1 or 2 matches neither branch, so the object comes back with every
            // field null.
            if (type == 1) {
                this.userid = objJson.getInt("userid");
                this.username = objJson.getString("username");
                this.avarter = objJson.getString("avarter");
                this.richrank = objJson.getInt("richrank");
                this.viprank = objJson.getInt("viprank");
                this.compererank = objJson.getInt("compererank");

                this.stageid = objJson.getInt("stageid");
                this.stagenum = objJson.getInt("stagenum");
                this.stagename = objJson.getString("stagename");
                // The gift path comes from the JSON key giftPic, not giftpath.
                this.giftpath = objJson.getString("giftPic");
            } else if (type == 2) {
                this.userid = objJson.getInt("userid");
                this.username = objJson.getString("username");
                this.avarter = objJson.getString("avarter");
                this.richrank = objJson.getInt("richrank");
                // On this path viprank is filled from the userrank key, while the userrank field
                // itself stays null; the one-argument constructor and type 1 read viprank from its
                // own key.
                this.viprank = objJson.getInt("userrank");

                // consumption is set only on this path, so type 1 leaves it null, while stageid,
                // stagenum, stagename and giftpath stay null here.
                this.consumption = objJson.getInt("consumption");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvarter() {
        return avarter;
    }

    public void setAvarter(String avarter) {
        this.avarter = avarter;
    }

    public Integer getRichrank() {
        return richrank;
    }

    public void setRichrank(Integer richrank) {
        this.richrank = richrank;
    }

    public Integer getCompererank() {
        return compererank;
    }

    public void setCompererank(Integer compererank) {
        this.compererank = compererank;
    }

    public String getHeadimagepath() {
        return headimagepath;
    }

    public void setHeadimagepath(String headimagepath) {
        this.headimagepath = headimagepath;
    }

    public Integer getUserrank() {
        return userrank;
    }

    public void setUserrank(Integer userrank) {
        this.userrank = userrank;
    }

    public Integer getViprank() {
        return viprank;
    }

    public void setViprank(Integer viprank) {
        this.viprank = viprank;
    }

    public Integer getStageid() {
        return stageid;
    }

    public void setStageid(Integer stageid) {
        this.stageid = stageid;
    }

    public Integer getStagenum() {
        return stagenum;
    }

    public void setStagenum(Integer stagenum) {
        this.stagenum = stagenum;
    }

    public String getStagename() {
        return stagename;
    }

    public void setStagename(String stagename) {
        this.stagename = stagename;
    }

    public String getGiftpath() {
        return giftpath;
    }

    public void setGiftpath(String giftpath) {
        this.giftpath = giftpath;
    }

    public Integer getConsumption() {
        return consumption;
    }

    public void setConsumption(Integer consumption) {
        this.consumption = consumption;
    }


}
