package com.telvivex.sdk.dal;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 家族信息
 */
public class FamilyInfo  extends DataSupport implements Serializable{
       
    /**
     * Stored through LitePal's DataSupport and also Serializable. Keep serialVersionUID unchanged
     * so previously serialized instances still read back.
     */
    private static final long serialVersionUID = 344425592301596653L;
           
    /**
     * 家族的ID
     */
    private int familyId;
    /**
     * 家族的标志的地址
     */
    private String familyLogo;
    /**
     * 家族族长 id
     */
    private int familyOwnerid;
    /**
     * 家族族长 name
     */
    private String familyOwnerName;
    /**
     * 家族名
     */
    private String familyName;
    private String familyPic;
    /**
     * 家族的状态
     */
    private int familyState;
    /**
     * 家族等级
     */
    private int familyLevel;
    /**
     * 家族宣言
     */
    private String familyMsg;
    /**
     * 家族的用户数
     */
    private int familyUsercount;
    /**
     * 主播数
     */
    private int familyHostcount;
    /**
     * 主播房间号
     */
    private int familyRoomid;
    /**
     * 家族勋章
     */
    private int bedge;
    /**
     *家族排名
     */
    private int rank;
    /**
    * 家族创建日期
    */
    private long createTime;
    /**
     * 是否已加入该家族
     */
    private Boolean isJoin=false;
    /**
     * 勋章魅力值
     */
    private int medaladmire;
    private long n64MatureTime;
    /**
     * 家族现有门撑
     */
    private int familyDotmoney;
    /**
     * 构造
     */
    public FamilyInfo()
    {
        super();
    }
    
    /**
     * 构造
     */
    public FamilyInfo(JSONObject jObj)
    {
        super();
        try {
                    
            // All keys are read in order inside one try. The first missing or mistyped key stops
            // parsing, and every later field keeps its default (0, null, or false for isJoin).
            this.familyId=jObj.getInt("familyid");
            this.familyLogo = jObj.getString("familylogo");
            this.familyOwnerid = jObj.getInt("familyownerid");
            this.familyName = jObj.getString("familyname");
            this.familyPic = jObj.getString("familypic");
            this.familyState = jObj.getInt("familystate");
            this.familyLevel = jObj.getInt("familylevel");
            this.familyMsg = jObj.getString("familymsg");
            this.familyUsercount = jObj.getInt("familyusercount");
            this.familyHostcount = jObj.getInt("familyhostcount");
            this.familyRoomid = jObj.getInt("familyroomid");
            // The JSON value is multiplied by 1000, so a createtime of 1500000000 is stored as
            // 1500000000000. getCreateTime returns the scaled value.
            this.createTime = jObj.getLong("createtime")*1000;
            // bedge marks the optional block. Without it, bedge, medaladmire, isJoin and
            // n64MatureTime keep their defaults and parsing goes on. With it, medaladmire, isAdd
            // and n64MatureTime must also be present, or the try is left early.
            if(jObj.has("bedge")) {
                this.bedge = jObj.getInt("bedge");
                this.medaladmire = jObj.getInt("medaladmire");
                // Only an isAdd of exactly 1 counts as joined; any other number gives false.
                this.isJoin = (jObj.getInt("isAdd")==1);
                // Scaled by 1000 like createTime, e.g. 2000 becomes 2000000.
                this.n64MatureTime=jObj.getLong("n64MatureTime")*1000;
            }
            // This is read after the optional block. A bedge without its companion keys therefore
            // also leaves familydotmoney and familyownername unset.
            this.familyDotmoney = jObj.getInt("familydotmoney");
            this.familyOwnerName = jObj.getString("familyownername");
        } catch (Exception e) {
            // Errors are only logged. The caller still gets the object, filled up to the failing
            // key.
            Log.e("FamilyInfo json error", "FamilyInfo json error");
        }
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
	 * @return the familyLogo
	 */
	public String getFamilyLogo() {
		return familyLogo;
	}
	/**
	 * @param familyLogo the familyLogo to set
	 */
	public void setFamilyLogo(String familyLogo) {
		this.familyLogo = familyLogo;
	}
	/**
	 * @return the familyOwnerid
	 */
	public int getFamilyOwnerid() {
		return familyOwnerid;
	}
	/**
	 * @param familyOwnerid the familyOwnerid to set
	 */
	public void setFamilyOwnerid(int familyOwnerid) {
		this.familyOwnerid = familyOwnerid;
	}
	/**
	 * @return the familyName
	 */
	public String getFamilyName() {
		return familyName;
	}
	/**
	 * @param familyName the familyName to set
	 */
	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}
	/**
	 * @return the familyPic
	 */
	public String getFamilyPic() {
		return familyPic;
	}
	/**
	 * @param familyPic the familyPic to set
	 */
	public void setFamilyPic(String familyPic) {
		this.familyPic = familyPic;
	}
	/**
	 * @return the familyState
	 */
	public int getFamilyState() {
		return familyState;
	}
	/**
	 * @param familyState the familyState to set
	 */
	public void setFamilyState(int familyState) {
		this.familyState = familyState;
	}
	/**
	 * @return the familyLevel
	 */
	public int getFamilyLevel() {
		return familyLevel;
	}
	/**
	 * @param familyLevel the familyLevel to set
	 */
	public void setFamilyLevel(int familyLevel) {
		this.familyLevel = familyLevel;
	}
	/**
	 * @return the familyMsg
	 */
	public String getFamilyMsg() {
		return familyMsg;
	}
	/**
	 * @param familyMsg the familyMsg to set
	 */
	public void setFamilyMsg(String familyMsg) {
		this.familyMsg = familyMsg;
	}
	/**
	 * @return the familyUsercount
	 */
	public int getFamilyUsercount() {
		return familyUsercount;
	}
	/**
	 * @param familyUsercount the familyUsercount to set
	 */
	public void setFamilyUsercount(int familyUsercount) {
		this.familyUsercount = familyUsercount;
	}
	/**
	 * @return the familyHostcount
	 */
	public int getFamilyHostcount() {
		return familyHostcount;
	}
	/**
	 * @param familyHostcount the familyHostcount to set
	 */
	public void setFamilyHostcount(int familyHostcount) {
		this.familyHostcount = familyHostcount;
	}
	/**
	 * @return the familyRoomid
	 */
	public int getFamilyRoomid() {
		return familyRoomid;
	}
	/**
	 * @param familyRoomid the familyRoomid to set
	 */
	public void setFamilyRoomid(int familyRoomid) {
		this.familyRoomid = familyRoomid;
	}
	
