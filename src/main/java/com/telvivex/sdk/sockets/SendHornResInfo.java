/*
 * Holds the reply to a horn request. It is read either from JSON by field name or by SetData from
 * a 24-byte buffer of two shorts and five ints.
 */
package com.telvivex.sdk.sockets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONObject;

public class SendHornResInfo {
	
	public int m_nSize;	 	//此结构的大小
	public int m_nDataLen; 	//附加数据大小，用于扩展
	public int m_nUserID;   //操作用户ＩＤ
	public int m_nMsgType;  //消息类型
	public int m_nErrorCode; //请求结构的返回结果
	public int m_nValue;    //消息中包含的值
	public int m_nReserve;  //保留，用于内存对齐，也可以用于扩展
	
	public SendHornResInfo(){
		Init();
	}
	/**
	 * Exceptions are swallowed, so fields after a missing key stay 0.
	 */
	public SendHornResInfo(JSONObject json){
		try {
			m_nSize = json.getInt("m_nSize");
			m_nDataLen = json.getInt("m_nDataLen");
			m_nUserID = json.getInt("m_nUserID");
			m_nMsgType = json.getInt("m_nMsgType");
			m_nErrorCode = json.getInt("m_nErrorCode");
			m_nValue = json.getInt("m_nValue");
			m_nReserve = json.getInt("m_nReserve");
		} catch (Exception e) {
			
		}
	}
	public void Init(){
		m_nSize = 0;	 	//此结构的大小
		m_nDataLen = 0; 	//附加数据大小，用于扩展
		m_nUserID = 0;   //操作用户ＩＤ
		m_nMsgType = 0;  //消息类型
		m_nErrorCode = 0; //请求结构的返回结果
		m_nValue = 0;    //消息中包含的值
		m_nReserve = 0;  //保留，用于内存对齐，也可以用于扩展
	}
	public void SetData(ChannelBuffer btData)
	{
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		// Layout is 2 + 2 + 4 × 5 = 24 bytes. The two leading shorts are signed, so values above
		// 32767 read negative.
		m_nSize = btData.readShort();  			//信息的大小
		m_nDataLen = btData.readShort();        //附加数据大小
		m_nUserID = btData.readInt();   //操作用户ID
		m_nMsgType = btData.readInt();
		m_nErrorCode = btData.readInt();
		m_nValue = btData.readInt();
		m_nReserve = btData.readInt();
	}	
}
