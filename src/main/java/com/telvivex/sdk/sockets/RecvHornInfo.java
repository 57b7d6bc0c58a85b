/*
 * Decodes a horn (broadcast) message from a raw buffer into a command code, a sender name and
 * message text, then renders it as an HTML snippet or as a plain line. SetData or the JSON
 * constructor fills the public fields, and getWebMess or getWebFlipMess reads those same fields.
 * CheckValidateChar and escapeHtml are helpers on that path. The command value decides both the
 * label shown and whether the text is escaped.
 */
package com.telvivex.sdk.sockets;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONObject;

public class RecvHornInfo {
	
	/**
	 * Codes compared against wCmd in getWebMess. Codes 2, 4 and 7 have no branch there, so those
	 * messages render as an empty string.
	 */
	private static final int SYSTEM_LHORN_MESSAGE       = 1;   //系统喊话
	private static final int SYSTEM_STAGE_MESSAGE       = 2;   //舞台
	private static final int SYSTEM_GOLDENEGG_MESSAGE   = 3;   //金蛋  舞台
	private static final int SYSTEM_MANAGER_MESSAGE     = 4;	  //管理员喊话
	private static final int SYSTEM_LUCKY_MESSAGE  	    = 5;   //转盘
	private static final int SYSTEM_STAGEINFO_MESSAGE   = 6;   //舞台 绿色字
	private static final int SYSTEM_HORNINFO_MESSAGE    = 7;   //广播
	private static final int USER_LHORN_MESSAGE         = 0;   //玩家喊话
	public int  wCmd;		//信息命令
	public int  wLen;       //信息内容长度
	
	public String  m_strSendUserName;	        //用户名称
	public String  m_strMsg;                    //用户喊话内容

	
	
	public RecvHornInfo(){
		Init();
	}
	public void Init()
	{
		wCmd = 0;
		wLen = 0;
		m_strSendUserName = "";
		m_strMsg = "";
	}
	/**
	 * Exceptions are swallowed. Fields read before a missing or mistyped key keep their values,
	 * and later ones stay at Java defaults (0 or null) because Init is not called here.
	 */
	public RecvHornInfo(JSONObject json){
		try {
			wCmd = json.getInt("wCmd");
			wLen = json.getInt("wLen");
			m_strSendUserName = json.getString("m_strSendUserName");
			m_strMsg = json.getString("m_strMsg");
		} catch (Exception e) {
		}
	}
	public void SetData(ChannelBuffer btData)
	{
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		String strMsg = "";
		String strTemp = ":\r\n";
		// readByte is signed, so a command byte above 127 arrives as a negative wCmd and matches
		// no known code.
		wCmd = btData.readByte();
		// wLen is fixed at 512 rather than read from the buffer, so the text span is bytes 100 to
		// 511. That is 412 bytes, decoded as UTF-16LE into 206 chars, and the buffer must hold at
		// least 512 bytes for readBytes to succeed.
		wLen = 512;
		// 喊话内容从第100字节开始，格式为 "用户名:\r\n内容"
		btData.readerIndex(100);
		if( wLen > 100)
		{
			strMsg = btData.readBytes(wLen - 100).toString(Charset.forName("UTF-16LE"));
			// For the text "Tom:\r\nhi" the separator is found at 3, so the name is "Tom" and the
			// message is "hi". Zero padding after the text decodes to NUL characters, which are
			// kept.
			int nPos = strMsg.indexOf(strTemp);
			if( nPos >=0 )
			{
				int nRightPos = nPos + strTemp.length();
				m_strSendUserName = strMsg.substring(0, nPos);
				m_strMsg = strMsg.substring(nRightPos, strMsg.length());
				m_strMsg = CheckValidateChar( m_strMsg );
				return;
			}
		}
		// Reached when no separator is found. The whole decoded text becomes the message and there
		// is no sender.
		m_strSendUserName = "";
		m_strMsg = CheckValidateChar( strMsg );
	}
	/**
	 * Removes every "\r\n" pair, while a lone "\r" or "\n" is left in place.
	 */
	public String CheckValidateChar( String strMsg ){
		String strTemp = "\r\n";
		if( strMsg.indexOf(strTemp)>=0 )
		{
			Pattern pattern = Pattern.compile("\r\n");   
			String pat2 = "";  
			Matcher m=pattern.matcher(strMsg);    //使用Pattern类的matcher()方法生成一个Matcher对象    
			strMsg = m.replaceAll(pat2);
		}
		return strMsg;
	}
	
	/**
	 * Builds a div with a bracketed label chosen from wCmd, followed by the text. Returns an empty
	 * string for a null or empty message, or for a command with no branch.
	 */
	public String getWebMess(){
		if (m_strMsg == null || m_strMsg.equals("")) return "";
		
		StringBuffer mess = new StringBuffer();
		mess.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
		if (wCmd == USER_LHORN_MESSAGE)//玩家喊话
		{	
			mess.append("【");
			// A name like "Tom(123)" gives _beg 3 and _end 7, so only "Tom" is shown. Without both
			// brackets the whole name is escaped and shown.
			int _beg = m_strSendUserName.indexOf("(");
			int _end = m_strSendUserName.indexOf(")");
			if(_beg > -1 && _end > 1){
				mess.append(escapeHtml(m_strSendUserName.substring(0, _beg)));
			}else{
				mess.append(escapeHtml(m_strSendUserName));
			}
			mess.append("】");
		}else if (wCmd == SYSTEM_LHORN_MESSAGE)//系统喊话
		{
			mess.append("【系统喇叭】");
		}
	    else if (wCmd == SYSTEM_GOLDENEGG_MESSAGE)//金蛋
		{
			mess.append("【中奖喇叭】");
		}
		else if (wCmd == SYSTEM_LUCKY_MESSAGE)//转盘
		{
			mess.append("【中奖喇叭】");
		}
		else if (wCmd == SYSTEM_STAGEINFO_MESSAGE)//舞台 绿色字
		{
			mess.append("【中奖喇叭】");
		}else{
			return "";
		}
		mess.append("</span>");
		// Only player messages pass through escapeHtml; text of the system kinds is appended
		// unchanged.
		if (wCmd == USER_LHORN_MESSAGE)
		{
			mess.append(escapeHtml(m_strMsg));
		}
		else
		{
			mess.append(m_strMsg);
		}
		mess.append("</div>");
		return mess.toString();
	}
	
	/**
	 * Replaces the five HTML-special characters with entities, and null yields an empty string.
	 */
	private static String escapeHtml(String text) {
		if (text == null) return "";
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns the plain form "name:message", or just the message when the sender name is null or
	 * empty.
	 */
	public String getWebFlipMess() {
		if (m_strSendUserName == null || m_strSendUserName.equals(""))
			return m_strMsg;
		else
			return (m_strSendUserName + ":" + m_strMsg);
	}
}
