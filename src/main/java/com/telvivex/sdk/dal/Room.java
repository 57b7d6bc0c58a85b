/*
 * Holds one room's listing data parsed from a JSON object, plus the server address a client should
 * connect to. The JSON constructor fills the fields. It picks the active srvip and port from one
 * of two address pairs according to the global IP type in Utility.baseInfo, and it gives the
 * optional keys default values. Later, srvlist can be supplied through its setter, and
 * changeSerIpAndPort then rotates srvip and port through that list, using serIndex as a cursor.
 * Callers read getSrvip and getPort after each rotation; the remaining members are plain getters
 * and setters.
 */
package com.telvivex.sdk.dal;

import com.telvivex.sdk.util.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Room implements Serializable {

    private static final long serialVersionUID = 4467805861747816136L;

    private int roomid;
    private String roomname;
    private int usercount;
    private String image;
    private int roomexp;
    private int isonline;
    private String srvip;
    private int port;
    private int tuijian;
    private int onlineuser;
    private int mngerid;
    private int level;
    private String mngeridname;
    private String beginTime;
    private int sex;
    private int parterid;
    private int roomflag;
    private String agentsrvlist;
    /**
     * Starts empty and is filled only through setSrvlist; changeSerIpAndPort does nothing while it
     * is null or empty.
     */
    private List<TsIpAndPort> srvlist = new ArrayList<TsIpAndPort>();
    /**
     * Index of the next srvlist entry that changeSerIpAndPort will apply; it may run past the end
     * and is wrapped inside that method, not here.
     */
    private int serIndex = 0;
    private int stagestartype = 0; //0:闪屏已关闭            1:闪屏已开启

    private String roomipaddr_ctc;
    private int port_ctc;
    private String roomipaddr_cnc;
    private int port_cnc;
    
    private int roomInCnt = 0;  //进入房间次数
    
    private int hasDetail = 0;  //0表示没有,  1表示有

    /**
     * Reads the keys in order inside one try block. If a required key is missing or has the wrong
     * type, the exception is swallowed and every field after that point keeps its default (0, null
     * or the initial values above), so a partly filled Room is returned with no signal to the
     * caller.
     */
    public Room(JSONObject objJson) {
        try {
            this.roomid = objJson.getInt("roomid");
            this.roomname = objJson.getString("roomname");
            // usercount is read as a string and converted through Utility.toInt rather than read
            // with getInt.
            this.usercount = Utility.toInt(objJson.getString("usercount"));
            this.image = objJson.getString("image");
            this.roomexp = objJson.getInt("roomexp");
            this.isonline = objJson.getInt("isonline");

            this.tuijian = objJson.getInt("tuijian");
            this.onlineuser = objJson.getInt("onlineuser");
            this.mngerid = objJson.getInt("mngerid");
            this.level = objJson.getInt("level");
            this.mngeridname = objJson.getString("mngeridname");
            this.sex = objJson.getInt("sex");
            
            // The active srvip and port depend on the global IP type: type 0 takes the ctc pair
            // and any other value takes the cnc pair, so with type 1 and port_cnc 8000 the port
            // becomes 8000.
            if(Utility.baseInfo.getIpType() == 0){
            	this.srvip = objJson.getString("roomipaddr_ctc");
            	this.port = objJson.getInt("port_ctc");
            }else{
            	this.srvip = objJson.getString("roomipaddr_cnc");
            	this.port = objJson.getInt("port_cnc");
            }
            
            // Both pairs are also stored separately and are not touched by later changes to srvip
            // and port through a setter or changeSerIpAndPort.
            this.roomipaddr_ctc = objJson.getString("roomipaddr_ctc");
            this.port_ctc = objJson.getInt("port_ctc");
            this.roomipaddr_cnc = objJson.getString("roomipaddr_cnc");
            this.port_cnc = objJson.getInt("port_cnc");
            
            //======= stagestartype 闪屏状态 ============
            if(objJson.has("stagestartype") && objJson.get("stagestartype") != null){
            	stagestartype = objJson.getInt("stagestartype");
            }else{
            	stagestartype = 0;
            }
            //======= stagestartype end==================
            
            //===============直播间分成===================
            if(objJson.has("parterid") && objJson.get("parterid") != null){
            	parterid = objJson.getInt("parterid");
            }else{
            	parterid = 0;
            }
            if(objJson.has("roomflag") && objJson.get("roomflag") != null){
            	roomflag = objJson.getInt("roomflag");
            }else{
            	// When roomflag is absent the room gets flag 6, unlike the other optional
            	// integers, which default to 0.
            	roomflag = 6; 
            }
            if(objJson.has("agentsrvlist") && objJson.get("agentsrvlist") != null){
            	agentsrvlist = objJson.getString("agentsrvlist");
            }else{
            	agentsrvlist = "";
            }
            //================end=========================
            if(objJson.has("beginTime")){
            	beginTime = objJson.getString("beginTime");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Leaves every field at its Java default except the initialized ones: srvlist is an empty
     * list, and serIndex, stagestartype, roomInCnt and hasDetail are 0.
     */
    public Room() {
    }

    public int getStagestartype() {
        return stagestartype;
    }

    public void setStagestartype(int stagestartype) {
        this.stagestartype = stagestartype;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public int getUsercount() {
        return usercount;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getRoomexp() {
        return roomexp;
    }

    public void setRoomexp(int roomexp) {
        this.roomexp = roomexp;
    }

    public int getIsonline() {
        return isonline;
    }

    public void setIsonline(int isonline) {
        this.isonline = isonline;
    }

    public String getSrvip() {
        return srvip;
    }

    public void setSrvip(String srvip) {
        this.srvip = srvip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getTuijian() {
        return tuijian;
    }

    public void setTuijian(int tuijian) {
        this.tuijian = tuijian;
    }

    public int getOnlineuser() {
        return onlineuser;
    }

    public void setOnlineuser(int onlineuser) {
        this.onlineuser = onlineuser;
    }

    public int getMngerid() {
        return mngerid;
    }

    public void setMngerid(int mngerid) {
        this.mngerid = mngerid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getMngeridname() {
        return mngeridname;
    }

    public void setMngeridname(String mngeridname) {
        this.mngeridname = mngeridname;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getParterid() {
        return parterid;
    }

    public void setParterid(int parterid) {
        this.parterid = parterid;
    }

    public int getRoomflag() {
        return roomflag;
    }

    public void setRoomflag(int roomflag) {
        this.roomflag = roomflag;
    }

    public String getAgentsrvlist() {
        return agentsrvlist;
    }

    public void setAgentsrvlist(String agentsrvlist) {
        this.agentsrvlist = agentsrvlist;
    }

	public List<TsIpAndPort> getSrvlist() {
		return srvlist;
	}

	public void setSrvlist(List<TsIpAndPort> srvlist) {
		this.srvlist = srvlist;
	}
	
	public String getRoomipaddr_ctc() {
		return roomipaddr_ctc;
	}

	public void setRoomipaddr_ctc(String roomipaddr_ctc) {
		this.roomipaddr_ctc = roomipaddr_ctc;
	}

	public int getPort_ctc() {
		return port_ctc;
	}

	public void setPort_ctc(int port_ctc) {
		this.port_ctc = port_ctc;
	}

	public String getRoomipaddr_cnc() {
		return roomipaddr_cnc;
	}

	public void setRoomipaddr_cnc(String roomipaddr_cnc) {
		this.roomipaddr_cnc = roomipaddr_cnc;
	}

	public int getPort_cnc() {
		return port_cnc;
	}

	public void setPort_cnc(int port_cnc) {
		this.port_cnc = port_cnc;
	}

	// Switches to the next server in srvlist, wrapping around at the end
	public void changeSerIpAndPort() {
		// With no list there is nothing to rotate to, so srvip and port keep their current values.
		if (srvlist == null || srvlist.size() == 0)
			return;
		// Wraps the cursor before indexing. With 3 entries the calls apply entries 0, 1 and 2;
		// serIndex is then 3, becomes 0 here, and entry 0 is applied again. The modulo also covers
		// a list replaced by a shorter one: serIndex 5 with 2 entries gives 1.
		if(serIndex >= srvlist.size()){
			serIndex = serIndex%srvlist.size();
		}
		if(serIndex < srvlist.size()){
			TsIpAndPort sp = srvlist.get(serIndex);
		   // Overwrites the active address chosen in the constructor; roomipaddr_ctc,
		   // roomipaddr_cnc and their ports stay unchanged.
		   setSrvip(sp.getIpaddress());
		   setPort(sp.getPort());
		   serIndex++;
		}
	}

	public int getRoomInCnt() {
		return roomInCnt;
	}

	public void setRoomInCnt(int roomInCnt) {
		this.roomInCnt = roomInCnt;
	}

	public int getHasDetail() {
		return hasDetail;
	}

	public void setHasDetail(int hasDetail) {
		this.hasDetail = hasDetail;
	}

}