    /**
     * @return the bedge
     */
    public int getBedge() {
        return bedge;
    }
    /**
     * @param bedge the bedge to set
     */
    public void setBedge(int bedge) {
        this.bedge = bedge;
    }
    /**
     * @return the rank
     */
    public int getRank() {
        // The JSON constructor never sets rank, so it stays 0 until setRank is called.
        return rank;
    }
    /**
     * @param rank the rank to set
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * @return the createTime
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    /**
     * isJoin is a Boolean object, so after setIsJoin(null) this returns null and unboxing it would
     * throw.
     */
    public Boolean getIsJoin() {
    	return isJoin;
    }
    public void setIsJoin(Boolean isJoin) {
    	this.isJoin=isJoin;
    }
    /**
     * @return the medaladmire
     */
    public int getMedaladmire() {
        return medaladmire;
    }
    /**
     * @param medaladmire the medaladmire to set
     */
    public void setMedaladmire(int medaladmire) {
        this.medaladmire = medaladmire;
    }

    public long getN64MatureTime() {
        return n64MatureTime;
    }

    public void setN64MatureTime(long n64MatureTime) {
        this.n64MatureTime = n64MatureTime;
    }

    /**
     * @return the familyDotmoney
     */
    public int getFamilyDotmoney() {
        return familyDotmoney;
    }

    /**
     * @param familyDotmoney the familyDotmoney to set
     */
    public void setFamilyDotmoney(int familyDotmoney) {
        this.familyDotmoney = familyDotmoney;
    }


    /**
     * @return the familyOwnerName
     */
    public String getFamilyOwnerName() {
        return familyOwnerName;
    }


    /**
     * @param familyOwnerName the familyOwnerName to set
     */
    public void setFamilyOwnerName(String familyOwnerName) {
        this.familyOwnerName = familyOwnerName;
    }

    
	
	
}
