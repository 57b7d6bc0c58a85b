/*
 * Represents one group chat message stored through LitePal, built from either of two JSON shapes.
 * The shapes differ only in the id key ("messId" or "id") and the text key ("content" or
 * "message"). save() first counts rows with the same groupMessageId and inserts only when there
 * are none. Saving the same server message twice therefore writes one row and returns false the
 * second time.
 */
package com.telvivex.sdk.sqllite;

import java.util.Date;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class GroupMessage extends DataSupport{
	
	private long groupMessageId;//主键
	
	private int groupId;//组id
	
	private int userId;//用户id
	
	private int toUserId;//接受组消息的用户
	
	private String message;//消息内容
	
	private Date createTime;//服务器时间
	
	private int fileId;//存放语音ID
	
	private int kind;//消息类型
	
	private int soundLength;//语音长度
	
	/**
	 * Neither JSON constructor sets this field, so it stays 0 until setIsRead is called.
	 */
	private int isRead;//已阅未阅
	
	/**
	 * Orders messages by id. The long difference is cast to int, so the sign follows id order only
	 * while the two ids differ by less than 2^31.
	 */
	public int compareTo(GroupMessage mess) {  
        return (int) (this.groupMessageId - mess.getGroupMessageId());  
    }

	// 同一groupMessageId已存在时不重复保存
	@Override
    public boolean save() {  
		
		 // The id is passed as a bound string argument to the LitePal where clause. Any count
		 // above zero skips the insert.
		 int userCount = DataSupport.where("groupMessageId = ? ", String.valueOf(groupMessageId)).count(GroupMessage.class);
		 
		 if(userCount<=0){
			 return super.save()  ; 
		 }  
		 return false; 
    } 
	
	
	public GroupMessage(){}
	
	/**
	 * Reads the shape keyed by "messId" and "content". content, fileId and soundLength are
	 * optional, and every other key is required. A missing required key stops filling at that
	 * point and leaves the remaining fields at their defaults.
	 */
	public GroupMessage(JSONObject obj){
		try{
			groupMessageId = obj.getLong("messId");
			groupId = obj.getInt("groupId");
			userId = obj.getInt("userId");
			toUserId = obj.getInt("toUserId");
			if(obj.has("content"))
				message = obj.getString("content");
			long creatTimeLong = obj.getLong("createTime");
			createTime = new Date(creatTimeLong);
			kind = obj.getInt("kind");
			if(obj.has("fileId"))
				fileId = obj.getInt("fileId");
			if(obj.has("soundLength"))
				soundLength = obj.getInt("soundLength");
		}catch (Exception e) {

		}
	}
	
	/**
	 * Reads the shape keyed by "id" and "message". The type argument is never read and serves only
	 * to select this overload.
	 */
	public GroupMessage(JSONObject mess,int type){
		try{
			groupMessageId = mess.getLong("id");
			groupId = mess.getInt("groupId");
			userId = mess.getInt("userId");
			toUserId = mess.getInt("toUserId");
			if(mess.has("message"))
			message = mess.getString("message");
			long creatTimeLong = mess.getLong("createTime");
			createTime = new Date(creatTimeLong);
			kind = mess.getInt("kind");
			if(mess.has("fileId"))
				fileId = mess.getInt("fileId");
			if(mess.has("soundLength"))
				soundLength = mess.getInt("soundLength");
		}catch (Exception e) {

		}
	}

	public long getGroupMessageId() {
		return groupMessageId;
	}

	public void setGroupMessageId(long groupMessageId) {
		this.groupMessageId = groupMessageId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getToUserId() {
		return toUserId;
	}

	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public int getUserId() {
		return userId;
	}

	public int getSoundLength() {
		return soundLength;
	}

	public void setSoundLength(int soundLength) {
		this.soundLength = soundLength;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	
}
