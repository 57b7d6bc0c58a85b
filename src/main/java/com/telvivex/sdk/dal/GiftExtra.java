package com.telvivex.sdk.dal;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 扩展礼物类
 */
public class GiftExtra implements Serializable {
    /**
     * Keep serialVersionUID unchanged so serialized extras still read back.
     */
    private static final long serialVersionUID = -6472326618093421026L;

    private int giftId;
    
    private String giftExtraUrl;
    
    private int hasSound;
    
    /**
     * 无参构造函数
     */
    public GiftExtra()
    {
        super();
    }
    
    /**
     * @param id
     * @param url
     * @param sound
     */
    public GiftExtra(int id,String url,int sound){
        // Stores the values as given. The id, url and sound flag are not checked.
        super();
        this.giftId=id;
        this.giftExtraUrl=url;
        this.hasSound=sound;
    }
    /**
     * json构造函数
     * @param jObj
     */
    public GiftExtra(JSONObject jObj)
    {
        super();
        try
        {
            // Keys are read in order. A missing key leaves it and later fields at 0 or null, with
            // nothing logged.
            this.giftId=jObj.getInt("giftId");
            this.giftExtraUrl=jObj.getString("giftExtraUrl");
            this.hasSound=jObj.getInt("hasSound");
            
        }
        catch (Exception e)
        {
            
        }
    }

    /**
     * @return the giftId
     */
    public int getGiftId() {
        return giftId;
    }

    /**
     * @param giftId the giftId to set
     */
    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    /**
     * @return the giftExtraUrl
     */
    public String getGiftExtraUrl() {
        return giftExtraUrl;
    }

    /**
     * @param giftExtraUrl the giftExtraUrl to set
     */
    public void setGiftExtraUrl(String giftExtraUrl) {
        this.giftExtraUrl = giftExtraUrl;
    }

    /**
     * @return the hasSound
     */
    public int getHasSound() {
        return hasSound;
    }

    /**
     * @param hasSound the hasSound to set
     */
    public void setHasSound(int hasSound) {
        this.hasSound = hasSound;
    }
    
    
}
