/*
 * Carries one user's profile and session state; the three constructors build an empty object for
 * setters, a guest from an id alone, or a list entry parsed from a friend-info JSON object. Most
 * fields are plain get/set pairs. Two getters fall back: the room user id and the room flag return
 * the login values while the room server has given none, and setHideFlag edits the same flag bits
 * that getRoomFlag falls back to.
 */
package com.telvivex.sdk.dal;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户信息: 当前登录用户(Utility.user)、用户档案和粉丝/关注列表里的用户。
 */
public class User implements Serializable {
	private static final long serialVersionUID = 5108238517736471361L;

	/** 隐身标志位, 与房间内 UserInfo.setHideFlag 相同 */
	private static final int HIDE_FLAG = 0x00000080;

	private int userid;
	private String username;
	private String nickname;
	/** "" until an account and password login sets it (SNS and automatic accounts have none) */
	private String password = "";
	/** 登录方式 UserKindEnum: "51","sina","qq","ks","clientid","weChat" */
	private String userKind;
	private String avarter;
	private String sign;
	private String token;
	private String imKey;
	private String openId;
	private String message;
	private int grade;
	private int fansNum;
	private int attentionNum;
	private int starlevel;
	private int sex;
	/**
	 * Bit set of user flags; HIDE_FLAG is one bit of it, and getRoomFlag returns it whenever
	 * roomFlag is 0.
	 */
	private int flag;
	private int amount;
	private int richLevel;
	private int score;
	private int hdflag;
	private int bedgeflag;
	private int nRongyuFlag;
	private int isadd;
	private int isonline;
	private int returnCode;
	private int level;
	private int inHostId;
	/** 房间服务器登录后给出的房间内用户 id 和权限标志(0 表示未给) */
	private int mUserid;
	private int roomFlag;
	/**
	 * Unlike roomFlag, this has no fallback and is returned as stored.
	 */
	private int roomExFlag;
	private long exp;
	private Car carInfo;
	private List<String> profileList;
	private Room roomInfo;
	private LevelInfo levelInfo;

	/**
	 * Leaves every string null except password, and every number 0; the caller fills the rest
	 * through setters.
	 */
	public User() {
	}

	/** 游客: 未登录时的用户 */
	public User(int userid) {
		// The id is the only input; the named strings become "游客" or empty, while token, imKey,
		// openId, message and every number keep their defaults of null or 0.
		this.userid = userid;
		this.username = "游客";
		this.nickname = "游客";
		this.password = "";
		this.userKind = "";
		this.avarter = "";
		this.sign = "";
	}

	/** 粉丝、关注列表中的 friendinfo */
	public User(JSONObject json) {
		// The keys mix capitalised and lower-case names, such as UserId and starlevel, and must
		// match exactly; absent keys give 0 or an empty string, password keeps its "" default and
		// fields not read here stay null or 0.
		this.userid = json.optInt("UserId");
		this.username = json.optString("UserName");
		this.nickname = json.optString("Nick");
		this.grade = json.optInt("Grade");
		this.fansNum = json.optInt("FansNum");
		this.attentionNum = json.optInt("AttentionNum");
		this.starlevel = json.optInt("starlevel");
		this.sex = json.optInt("sex");
		this.flag = json.optInt("flag");
		this.avarter = json.optString("PicUrl");
		// Read with optLong, so values past the int range survive.
		this.exp = json.optLong("exp");
	}

	/** 1 隐身, 0 在线: 改写 flag 中的隐身位 */
	public void setHideFlag(int hideFlag) {
		// Only exactly 1 sets the bit and any other value clears it; e.g. flag 0x01 with hideFlag
		// 1 becomes 0x81, and 0x81 with hideFlag 0 becomes 0x01, with the other bits untouched.
		if (hideFlag == 1) {
			flag |= HIDE_FLAG;
		} else {
			flag &= ~HIDE_FLAG;
		}
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserKind() {
		return userKind;
	}

	public void setUserKind(String userKind) {
		this.userKind = userKind;
	}

	public String getAvarter() {
		return avarter;
	}

	public void setAvarter(String avarter) {
		this.avarter = avarter;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getImKey() {
		return imKey;
	}

	public void setImKey(String imKey) {
		this.imKey = imKey;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getFansNum() {
		return fansNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public int getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(int attentionNum) {
		this.attentionNum = attentionNum;
	}

	public int getStarlevel() {
		return starlevel;
	}

	public void setStarlevel(int starlevel) {
		this.starlevel = starlevel;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setHdflag(int hdflag) {
		this.hdflag = hdflag;
	}

	public void setBedgeflag(int bedgeflag) {
		this.bedgeflag = bedgeflag;
	}

	public void setnRongyuFlag(int nRongyuFlag) {
		this.nRongyuFlag = nRongyuFlag;
	}

	public int getIsadd() {
		return isadd;
	}

	public void setIsadd(int isadd) {
		this.isadd = isadd;
	}

	public int getIsonline() {
		return isonline;
	}

	public void setIsonline(int isonline) {
		this.isonline = isonline;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getInHostId() {
		return inHostId;
	}

	public void setInHostId(int inHostId) {
		this.inHostId = inHostId;
	}

	/** 房间内用户 id; 房间服务器未另给时就是 userid */
	public int getmUserid() {
		// A room id of 0 cannot be told apart from unset, so it also falls back; e.g. userid 500
		// with mUserid 0 gives 500, and with mUserid 9001 gives 9001.
		return mUserid != 0 ? mUserid : userid;
	}

	public void setmUserid(int mUserid) {
		this.mUserid = mUserid;
	}

	/** 房间内权限标志; 房间服务器未另给时就是登录返回的 flag */
	public int getRoomFlag() {
		// Because hiding edits flag, a change made by setHideFlag shows here only while roomFlag
		// is 0; once roomFlag is set, its value is returned in full.
		return roomFlag != 0 ? roomFlag : flag;
	}

	public void setRoomFlag(int roomFlag) {
		this.roomFlag = roomFlag;
	}

	public int getRoomExFlag() {
		return roomExFlag;
	}

	public void setRoomExFlag(int roomExFlag) {
		this.roomExFlag = roomExFlag;
	}

	public long getExp() {
		return exp;
	}

	public void setExp(long exp) {
		this.exp = exp;
	}

	public Car getCarInfo() {
		return carInfo;
	}

	public void setCarInfo(Car carInfo) {
		this.carInfo = carInfo;
	}

	public List<String> getProfileList() {
		return profileList;
	}

	public void setProfileList(List<String> profileList) {
		this.profileList = profileList;
	}

	public Room getRoomInfo() {
		return roomInfo;
	}

	public void setRoomInfo(Room roomInfo) {
		this.roomInfo = roomInfo;
	}

	public LevelInfo getLevelInfo() {
		return levelInfo;
	}

	public void setLevelInfo(LevelInfo levelInfo) {
		this.levelInfo = levelInfo;
	}
}
