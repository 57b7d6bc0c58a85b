package com.telvivex.sdk.dal;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 家族长和管理员
 */
public class FamilyManager implements Serializable {
       
    /**
     * Keep serialVersionUID unchanged so serialized managers still read back.
     */
    private static final long serialVersionUID = -501663554886768924L;
    /**
     * 家族的ID
     */
    private int familyId;
    /**
     * 管理员ID
     */
    private int familyMngerId;
    /**
     * 管理员名字
     */
    private String familyMngerName;
    /**
     * 管理员等级
     */
    private int familyMngerLevel;
    /**
     * 管理员经验值
     */
    private int familyMngerExp;
    /**
     * 管理员图像地址
     */
    private String familyMngerHeadUrl;
    /**
     * 构造
     */
    public FamilyManager()
    {
        super();
    }

    /**
     * 构造
     */
    public FamilyManager(JSONObject jObj)
    {
        super();
        // Keys are read in order. A missing key leaves it and all later fields at 0 or null.
        try {
            this.familyId = jObj.getInt("familyid");
            this.familyMngerId = jObj.getInt("familymngerid");
            this.familyMngerName = jObj.getString("familymngername");
            this.familyMngerLevel = jObj.getInt("familymngerlevel");
            this.familyMngerExp = jObj.getInt("familymngerexp");
            this.familyMngerHeadUrl = jObj.getString("familymngerheadurl");
        } catch (Exception e) {
            // Failures are only logged, and a partly filled object is returned.
            Log.e("FamilyManager json error", "FamilyManager json error");
        }
    }
    
    /*
     * 比较方法
     */
    public int compareTo(FamilyManager another) {
    	// Level 0 sorts before any non-zero level, and other levels sort highest first. For
    	// example, this=3 and another=5 gives 5-3=2, so 3 goes after 5. The class does not declare
    	// Comparable, so callers must invoke this method directly.
    	if (another.getFamilyMngerLevel() == 0) return familyMngerLevel == 0 ? 0 : 1 ;
    	else if (familyMngerLevel == 0) return -1 ;
    	else return another.getFamilyMngerLevel() - familyMngerLevel ;
    	
    }
	/**
	 * @return the familyId
	 */
	public int getFamilyId() {
		return familyId;
	}
	/**
	 * @param familyId the familyId to set
	 */
	public void setFamilyId(int familyId) {
		this.familyId = familyId;
	}
	/**
	 * @return the familyMngerId
	 */
	public int getFamilyMngerId() {
		return familyMngerId;
	}
	/**
	 * @param familyMngerId the familyMngerId to set
	 */
	public void setFamilyMngerId(int familyMngerId) {
		this.familyMngerId = familyMngerId;
	}
	/**
	 * @return the familyMngerName
	 */
	public String getFamilyMngerName() {
		return familyMngerName;
	}
	/**
	 * @param familyMngerName the familyMngerName to set
	 */
	public void setFamilyMngerName(String familyMngerName) {
		this.familyMngerName = familyMngerName;
	}
	/**
	 * @return the familyMngerLevel
	 */
	public int getFamilyMngerLevel() {
		return familyMngerLevel;
	}
	/**
	 * @param familyMngerLevel the familyMngerLevel to set
	 */
	public void setFamilyMngerLevel(int familyMngerLevel) {
		this.familyMngerLevel = familyMngerLevel;
	}
	/**
	 * @return the familyMngerExp
	 */
	public int getFamilyMngerExp() {
		return familyMngerExp;
	}
	/**
	 * @param familyMngerExp the familyMngerExp to set
	 */
	public void setFamilyMngerExp(int familyMngerExp) {
		this.familyMngerExp = familyMngerExp;
	}
	/**
	 * @return the familyMngerHeadUrl
	 */
	public String getFamilyMngerHeadUrl() {
		return familyMngerHeadUrl;
	}
	/**
	 * @param familyMngerHeadUrl the familyMngerHeadUrl to set
	 */
	public void setFamilyMngerHeadUrl(String familyMngerHeadUrl) {
		this.familyMngerHeadUrl = familyMngerHeadUrl;
	}


	
	
}
