/*
 * Turns JSON response strings from the server into SDK model objects, lists and status results,
 * with one method per kind of response. Almost every method creates its result before parsing,
 * wraps all parsing in a catch-all, and returns that result on any failure. Callers therefore get
 * an empty list, a default object or a status code instead of an exception. List parsers read an
 * array under "info", either directly or one level deeper, and pass each element to the model's
 * JSON constructor. A few methods also write the shared static fields Utility.onlineUser and
 * Utility.amount, or read and update cached FamilyInfo objects in Utility.familyInfoMap.
 */
package com.telvivex.sdk.data;

import android.util.Log;

import com.telvivex.sdk.bo.CommentBo;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.bo.ShareGiftBo;
import com.telvivex.sdk.dal.ActiveEvent;
import com.telvivex.sdk.dal.AdsItem;
import com.telvivex.sdk.dal.BaseInfo;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.dal.Channel;
import com.telvivex.sdk.dal.FamilyInfo;
import com.telvivex.sdk.dal.FamilyInsideRank;
import com.telvivex.sdk.dal.FamilyManager;
import com.telvivex.sdk.dal.Game;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.GiftExtra;
import com.telvivex.sdk.dal.HostStarInfo;
import com.telvivex.sdk.dal.LevelInfo;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.RoomRich;
import com.telvivex.sdk.dal.Task;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.dal.UserHonor;
import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.NumUtils;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state of its own; every method depends only on its argument and, for some, the static
 * fields of Utility.
 */
public class ApiData {
	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static ApiData apiData = null;

	private ApiData() {
	}

	/**
	 * Returns the single shared instance, creating it on the first call; later calls get the same
	 * object.
	 */
	public static ApiData getInstance() {
		if (apiData == null) {
			apiData = new ApiData();
		}
		return apiData;
	}

	/**
	 * Starts from a default BaseInfo, so a response that fails to parse or lacks an "info" object
	 * still yields a non-null result; on success it is replaced by one built from the "info"
	 * object.
	 */
	public BaseInfo getAppBaseInfo(String respone) {
		BaseInfo baseInfo = new BaseInfo();
		try {
			JSONObject jsonInfo = new JSONObject(respone).getJSONObject("info");
			baseInfo = new BaseInfo(jsonInfo);
		} catch (Exception e) {

		}
		return baseInfo;
	}

	/**
	 * Reads "info" as a top-level array; if it is not an array the cast fails and the empty list
	 * comes back.
	 */
	public List<ActiveEvent> getActiveList(String respone) {

		List<ActiveEvent> activeList = new ArrayList<ActiveEvent>();

		try {

			JSONArray jsons = (JSONArray) new JSONObject(respone).get("info");
			// The current time in milliseconds is captured once, as a decimal string, so every
			// event in one response is built with the same timestamp.
			String _time = String.valueOf(new Date().getTime());
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);

				ActiveEvent room = new ActiveEvent(_json, _time);

				activeList.add(room);

			}

