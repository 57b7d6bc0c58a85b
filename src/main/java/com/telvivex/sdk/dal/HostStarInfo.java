package com.telvivex.sdk.dal;

import java.io.Serializable;

import org.json.JSONObject;

public class HostStarInfo implements Serializable {
    /**
     * Keep serialVersionUID unchanged so serialized entries still read back.
     */
    private static final long  serialVersionUID = 2680061497022141944L;
    
    private int kind;
    private int stageId;
    private int flag;
    private String effecttime;
    
    public HostStarInfo(){
        super();
    }
    
    /**
     * effecttime is not set here and stays null.
     */
    public HostStarInfo(final int kind,final int stageId,final int flag){
        super();
        this.kind=kind;
        this.stageId=stageId;
        this.flag=flag;
    }
    public HostStarInfo(final JSONObject jobj){
        super();
        // Only kind, stageId and flag come from JSON, so effecttime stays null until
        // setEffecttime. A missing key leaves it and later fields at 0.
        try {
            kind = jobj.getInt("kind");
            stageId = jobj.getInt("stageId");
            flag = jobj.getInt("flag");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * @return the kind
     */
    public int getKind() {
        return kind;
    }

    
    /**
     * @param kind the kind to set
     */
    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * @return the stageId
     */
    public int getStageId() {
        return stageId;
    }

    
    /**
     * @param stageId the stageId to set
     */
    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    
    /**
     * @return the flag
     */
    public int getFlag() {
        return flag;
    }

    
    /**
     * @param flag the flag to set
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    
    /**
     * @return the effecttime
     */
    public String getEffecttime() {
        return effecttime;
    }

    
    /**
     * @param effecttime the effecttime to set
     */
    public void setEffecttime(String effecttime) {
        this.effecttime = effecttime;
    }

    
}
