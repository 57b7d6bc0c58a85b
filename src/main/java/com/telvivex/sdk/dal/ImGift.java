/*
 * Carries a gift id and a count parsed from JSON, given either as a JSONObject or as its text.
 * Both constructors read the same two keys and swallow any error, leaving unset fields at 0.
 */
package com.telvivex.sdk.dal;

import java.io.Serializable;

import org.json.JSONObject;

public class ImGift implements Serializable {
   
    private static final long serialVersionUID = 2550869208342504034L;
    
    private int giftId;
    private int giftNum;
    
    
    /**
     * @param jObj
     */
    public ImGift(final JSONObject jObj){

        try {
            
            this.giftId = jObj.getInt("giftId");
            
            this.giftNum = jObj.getInt("giftNum");
            
        } catch (Exception e) {
        }
    }
    
    /**
     * @param jsonStr
     */
    public ImGift(final String jsonStr){

        try {
            // Malformed text fails here, before either field is set, so both stay 0.
            JSONObject jObj =new JSONObject(jsonStr);
            this.giftId = jObj.getInt("giftId");
            
            this.giftNum = jObj.getInt("giftNum");
            
        } catch (Exception e) {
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
     * @return the giftNum
     */
    public int getGiftNum() {
        return giftNum;
    }


    /**
     * @param giftNum the giftNum to set
     */
    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }
}
