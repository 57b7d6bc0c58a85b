/*
 * Enumerates the socket command codes 0 through 25, plus 1000. Each code has a description and a
 * role level.
 */
package com.telvivex.androidim.model;

/**
 * 命令枚举
 */
public enum CmdEnum {
    /**
     * socket
     */
	CONNECT_MESS(0,"socket连接消息"),
	LOGIN_SERVER(1,"连接IM服务器"),
	LOGIN_IM(2,"登录IM房间"),
	CMD_CHAT(3,"聊天"),
	CREATE_IM(4,"创建房间"),
	APPLY_IN_IM(5,"申请加入粉丝群"),
	APPLY_IN_IM_RE(6,"管理员回复加入粉丝群消息",1),
	USER_IM_LIST(7,"用户加入的群列表"),
	REC_IM_LIST(8,"推荐给用户的群列表"),
	SYSTEM_MESSAGE(9,"推送给管理员以上的未处理系统消息"),
	USER_LOGIN_IM(10,"用户进入粉丝群聊天室"),
	USER_QUIT_IM(11,"用户退出粉丝群消息"),
	USER_LIST_IM(12,"粉丝群用户列表"),
	USER_CHANGE_NICK(13,"用户修改群名片消息"),
	USER_UPLOAD_PIC(14,"上传头像消息"),
	ADMIN_T_USER(15,"管理员T人消息"),
	IM_LEVEL_INFO(16,"群配置信息"),
	IM_KEEP_ALIVE(17,"心跳消息"),
	USER_LOGOUT_CHAT(18,"用户退出粉丝群聊天室"),
	USER_REPORT_IM(19,"举报该粉丝群"),
	USER_JOIN_IM(20,"新用户加入粉丝群消息"),
	CMD_CHAT_LIST(21,"未读消息列表"),
	LOGOUT_IM(22,"退出IM房间"),
	USER_INFO_REFRESH(23,"用户信息更新,重新登录获取信息要"),
	
	REC_FAMILY_IM_LIST(24,"推荐的家族群列表"),
	USER_FAMILY_LIST(25,"用户发送过来的加入家族列表"),

	__SYS_ALL_USER(1000,"获取当前活跃用户量");
	
	private final Integer cmd;
	private final String desc;
	private final Integer role;
	
	/**
	 * Role defaults to 0. APPLY_IN_IM_RE is the only constant built with the three-argument
	 * constructor, so it is the only one with role 1.
	 */
	private CmdEnum(Integer code,String message){
		this.cmd = code;
		this.desc = message;
		this.role = 0;
	}
	
	private CmdEnum(Integer code,String message,Integer r){
		this.cmd = code;
		this.desc = message;
		this.role = r;
	}
	

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}
	/**
	 * @return the cmd
	 */
	public Integer getCmd() {
		// Returns the numeric code used as "cmd" in the models, for example CMD_CHAT gives 3.
		return cmd;
	}

	/**
	 * @return the role
	 */
	public Integer getRole() {
		return role;
	}
}
