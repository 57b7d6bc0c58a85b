/*
 * Holds one chat group's data as a LitePal-persisted, serializable record, filled either through
 * setters or from a server JSON object. The JSON constructor reads only groupId, hostId, roomId,
 * level, activeDay, groupName, notice, curNum, createTime, onlineNum and isOnline. userId,
 * unReadNum, lastTips and imgUrl must be set separately and otherwise stay 0 or null.
 */
package com.telvivex.sdk.sqllite;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class GroupIm extends DataSupport implements Serializable{
	
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 3013994942233327257L;
	private int groupId; // 群组ID
    
	private int hostId; // 房主Id
    
    private String groupName;//房间名称
    
    private String notice;//公告
    
    private int level;//级别
    
    private int activeDay;//有效期
    
    private int curNum;//当前总用户数
    
    private int onlineNum;//在线用户数（人气）
    
    private Date createTime;//创建时间
    
    private int isOnline;//1在线 0不在线
    
    private int roomId;//房间号
    
    private int userId;//主用户ID
    
    private int unReadNum;//未阅数量
    
    private String lastTips;//最后一条消息
    
    private String imgUrl;//头像
    
	public GroupIm(){
		
	}

	/**
	 * Keys are read in order and the first missing or mistyped key throws a JSONException, which
	 * is swallowed. Fields read before it keep their values and the rest keep their defaults. For
	 * example, if "level" is absent, groupId, hostId and roomId are set, while level through
	 * isOnline stay 0 or null.
	 */
	public GroupIm(JSONObject obj){
		try{
			groupId = obj.getInt("groupId");
			hostId = obj.getInt("hostId");
			roomId = obj.getInt("roomId");
			level = obj.getInt("level");
			activeDay = obj.getInt("activeDay");
			groupName = obj.getString("groupName");
			notice = obj.getString("notice");
			curNum = obj.getInt("curNum");
			// createTime arrives as epoch milliseconds and is wrapped directly in a Date.
			long creatTimeLong = obj.getLong("createTime");
			createTime = new Date(creatTimeLong);
			onlineNum = obj.getInt("onlineNum");
			isOnline = obj.getInt("isOnline");
		}catch(Exception e){
			
		}
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getHostId() {
		return hostId;
	}

	public void setHostId(int hostId) {
		this.hostId = hostId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getActiveDay() {
		return activeDay;
	}

	public void setActiveDay(int activeDay) {
		this.activeDay = activeDay;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public int getCurNum() {
		return curNum;
	}

	public void setCurNum(int curNum) {
		this.curNum = curNum;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getOnlineNum() {
		return onlineNum;
	}

	public void setOnlineNum(int onlineNum) {
		this.onlineNum = onlineNum;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getUnReadNum() {
		return unReadNum;
	}
	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}
	public int getRoomId() {
		return roomId;
	}
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
	public String getLastTips() {
		return lastTips;
	}
	public void setLastTips(String lastTips) {
		this.lastTips = lastTips;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

    
    
}