			// Entries are added as they parse, so an element that throws part way leaves the list
			// holding only the events before it.
			return activeList;
		} catch (Exception e) {

		}
		return activeList;
	}

	/**
	 * Returns info.totalSize, or 0 when the response cannot be parsed or the field is missing, so
	 * a failure reads the same as an empty result.
	 */
	public int doGetInfoListSize(String respone) {
		int result = 0;

		try {
			JSONObject jsonObj = new JSONObject(respone);

			result = jsonObj.getJSONObject("info").getInt("totalSize");

		} catch (Exception e) {

		}
		return result;
	}

	public List<Room> doParseRoomList(String respone) {
		// The list lives outside the try, so a failure part way returns the rooms already parsed
		// rather than an empty list; rooms keep the server's order from info.roomList.
		List<Room> roomList = new ArrayList<Room>();
		try {
			JSONArray jsons = (JSONArray) new JSONObject(respone)
					.getJSONObject("info").get("roomList");

			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);

				Room room = new Room(_json);

				roomList.add(room);

			}

			return roomList;
		} catch (Exception e) {

		}
		return roomList;

	}

	// 家族中获取直播中的列表
	public List<Room> doParseFamilyRoomList(String respone) {
		// Same shape as doParseRoomList, with the array taken from info.hostList instead of
		// info.roomList.
		List<Room> roomList = new ArrayList<Room>();
		try {
			JSONArray jsons = (JSONArray) new JSONObject(respone)
					.getJSONObject("info").get("hostList");

			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);

				Room room = new Room(_json);

				roomList.add(room);

			}

			return roomList;
		} catch (Exception e) {

		}
		return roomList;

	}

	/**
	 * The return code starts at 1 so an unparseable response reports failure; it is then
	 * overwritten with the server's "code", and only 0 leads to reading the user fields.
	 */
	public User doParseUser(String respone) {

		User user = new User();
		user.setReturnCode(1);
		try {
			JSONObject jsonObj = new JSONObject(respone);
			user.setReturnCode(jsonObj.getInt("code"));
			if (user.getReturnCode() == 0) {
				// The fields from UserId through exp are read with getters that throw when a key
				// is missing, so a missing required key stops parsing there and the caller gets a
				// user with code 0 but only the earlier fields set.
				JSONObject json = jsonObj.getJSONObject("info");

				user.setUserid(json.getInt("UserId"));
				user.setUsername(json.getString("UserName"));
				user.setNickname(json.getString("Nick"));
				user.setGrade(json.getInt("Grade"));
				user.setFansNum(json.getInt("FansNum"));
				user.setAttentionNum(json.getInt("AttentionNum"));
				user.setStarlevel(json.getInt("starlevel"));
				user.setSex(json.getInt("sex"));
				user.setFlag(json.getInt("flag"));
				user.setToken(json.getString("token"));
				user.setAvarter(json.getString("PicUrl"));
				
				user.setExp(json.getLong("exp"));
				// The car is parsed only when its value's string form is not blank, so an empty
				// string is skipped; a non-blank value that is not an object throws and leaves
				// sign, imKey and all later fields unset.
				if (json.has("car")
						&& json.get("car") != null
						&& !"".equals(json.getString("car").trim())) {
					JSONObject carjson = json
							.getJSONObject("car");
					Car userCar = new Car(carjson, 0);
					user.setCarInfo(userCar);
				}
				
				if (json.has("sign") && json.get("sign") != null) {
					user.setSign(json.getString("sign"));
				}
				
				if (json.has("imKey") && json.get("imKey") != null) {
					user.setImKey(json.getString("imKey"));
				}
				
				// The optional fields from here on are copied only when their key exists, leaving
				// the User defaults otherwise.
				if (json.has("openId")) {
					user.setOpenId(
							json.getString("openId"));
				}
				if (json.has("hdflag")) {
					user.setHdflag(json.getInt("hdflag"));
				}
				//用户余额Account；richlevel富豪等级；score积分
				if (json.has("Account")) {
					user.setAmount(json.getInt("Account"));
				}
				if (json.has("richlevel")) {
					user.setRichLevel(json.getInt("richlevel"));
				}
				if (json.has("score")) {
					user.setScore(json.getInt("score"));
				}
				// The presence of bedgeflag also gates nRongyuFlag, which is then required; a
				// response with bedgeflag but no nRongyuFlag ends the parse through the catch.
				if (json.has("bedgeflag")) {
					user.setBedgeflag(json.getInt("bedgeflag"));
					user.setnRongyuFlag(json.getInt("nRongyuFlag"));
				}
			} else {

				// On a non-zero code the server's top-level message is kept; if "message" is
				// absent, getString throws and the message stays unset.
				user.setMessage((jsonObj.getString("message") == null) ? "出现错误!"
						: jsonObj.getString("message"));
			}

		} catch (Exception e) {
		}

		return user;

	}

	/**
	 * Builds one Channel per element of info.childList, then records info.totalNum in the shared
	 * Utility.onlineUser.
	 */
	public List<Channel> getChannelList(String respone) {
		List<Channel> channelList = new ArrayList<Channel>();

		try {
			JSONObject jsonInfo = new JSONObject(respone).getJSONObject("info");
			JSONArray jsons = (JSONArray) jsonInfo.get("childList");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				Channel room = new Channel(_json);
				channelList.add(room);
			}

			// This is set only after every channel has parsed; if totalNum is missing, the full
			// list is still returned but Utility.onlineUser keeps its previous value.
			Utility.onlineUser = jsonInfo.getInt("totalNum");

			return channelList;
		} catch (Exception e) {
		}
		return channelList;
	}

	/**
	 * Unlike getChannelList, this prepends a fixed channel with id 0 before the server channels
	 * and does not touch Utility.onlineUser.
	 */
	public List<Channel> getChannelList2(String respone) {
		List<Channel> channelList = new ArrayList<Channel>();

		try {

			// This channel is added before parsing, so even a response that fails to parse returns
			// a one-entry list holding it.
			Channel channel = new Channel(0, "首页");
			channelList.add(channel);

			JSONArray jsons = (JSONArray) new JSONObject(respone)
					.getJSONObject("info").get("childList");

			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				Channel room = new Channel(_json);
				// Channels whose chnllevel is 1 are left out; every other level is kept.
				if (room.getChnllevel() != 1) {
					channelList.add(room);
				}

			}

			return channelList;
		} catch (Exception e) {
		}
		return channelList;
	}

	/**
	 * Uses the same code handling as doParseUser, but here token and isonline are optional while
	 * isadd is required, and it also reads profile photos, room and level details.
	 */
	public User doGetUserDetailAction(String respone) {

		User user = new User();
		
		user.setReturnCode(1);
		try {
			JSONObject jsonObj = new JSONObject(respone);
			user.setReturnCode(jsonObj.getInt("code"));
			if (user.getReturnCode() == 0) {
				JSONObject json = jsonObj.getJSONObject("info");

				user.setUserid(json.getInt("UserId"));
				user.setUsername(json.getString("UserName"));
				user.setNickname(json.getString("Nick"));
				user.setGrade(json.getInt("Grade"));
				user.setFansNum(json.getInt("FansNum"));
				user.setAttentionNum(json.getInt("AttentionNum"));
				user.setStarlevel(json.getInt("starlevel"));
				user.setSex(json.getInt("sex"));
				user.setFlag(json.getInt("flag"));
				if (json.has("token") && json.get("token") != null) {
					user.setToken(json.getString("token"));
				}

				user.setAvarter(json.getString("PicUrl"));
				user.setIsadd(json.getInt("isadd"));
				
				user.setExp(json.getLong("exp"));
				if (json.has("isonline") && json.get("isonline") != null) {
					user.setIsonline(json.getInt("isonline"));	
				}
				
				// Only a non-empty array is turned into URLs, so an empty ProfileList leaves the
				// user's profile list at its default; each element must carry a "url" string.
				if (json.has("ProfileList")
						&& json.get("ProfileList") != null) {
					if (json.getJSONArray("ProfileList").length() > 0) {
						JSONArray jsons = json.getJSONArray("ProfileList");
						List<String> urls = new ArrayList<String>();
						for (int i = 0; i < jsons.length(); i++) {
							urls.add(jsons.getJSONObject(i).getString("url"));
						}
						user.setProfileList(urls);
					}
				}
				// The nested objects are handed whole to the Room and LevelInfo constructors.
				if (json.has("roomInfo")
						&& json.get("roomInfo") != null) {
					JSONObject roomInfo=json.getJSONObject("roomInfo");
					Room room = new Room(roomInfo);
					user.setRoomInfo(room);
				}
				
				if (json.has("levelinfo")
						&& json.get("levelinfo") != null) {
					JSONObject levelinfo=json.getJSONObject("levelinfo");
					LevelInfo levelInfo = new LevelInfo(levelinfo);
					user.setLevelInfo(levelInfo);
				}
				
			} else if (jsonObj.has("message")) {
				// Unlike doParseUser, a failure without a "message" key leaves the message
				// untouched instead of throwing.
				user.setMessage((jsonObj.getString("message") == null) ? "出现错误!"
						: jsonObj.getString("message"));
			}
		} catch (Exception e) {
		}

		return user;

	}

	/**
	 * Reads "info" as a top-level array and builds one Gift per element.
	 */
	public List<Gift> doParseGift(String respone) {
		List<Gift> giftList = new ArrayList<Gift>();
		try {

			JSONArray jsons = (JSONArray) new JSONObject(respone).get("info");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				Gift gift = new Gift(_json);
				giftList.add(gift);
			}

			return giftList;
		} catch (Exception e) {

		}
		return giftList;
	}

	/**
	 * Uses the same array layout as doParseRank, but each RoomRich is built with the extra
	 * argument 2.
	 */
	public List<RoomRich> doParseRankFans(String respone) {
		List<RoomRich> rankList = new ArrayList<RoomRich>();
		try {

			JSONArray jsons = (JSONArray) new JSONObject(respone).get("info");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				RoomRich room = new RoomRich(_json, 2);
				rankList.add(room);
			}

			return rankList;
		} catch (Exception e) {

		}
		return rankList;
	}

	/**
	 * Builds each RoomRich with its one-argument constructor from the top-level "info" array.
	 */
	public List<RoomRich> doParseRank(String respone) {
		List<RoomRich> rankList = new ArrayList<RoomRich>();
		try {

			JSONArray jsons = (JSONArray) new JSONObject(respone).get("info");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				RoomRich room = new RoomRich(_json);
				rankList.add(room);
			}

			return rankList;
		} catch (Exception e) {

		}
		return rankList;
	}

	/**
	 * Only a response with code 0 is read; the array comes from info.giftList and each entry is
	 * built with the argument 1. A non-zero code gives an empty list.
	 */
	public List<RoomRich> doParseRankGift(String respone) {
		List<RoomRich> rankList = new ArrayList<RoomRich>();
		try {
			JSONObject jsonObj = new JSONObject(respone);
			if (jsonObj.getInt("code") == 0) {

				JSONArray jsons = (JSONArray) jsonObj.getJSONObject("info")
						.get("giftList");
				for (int i = 0; i < jsons.length(); i++) {
					JSONObject _json = jsons.getJSONObject(i);
					RoomRich room = new RoomRich(_json, 1);
					rankList.add(room);
				}

				return rankList;
			}
		} catch (Exception e) {

		}
		return rankList;
	}

	/**
	 * Parses info.carList with the one-argument Car constructor, while getUserCarList uses
	 * info.userCarList and the argument 1.
	 */
	public List<Car> getAllCarList(String respone) {
		List<Car> carList = new ArrayList<Car>();
		try {

			JSONArray jsons = (JSONArray) new JSONObject(respone)
					.getJSONObject("info").get("carList");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				Car car = new Car(_json);
				carList.add(car);
			}

			return carList;
		} catch (Exception e) {

		}
		return carList;
	}

	/**
	 * Here the failure text comes from info.msg rather than a top-level "message"; on success
	 * (code 0) no message is set.
	 */
	public ReturnMessage doChangePassAction(String respone) {

		ReturnMessage msg = new ReturnMessage();

		msg.setReturnCode(1);

		try {

			JSONObject jsonObj = new JSONObject(respone);

			msg.setReturnCode(jsonObj.getInt("code"));
			if (msg.getReturnCode() != 0) {
				JSONObject infoJson = jsonObj.getJSONObject("info");
				msg.setMessage((infoJson.getString("msg") == null) ? "出现错误!"
						: infoJson.getString("msg"));

			}
		} catch (Exception e) {

		}

		return msg;

	}

	/**
	 * Has three outcomes: info.amount on code 0, -1 on any other code, and 0 when the response
	 * cannot be parsed, so 0 can mean either a zero amount or a failed parse.
	 */
	public int getUserAccount(String respone) {
		int result = 0;

		try {
			JSONObject jsonObj = new JSONObject(respone);

			if (jsonObj.getInt("code") != 0) {

				result = -1;

			} else {

				result = jsonObj.getJSONObject("info").getInt("amount");

			}

		} catch (Exception e) {
		}

		return result;
	}

	public List<Car> getUserCarList(String respone) {
		List<Car> carList = new ArrayList<Car>();
		try {

			JSONArray jsons = (JSONArray) new JSONObject(respone)
					.getJSONObject("info").get("userCarList");

			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				Car car = new Car(_json, 1);
				carList.add(car);
			}

			return carList;
		} catch (Exception e) {

		}
		return carList;
	}

	/**
	 * Room ads come first, then web ads, each tagged with a type argument: 1 for room ads, 2 for
	 * web ads. Only a response with code 0 is read.
	 */
	public List<AdsItem> getAdsList(String respone) {
		List<AdsItem> adsList = new ArrayList<AdsItem>();
		try {
			JSONObject jsonObj = new JSONObject(respone);
			if (jsonObj.has("code") && jsonObj.getInt("code") == 0) {
				JSONObject adsInfo = jsonObj.getJSONObject("info");
				JSONArray roomAds = adsInfo.getJSONArray("roomAds");
				for (int i = 0; i < roomAds.length(); i++) {
					AdsItem ads = new AdsItem(roomAds.getJSONObject(i), 1);
					// A room ad is kept only when its room status is 1; all web ads are kept.
					if(ads.getRoom_status()==1){
						adsList.add(ads);
					}
				}
				// If webAds is missing, the exception is caught and the room ads already collected
				// are still returned.
				JSONArray webAds = adsInfo.getJSONArray("webAds");
				for (int i = 0; i < webAds.length(); i++) {
					AdsItem ads = new AdsItem(webAds.getJSONObject(i), 2);
					adsList.add(ads);
				}
				return adsList;
			}
		} catch (Exception e) {
		}
		return adsList;
	}

	/**
	 * On code 0 the message carries info.amount as text rather than an error string; for example,
	 * an amount of 150 gives the message "150" and sets Utility.amount to 150.
	 */
	public ReturnMessage doBuyCarAction(String respone) {

		ReturnMessage msg = new ReturnMessage();

		msg.setReturnCode(1);

		try {

			JSONObject jsonObj = new JSONObject(respone);

			msg.setReturnCode(jsonObj.getInt("code"));
			if (msg.getReturnCode() == 0) {
				msg.setMessage(String.valueOf(jsonObj.getJSONObject("info")
						.getInt("amount")));
				// A negative amount, say -1, is still put in the message but leaves the shared
				// Utility.amount unchanged.
				if (jsonObj.getJSONObject("info").getInt("amount") >= 0) {

					Utility.amount = jsonObj.getJSONObject("info").getInt(
							"amount");

				}

			} else {
				msg.setMessage((jsonObj.getString("message") == null) ? "出现错误!"
						: jsonObj.getString("message"));
			}
		} catch (Exception e) {

			// Only this parser sets the fallback message on a parse failure; the return code may
			// still be 0 if the failure happened after the code was read.
			msg.setMessage("出现错误!");
		}

		return msg;

	}

	/**
	 * Works as a generic status parser: code 1 if the response is unparseable, otherwise the
	 * server's code, with the top-level message copied only on a non-zero code.
	 */
	public ReturnMessage doGetReturnMessage(String respone) {

		ReturnMessage msg = new ReturnMessage();

		msg.setReturnCode(1);

		try {
			JSONObject jsonObj = new JSONObject(respone);

			msg.setReturnCode(jsonObj.getInt("code"));
			if (msg.getReturnCode() != 0) {
				msg.setMessage((jsonObj.getString("message") == null) ? "出现错误!"
						: jsonObj.getString("message"));
			}
		} catch (Exception e) {

		}

		return msg;

	}

	/**
	 * Keeps only entries whose friendinfo is present and not an empty string, building each User
	 * from that nested object; entries without it are skipped rather than ending the loop.
	 */
	public List<User> getAttentionList(String respone) {
		List<User> userList = new ArrayList<User>();
		try {

			JSONArray jsons = (JSONArray) new JSONObject(respone)
					.getJSONObject("info").get("attentionList");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				if (_json.has("friendinfo")
						&& !_json.getString("friendinfo").equals("")) {

					JSONObject _user = _json.getJSONObject("friendinfo");

					User user = new User(_user);
					userList.add(user);

				}

			}

			return userList;
		} catch (Exception e) {

		}
		return userList;
	}

	/**
	 * Builds rooms directly from flat attention entries rather than through the Room JSON
	 * constructor; every field read is required, so one incomplete entry ends the loop and returns
	 * the rooms before it.
	 */
	public List<Room> getAttentions(String respone) {
		List<Room> userList = new ArrayList<Room>();
		try {

			JSONArray jsons = (JSONArray) new JSONObject(respone)
					.getJSONObject("info").get("attentionList");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);

				Room roon = new Room();
				roon.setMngerid(_json.getInt("userid"));
				roon.setRoomid(_json.getInt("roomid"));
				roon.setLevel(_json.getInt("hostlevel"));
				roon.setOnlineuser(_json.getInt("onlineuser"));
				roon.setIsonline(_json.getInt("isonline"));
				roon.setMngeridname(_json.getString("username"));
				// The username fills both the manager name and the room name.
				roon.setRoomname(_json.getString("username"));
				roon.setImage(_json.getString("roomimage"));
				// Every room built here gets roomflag 6 and hasDetail 1.
				roon.setRoomflag(6);
				roon.setHasDetail(1);
				userList.add(roon);
			}

			return userList;
		} catch (Exception e) {

		}
		return userList;
	}

	/**
	 * Uses the same mapping as getAttentions, but keeps only entries whose isonline equals 1;
	 * isonline must be present on every entry.
	 */
	public List<Room> getAttentionsOnline(String respone) {
		List<Room> userList = new ArrayList<Room>();
		try {

			JSONArray jsons = (JSONArray) new JSONObject(respone)
					.getJSONObject("info").get("attentionList");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				if(_json.getInt("isonline")==1){
					Room roon = new Room();
					roon.setMngerid(_json.getInt("userid"));
					roon.setRoomid(_json.getInt("roomid"));
					roon.setLevel(_json.getInt("hostlevel"));
					roon.setOnlineuser(_json.getInt("onlineuser"));
					roon.setIsonline(_json.getInt("isonline"));
					roon.setMngeridname(_json.getString("username"));
					roon.setRoomname(_json.getString("username"));
					roon.setImage(_json.getString("roomimage"));
					roon.setRoomflag(6);
					roon.setHasDetail(1);
					userList.add(roon);
				}

			}

			return userList;
		} catch (Exception e) {

		}
		return userList;
	}

	/**
	 * Applies the same filtering as getAttentionList to info.fansList.
	 */
	public List<User> getFansList(String respone) {
		List<User> userList = new ArrayList<User>();
		try {

			JSONArray jsons = (JSONArray) new JSONObject(respone)
					.getJSONObject("info").get("fansList");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				if (_json.has("friendinfo")
						&& !_json.getString("friendinfo").equals("")) {

					JSONObject _user = _json.getJSONObject("friendinfo");

					User user = new User(_user);
					userList.add(user);

				}

			}

			return userList;
		} catch (Exception e) {

		}
		return userList;
	}

	/**
	 * Reads "info" as a top-level array and builds one HostStarInfo per element.
	 */
	public List<HostStarInfo> getHostStarList(String respone) {
		List<HostStarInfo> carList = new ArrayList<HostStarInfo>();
		try {

			JSONArray jsons = (JSONArray) new JSONObject(respone).get("info");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				HostStarInfo car = new HostStarInfo(_json);
				carList.add(car);
			}

			return carList;
		} catch (Exception e) {

		}
		return carList;
	}

	/**
	 * Reads "info" as a top-level array and builds one Task per element.
	 */
	public List<Task> doParseTaskList(String respone) {
		List<Task> taskList = new ArrayList<Task>();
		try {

			JSONArray jsons = (JSONArray) new JSONObject(respone).get("info");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				Task task = new Task(_json);
				taskList.add(task);
			}

			return taskList;
		} catch (Exception e) {

		}
		return taskList;
	}

	// 任务列表
	public List<Task> doParseSpTask(String respone) {
		// Always returns exactly one task, even when parsing fails, because the task is added
		// outside the try.
		List<Task> taskList = new ArrayList<Task>();
		Task task = new Task();
		try {
			JSONObject jsonTask = (JSONObject) new JSONObject(respone)
					.get("info");
			// The name is set before any field is read, so if cangetpoint is missing the task
			// keeps this name but gets no status text, id or status; if "info" cannot be read as
			// an object, none of these are set.
			task.setTaskName("每日登陆领点券");
			// cangetpoint is spliced into the status text; for example, 20 gives the fixed prefix,
			// then "20", then the fixed suffix.
			task.setStatusDes("每日登陆领取" + jsonTask.getInt("cangetpoint") + "点券");
			task.setTaskId(1);
			task.setStatus(jsonTask.getInt("status"));
		} catch (Exception e) {
		}
		taskList.add(task);

		return taskList;
	}

	public List<ShareBo> doParseUserBoList(String respone) {
		List<ShareBo> userBoList = new ArrayList<ShareBo>();
		try {

			JSONArray jsons = (JSONArray) new JSONObject(respone).get("info");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				ShareBo bo = new ShareBo(_json);
				userBoList.add(bo);
			}

			return userBoList;
		} catch (Exception e) {

		}
		return userBoList;
	}

	/**
	 * Unlike the list parsers, this returns null rather than an empty object when the response or
	 * its "info" object cannot be read.
	 */
	public ShareBo doParseUserBoById(String respone) {
		ShareBo bo = null;
		try {
			JSONObject _json = (JSONObject) new JSONObject(respone).get("info");
			bo = new ShareBo(_json);
		} catch (Exception e) {

		}
		return bo;
	}

	public List<CommentBo> doParseCommentBoList(String respone) {
		List<CommentBo> userBoList = new ArrayList<CommentBo>();
		try {
			JSONArray jsons = (JSONArray) new JSONObject(respone).get("info");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				CommentBo bo = new CommentBo(_json);
				userBoList.add(bo);
			}

			return userBoList;
		} catch (Exception e) {
			// Parse failures here are logged with the exception text before the partial list is
			// returned.
			MyLog.d("doParseCommentBoList", e.toString());
		}
		return userBoList;
	}

	public List<ShareGiftBo> doParseShareGiftList(String respone) {
		List<ShareGiftBo> userBoList = new ArrayList<ShareGiftBo>();
		try {
			JSONArray jsons = (JSONArray) new JSONObject(respone).get("info");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				ShareGiftBo bo = new ShareGiftBo(_json);
				userBoList.add(bo);
			}

			return userBoList;
		} catch (Exception e) {
			MyLog.d("doParseShareGiftList", e.toString());
		}
		return userBoList;
	}
	

	/**
	 * On code 0, the new info.account replaces the shared Utility.amount; no message is set on
	 * success.
	 */
	public ReturnMessage doGiftSendAction(String respone) {
		ReturnMessage msg = new ReturnMessage();
		msg.setReturnCode(1);
		try {
			JSONObject jsonObj = new JSONObject(respone);
			msg.setReturnCode(jsonObj.getInt("code"));
			if (msg.getReturnCode() == 0) {
				int account = jsonObj.getJSONObject("info").getInt("account");
				Utility.amount = account;
			} else {
				msg.setMessage((jsonObj.getString("message") == null) ? "出现错误!"
						: jsonObj.getString("message"));
			}
		} catch (Exception e) {

		}
		return msg;
	}

	public List<PackageBo> doParsePackageBoList(String respone) {
		List<PackageBo> packageBoList = new ArrayList<PackageBo>();
		try {
			JSONArray jsons = (JSONArray) new JSONObject(respone).get("info");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				PackageBo bo = new PackageBo(_json);
				packageBoList.add(bo);
			}

			return packageBoList;
		} catch (Exception e) {

		}
		return packageBoList;
	}

	/**
	 * On success the whole info object is stored on the message for the caller to read.
	 */
	public ReturnMessage doPackageSendAction(String respone) {
		ReturnMessage msg = new ReturnMessage();
		msg.setReturnCode(1);
		try {
			JSONObject jsonObj = new JSONObject(respone);
			msg.setReturnCode(jsonObj.getInt("code"));
			if (msg.getReturnCode() == 0) {
				JSONObject infojson = jsonObj.getJSONObject("info");
				msg.setInfo(infojson);
			} else {
				msg.setMessage((jsonObj.getString("message") == null) ? "出现错误!"
						: jsonObj.getString("message"));
			}
		} catch (Exception e) {

		}
		return msg;
	}

	/**
	 * URLs come only from a code-0 response with a non-empty albumlist; anything else yields an
	 * empty list.
	 */
	public List<String> doGetUserAlbumAction(String respone) {
		List<String> urls = new ArrayList<String>();
		try {
			JSONObject jsonObj = new JSONObject(respone);
			if (jsonObj.getInt("code") == 0) {
				JSONObject json = jsonObj.getJSONObject("info");
				if (json.has("albumlist")
						&& json.get("albumlist") != null) {
					if (json.getJSONArray("albumlist").length() > 0) {
						JSONArray jsons = json.getJSONArray("albumlist");

						for (int i = 0; i < jsons.length(); i++) {
							urls.add(jsons.getJSONObject(i).getString("url"));
						}

						return urls;
					}
				}
			}
		} catch (Exception e) {

		}
		return urls;
	}

	// 分类
	public List<Channel> doParseChannelIndexList(String respone) {
		List<Channel> roomList = new ArrayList<Channel>();
		try {

			// The array is at info.chnlRoomList, and each Channel uses the two-argument
			// constructor with 1, unlike getChannelList.
			JSONArray jsons = (JSONArray) new JSONObject(respone)
					.getJSONObject("info").get("chnlRoomList");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				Channel room = new Channel(_json, 1);
				roomList.add(room);
			}

			return roomList;
		} catch (Exception e) {

		}
		return roomList;
	}

	/**
	 * Reads "info" as a top-level array and builds one Game per element.
	 */
	public List<Game> doParseGameList(String respone) {
		List<Game> gameList = new ArrayList<Game>();
		try {
			JSONArray jsons = (JSONArray) new JSONObject(respone).get("info");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				Game bo = new Game(_json);
				gameList.add(bo);
			}

			return gameList;
		} catch (Exception e) {

		}
		return gameList;
	}
	
	/**
	 * Reads "info" as a top-level array and builds one GiftExtra per element.
	 */
	public List<GiftExtra> doParseGiftExtraList(String respone) {
		List<GiftExtra> giftExtraList = new ArrayList<GiftExtra>();
		try {
			JSONArray jsons = (JSONArray) new JSONObject(respone).get("info");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				GiftExtra bo = new GiftExtra(_json);
				giftExtraList.add(bo);
			}

			return giftExtraList;
		} catch (Exception e) {

		}
		return giftExtraList;
	}
	
	/**
	 * subHonor is a pipe-separated list of records, each holding a comma-separated gift count,
	 * start time in seconds and number of days; for example, "3,60,7" yields giftNum 3, begTime
	 * 60000 ms and days 7.
	 */
	public List<UserHonor> doParseUserHonorList(String respone) {
		// 5 is only the initial capacity; more honors grow the list.
		List<UserHonor> userHonorList = new ArrayList<UserHonor>(5);
		try {
			JSONObject josn = (JSONObject) new JSONObject(respone).get("info");
			// The pipe is escaped because split takes a regular expression, and a bare | would
			// split between every character.
			String[] honorS=josn.getString("subHonor").split("\\|");
			for(int i=0;i<honorS.length;i++){
				String[] honorDetail=honorS[i].split(",");
				// Records with fewer than three fields are skipped; fields past the third are
				// ignored.
				if(honorDetail.length<3){
					continue;
				}
				UserHonor userHonor=new UserHonor();
				userHonor.setGiftNum(NumUtils.stringToInt(honorDetail[0]));
				// The start time is multiplied by 1000L in long arithmetic to turn seconds into
				// milliseconds.
				userHonor.setBegTime(NumUtils.stringToLong(honorDetail[1])*1000L);
				userHonor.setDays(NumUtils.stringToInt(honorDetail[2]));
				userHonorList.add(userHonor);
			}
			return userHonorList;
		} catch (Exception e) {

		}
		return userHonorList;
	}

	/**
	 * Reads "info" as a top-level array and builds a new FamilyInfo per element, without touching
	 * Utility.familyInfoMap.
	 */
	public List<FamilyInfo> doParseFamilyInfoList(
			String respone) {
		List<FamilyInfo> familyInfoList = new ArrayList<FamilyInfo>();
		try {
			JSONArray jsons = (JSONArray) new JSONObject(respone).get("info");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				FamilyInfo bo = new FamilyInfo(_json);
				familyInfoList.add(bo);
			}

			return familyInfoList;
		} catch (Exception e) {

		}
		return familyInfoList;
	}
	
	/**
	 * Parses the same way as doParseFamilyInfoList, but a failure is logged.
	 */
	public List<FamilyInfo> doParseFamilyMeList(
			String respone) {
		List<FamilyInfo> familyInfos = new ArrayList<FamilyInfo>();
		try {
			JSONArray jsons = (JSONArray) new JSONObject(respone).get("info");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				FamilyInfo bo = new FamilyInfo(_json);
				familyInfos.add(bo);
			}

			return familyInfos;
		} catch (Exception e) {
			Log.e("doParseFamilyMeList","json parse error!");
		}
		return familyInfos;
	}
	
	/**
	 * Returns the FamilyInfo objects cached in Utility.familyInfoMap with their rank updated, not
	 * new objects, so the cached entries change too and must already exist for every id in the
	 * response.
	 */
	public List<FamilyInfo> doParseFamilyRankList(
			String respone) {
		List<FamilyInfo> familyInfos = new ArrayList<FamilyInfo>();
		try {
			JSONObject josn = new JSONObject(respone);
			JSONArray familys = josn.getJSONArray("info");
			if(familys.length()>0){
				for(int i=0;i<familys.length();i++){
					JSONObject jsonF = familys.getJSONObject(i);
					// An id with no cached entry ends the loop through the catch, and the families
					// ranked before it are returned.
					FamilyInfo info=Utility.familyInfoMap.get(jsonF.getInt("id"));
					info.setRank(jsonF.getInt("rank"));
					familyInfos.add(info);
				}
				return familyInfos;
			}
		} catch (Exception e) {
			Log.e("doParseFamilyRankList","json parse error!");
		}
		return familyInfos;
	}
	
	public List<FamilyInsideRank> doParseFamilyInsideRankList(
			String respone) {
		// An empty or unreadable "info" array gives an empty list.
		List<FamilyInsideRank> familyInfos = new ArrayList<FamilyInsideRank>();
		try {
			JSONObject josn = new JSONObject(respone);
			JSONArray familys = josn.getJSONArray("info");
			if(familys.length()>0){
				for(int i=0;i<familys.length();i++){
					JSONObject jsonF = familys.getJSONObject(i);
					FamilyInsideRank bo=new FamilyInsideRank(jsonF);
					familyInfos.add(bo);
				}
				return familyInfos;
			}
		} catch (Exception e) {
			Log.e("doParseFamilyInsideRankList","json parse error!");
		}
		return familyInfos;
	}
	
	public List<FamilyManager> doParseFamilyManagerList(
			String respone) {
		List<FamilyManager> familyManagerList = new ArrayList<FamilyManager>();
		try {
			JSONObject josn = new JSONObject(respone);
			// getJSONArray throws when "info" is missing or not an array, which leads to an empty
			// list.
			JSONArray jsons = josn.getJSONArray("info");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				FamilyManager familyManager = new FamilyManager(_json);
				familyManagerList.add(familyManager);
			}
			return familyManagerList;
		} catch (Exception e) {

		}
		return familyManagerList;
	}
}
