/*
 * Sends signed HTTP requests to three backends through one shared asynchronous client, with one
 * public method per endpoint. Most public methods take or build a string map of parameters and
 * pass it to getAsyncMap (getAsyncMapSite for the SMS call). That step adds the current user's
 * sign and an MD5 signature computed over the sorted, non-blank entries. The resulting
 * RequestParams go to one of three get/post helper pairs, which put the API, share or site base
 * URL in front of the relative path. Results reach callers only through the
 * AsyncHttpResponseHandler they pass in. The upload, egg and raw-URL calls skip signing, and the
 * report calls supply their own handler.
 */
package com.telvivex.sdk.data;

import android.util.Log;

import com.telvivex.sdk.common.Md5Encrypt;
import com.telvivex.sdk.util.Utility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiClient {
	/**
	 * Base URLs are resolved once, when the class loads; System.getProperty returns the second
	 * argument when the property is unset, so setting a property after this class has loaded
	 * changes nothing here.
	 */
	private static final String BASE_URL = System.getProperty("telvivex.api.url", "http://open.videohub.example/api");
	private static final String SITE_URL = System.getProperty("telvivex.site.url", "http://www.livesite.example");
	public static final String PAY_URL = System.getProperty("telvivex.pay.url", "http://newpay.livesite.example");
	private static final String SHARE_BASE_URL = System.getProperty("telvivex.share.url", "http://m.videohub.example/m");
	/**
	 * Unlike the other bases this default has no scheme; no request path is joined to it in this
	 * class, and it is handed out through getImUrl.
	 */
	private static final String IM_URL = System.getProperty("telvivex.im.host", "im.livesite.example");

	/**
	 * Relative paths, each starting with "/"; which base URL they join depends on the helper the
	 * public method calls (get/post, get2/post2 or getSite), not on the constant itself.
	 */
	private static final String URI_BASE_INFO = "/latestSetting";
	private static final String URI_ACTIVE = "/active/getActiveFlag";
	private static final String URI_LIVING_ROOM = "/room/liveRoomList";
	private static final String URI_LIVING_ROOM_INDEX = "/room/liveRoomIndex";
	private static final String URI_LIVING_ROOM_NEW = "/room/liveRoomListNew";
	private static final String URI_LIVING_ROOM_CHANEL = "/room/chnlRoom";
	
	private static final String URI_CHANNEL = "/room/channelListHome";
	
	private static final String URI_LOGIN = "/user/login";
	private static final String URI_REGIST = "/user/register";
	private static final String URI_SNS_LOGIN = "/user/thirdUserLogin";
	private static final String URI_SNS_BIND = "/user/thirdUserBind";
	private static final String URI_GET_USERDETAIL = "/user/usercardInfo";
	private static final String URI_RANK_FANS_LIST = "/rank/fansList";
	private static final String URI_RANK_LIST = "/rank/superstarList";
	private static final String URI_RANK_GIFT_LIST = "/rank/giftStarList";
	private static final String URI_SEARCH_ROOM = "/room/search";
	private static final String URI_USER_ACCOUNT = "/user/account";
	private static final String URI_GIFT_LIST = "/room/giftList";
	private static final String URI_GIFT_LIST_PARTER = "/room/giftListByParter";
	private static final String URI_GIFT_SEND = "/gift/send";
	
	private static final String URI_GIFT_LIST_TV = "/tv/getAllstages";
	private static final String URI_USER_HONOR = "/user/honor";
	private static final String URI_CHANGE_PASS = "/user/updatePass";
	private static final String URI_UPDATE_INFO = "/user/updateInfo";
	private static final String URI_PACKAGE_GET = "/gift/getPackage";
	private static final String URI_PACKAGE_SEND = "/gift/sendPackage";
	private static final String URI_PACKAGE_ALL = "/gift/allPackage";	
	
	
	private static final String URI_UPLOAD_PHOTO = "/user/uploadPhoto";
	private static final String URI_UPLOAD_ALBUM = "/user/uploadAlbum";
	
	private static final String URI_REPORT_START = "/report/start";
	private static final String URI_REPORT_SHARE = "/report/share";
	/**
	 * Joined to apiEggHost inside doEggBroken, not to BASE_URL.
	 */
	private static final String URI_EGG = "/Ajax/zjd1.aspx";
    
	
	private static final String URI_USER_CARLIST = "/car/userCarList";
	private static final String URI_ALL_CARLIST = "/car/carList";
	private static final String URI_BUY_CAR = "/car/buy";
	private static final String URI_SET_CAR = "/car/setCar";
	private static final String URI_CAR_CARE = "/car/care";
	/**
	 * URI_addAttention and URI_ADD_ATT hold the same path, as do the two delete constants, so
	 * doAddAttentionAction and doAddAttAction send identical requests.
	 */
	private static final String URI_addAttention = "/user/addAtt";
	private static final String URI_delAttention = "/user/delAtt";
	private static final String URI_ADS = "/active/ads";
	private static final String URI_ADD_ATT = "/user/addAtt";
	private static final String URI_DEL_ATT = "/user/delAtt";
	
	private static final String URI_ATTENTS = "/user/attentions";
	private static final String URI_FANS = "/user/fansList";
	private static final String URI_HostStar = "/active/getHostStar";
	private static final String URI_BILL_PAY = "/pay/fastBill";
	
	private static final String URI_GET_SMSCODE = "/userc/smsServiceApi";
	
	private static final String URI_SP_TASK = "/task/mobileSp";
	private static final String URI_USER_TASK = "/task/userTask";
	private static final String URI_SP_TASK_FINISH = "/task/spFinish";
	
	private static final String URI_GAME_LIST = "/game/list";
	
	//share
	private static final String URI_SHARE_GET_BYID = "/mapi/getShareById";
	private static final String URI_SHARE_LIST  = "/mapi/shareList";
	private static final String URI_COMMENT_LIST  = "/mapi/commentList";
	private static final String URI_SHARE_LIKE  = "/mapi/like";
	private static final String URI_SHARE_COMMENT  = "/mapi/comment";
	private static final String URI_SHARE_PLAY  = "/mapi/play";
	private static final String URI_SHARE_LIKE_LIST  = "/mapi/shareLikeList";
	
	private static final String URI_UPLOAD_SOUND = "/im/sound";
	private static final String URI_PIC_UPLOAD = "/im/pic";
	
	private static final String URI_GIFT_EXTRA = "/gift/extra";
	
	//family
	private static final String URI_FAMILY_INFO = "/family/allFamilyInfo";
	private static final String URI_FAMILY_ME = "/family/myFamilyList";
	
	private static final String URI_FAMILY_RANK_GIFT = "/family/giftRank";
	private static final String URI_FAMILY_RANK_TIME = "/family/timeRank";
	private static final String URI_FAMILY_RANK_HOSTADD = "/family/hostAddRank";
	private static final String URI_FAMILY_INSIDE_RICH_RANK = "/family/richRank";
	private static final String URI_FAMILY_INSIDE_HOST_RANK = "/family/hostRank";
	
	private static final String URI_FAMILY_ROOM_LIST = "/family/hostList";
	private static final String URI_FAMILY_HOST_MANAGER = "/family/hostManager";
	private static final String URI_FAMILY_QUIT = "/family/quit";
	private static final String URI_FAMILY_JOIN = "/family/join";
	private static final String URI_FAMILY_BUY = "/family/buy";
	private static final String URI_FAMILY_WEAR = "/family/wear";
	private static final String URI_FAMILY_HORNOR = "/family/hornor";
	private static final String URI_FAMILY_DETAIL = "/family/familyDetail";
	
	//emo
	private static final String URI_EMO_LIST = "/emo/list";
	private static final String URI_EMO_DETAIL = "/emo/detail";
	
	private static final String URI_SHARE_SEARCH  = "/mapi/search";
	
	private static final String URI_USER_SHARE_LIST  = "/mapi/userShareList";
	private static final String URI_ALBUM  = "/user/album";
	private static final String URI_SHAREGIFT_LIST  = "/mapi/shareGiftList";
	private static final String URI_SEARCH_ROOM_ALL  = "/room2/searchRoom";
	
	private static final String URI_WEICHAT_LOGIN  = "/live/wxLogin";
	//api egg
	private static final String apiEggHost = System.getProperty("telvivex.egg.url", "http://zjd.videohub.example");
	
	//http client framework
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	
	private static ApiClient apiClient = null;
	/**
	 * Creates the single instance on the first call and returns that same object afterwards. Most
	 * public methods route through this even though they already run on the instance, so they
	 * reach the same helpers either way.
	 */
	public static ApiClient getInstance() {
		
		if (apiClient == null) {
			apiClient = new ApiClient();
		}
		return apiClient;
	}
	
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private ApiClient() {
	
	}
	
	/**
	 * Resolves the path against SITE_URL. Any exception thrown while the request is being started
	 * is caught and dropped here, so for such failures the handler is never called and the caller
	 * gets no signal.
	 */
	private void getSite(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) { 
		try{
		client.get(getAbsoluteUrlSite(url), params, responseHandler);  
		}catch(Exception e){
			
			
			
		}
	}
	/**
	 * Site-base POST; it keeps the same catch-and-drop behaviour on exceptions raised while
	 * starting the request.
	 */
	private void postSite(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {  
		try{
		client.post(getAbsoluteUrlSite(url), params, responseHandler); 
		}catch(Exception e){
			
		}
	} 
	
	/**
	 * Share-base helpers: paths are joined to SHARE_BASE_URL. Start-up exceptions are swallowed as
	 * in getSite.
	 */
	private void get2(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {  
		try{
		client.get(getAbsoluteUrl2(url), params, responseHandler);  
		}catch(Exception e){
			
		}
	}  
	private void post2(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {  
		try{
		client.post(getAbsoluteUrl2(url), params, responseHandler); 
		}catch(Exception e){
		
		}
	} 

	/**
	 * API-base helpers used by most endpoints: paths are joined to BASE_URL, and start-up
	 * exceptions are swallowed.
	 */
	private void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {  
		try{
		client.get(getAbsoluteUrl(url), params, responseHandler);  
		}catch(Exception e){
			
		}
	}  
	private void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {  
		try{
		client.post(getAbsoluteUrl(url), params, responseHandler); 
		}catch(Exception e){
			
		}
	}   
	
	 /**
	  * Plain concatenation with no slash handling: BASE_URL followed by "/user/login" yields the
	  * full URL only because every path constant begins with "/" and no base ends with one.
	  */
	 private static String getAbsoluteUrlSite(String relativeUrl) {  
		 return SITE_URL + relativeUrl;  
	 }
	 private static String getAbsoluteUrl2(String relativeUrl) {  
		    return SHARE_BASE_URL + relativeUrl;  
	}	 


	 private static String getAbsoluteUrl(String relativeUrl) {  
		    return BASE_URL + relativeUrl;  
	}
	
	/**
	 * Same as getAsyncMap but signs with the site suffix. A null map is replaced by a fresh one,
	 * so the request then carries only usersign and sign. A non-null map is modified in place.
	 */
	private RequestParams getAsyncMapSite(Map<String, String> orgParams){
		if(orgParams==null)
		{
			orgParams = new HashMap<String, String>();
		}
		
		// usersign is added before signing so the signature covers it. Utility.user must already
		// be set, or this line throws.
		orgParams.put("usersign", Utility.user.getSign());
		
		String sign = getSignParamSite(orgParams);
		orgParams.put("sign", sign);
		
		return new RequestParams(orgParams);
	}
	
	/**
	 * Turns a parameter map into signed RequestParams for the API and share backends. The caller's
	 * map is changed in place: usersign and sign are added. If the same map is passed again, its
	 * old sign entry is part of the new signature string before it is overwritten, so the new sign
	 * differs from one computed on a fresh map.
	 */
	private RequestParams getAsyncMap(Map<String, String> orgParams){
		if(orgParams==null)
		{
			orgParams = new HashMap<String, String>();
		}
		
		orgParams.put("usersign", Utility.user.getSign());
		
		String sign = getSignParam(orgParams);
		orgParams.put("sign", sign);
		
		return new RequestParams(orgParams);
	}
	
	/**
	 * Builds the signature string from key=value pairs in ascending key order, joined by "&", then
	 * appends a fixed suffix and hashes the result with MD5. Keys sort by String.compareTo, so
	 * uppercase letters come before lowercase. Null or blank values are skipped, though the
	 * untrimmed value is what gets signed. Example: {q:" ", usersign:"u1", page:"2"} sorts to
	 * page, q, usersign; q is blank and dropped, giving "page=2&usersign=u1" plus the suffix.
	 */
	public String getSignParamSite(Map<String, String> params) {

		List<String> keys = new ArrayList<String>(params.keySet());
		// 对key键值按字典升序排序
		Collections.sort(keys);

		String prestr = "";
		boolean first = true;
		int i = 0;
		for (i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = params.get(key);
			if (value == null || value.trim().length() == 0) {
				continue;
			}
			// The first flag keeps a leading "&" out of the string even when the first sorted keys
			// were skipped as blank.
			if (first) {
				prestr = prestr + key + "=" + value;
				first = false;
			} else {
				prestr = prestr + "&" + key + "=" + value;
			}
		}
		// 联上token
		String signStr = prestr + "SITE_SIGN_KEY_PLACEHOLDER";
		// The digest is returned exactly as Md5Encrypt produces it and becomes the value of the
		// "sign" parameter.
		String signArray = Md5Encrypt.md5(signStr);

		return signArray;
	}

	/**
	 * Same algorithm as getSignParamSite; the only difference is that Utility.TOKEN is appended as
	 * the suffix instead of the fixed site string. Values are signed before URL encoding, since
	 * the transport encodes them only later.
	 */
	public String getSignParam(Map<String, String> params) {

		List<String> keys = new ArrayList<String>(params.keySet());
		// 对key键值按字典升序排序
		Collections.sort(keys);

		String prestr = "";
		boolean first = true;
		int i = 0;
		for (i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = params.get(key);
			if (value == null || value.trim().length() == 0) {
				continue;
			}
			if (first) {
				prestr = prestr + key + "=" + value;
				first = false;
			} else {
				prestr = prestr + "&" + key + "=" + value;
			}
		}
		// 联上token
		String signStr = prestr + Utility.TOKEN;
		String signArray = Md5Encrypt.md5(signStr);

		return signArray;
	}
	
	/**
	 * Passing null means the request carries only usersign and sign.
	 */
	public void getAppBaseInfo(AsyncHttpResponseHandler hander){
		
	   ApiClient.getInstance().get(URI_BASE_INFO, this.getAsyncMap(null), hander);            
	}
	
	public void getActiveList(AsyncHttpResponseHandler hander){
		
		ApiClient.getInstance().get(URI_ACTIVE, this.getAsyncMap(null), hander);            
	}
	
	
	
	/**
	 * The caller's map, when given, gains usersign and sign as a side effect; the same holds for
	 * every method below that passes its map through getAsyncMap.
	 */
	public void getLivingRoomList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		
		ApiClient.getInstance().get(URI_LIVING_ROOM, this.getAsyncMap(params),hander);
	}
	
	public void getChannelList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		
		ApiClient.getInstance().get(URI_CHANNEL, this.getAsyncMap(params),hander);
	}
	
	
	
	public void getLivingRoomListNew(AsyncHttpResponseHandler hander,Map<String, String> params){
		
		ApiClient.getInstance().get(URI_LIVING_ROOM_NEW, this.getAsyncMap(params), hander);            
	}
	
	public void getLivingRoomChannel(AsyncHttpResponseHandler hander,Map<String, String> params){
		
		ApiClient.getInstance().get(URI_LIVING_ROOM_CHANEL, this.getAsyncMap(params), hander);            
	}
	
	/**
	 * Sent as POST, so the credentials travel in the request body rather than the query string.
	 * The three report values are converted with String.valueOf and signed together with the rest.
	 */
	public void doLoginAction(AsyncHttpResponseHandler hander,String userName,String passWord){
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("password", passWord);
		params.put("clientKind",  String.valueOf(Utility.report.getClientKind()));
		params.put("partnerId", String.valueOf(Utility.report.getPartnerId()));
		params.put("clientId", String.valueOf(Utility.report.getClientId()));
		
		ApiClient.getInstance().post(URI_LOGIN, this.getAsyncMap(params), hander);
	}
	
	/**
	 * invCode, phoneNum and smsCode can be null or blank; such entries stay in the map but are
	 * left out of the signature string.
	 */
	public void doRegistAction(AsyncHttpResponseHandler hander,String userName,String passWord,String invCode,String phoneNum,String smsCode){
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("password", passWord);
		params.put("invCode", invCode);
		params.put("clientKind",  String.valueOf(Utility.report.getClientKind()));
		params.put("partnerId", String.valueOf(Utility.report.getPartnerId()));
		params.put("clientId", String.valueOf(Utility.report.getClientId()));
		params.put("phoneNumber", phoneNum);
		params.put("smsCode", smsCode);
		
		
		ApiClient.getInstance().post(URI_REGIST, this.getAsyncMap(params), hander);
	}
	
	/**
	 * Unlike the password login this uses GET, so loopj appends all parameters to the URL query
	 * string.
	 */
	public void doSnsLoginAction(AsyncHttpResponseHandler hander,String kind,String uid,String nickName,String imgurl){
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("snsType", kind);
		params.put("snsUsername", uid);
		params.put("nickname", nickName);
		params.put("snsUrl", imgurl);
		params.put("clientKind",  String.valueOf(Utility.report.getClientKind()));
		params.put("partnerId", String.valueOf(Utility.report.getPartnerId()));
		params.put("clientId", String.valueOf(Utility.report.getClientId()));
		
		
		
		ApiClient.getInstance().get(URI_SNS_LOGIN, this.getAsyncMap(params), hander);
	}
	
	/**
	 * The binding targets whichever user Utility.user holds at call time, not a passed-in id.
	 */
	public void doSnsBindAction(AsyncHttpResponseHandler hander,String kind,String uid,String nickName){
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("snsType", kind);
		params.put("snsUsername", uid);
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		params.put("clientKind",  String.valueOf(Utility.report.getClientKind()));
		params.put("partnerId", String.valueOf(Utility.report.getPartnerId()));
		params.put("clientId", String.valueOf(Utility.report.getClientId()));
		
		
		ApiClient.getInstance().get(URI_SNS_BIND, this.getAsyncMap(params), hander);
	}	
	
	public void doGetUserDetailAction(AsyncHttpResponseHandler hander,Map<String, String> params){
		ApiClient.getInstance().get(URI_GET_USERDETAIL, this.getAsyncMap(params), hander);
	}
	
	public void searchRoomList(AsyncHttpResponseHandler hander,Map<String, String> params){
		ApiClient.getInstance().get(ApiClient.URI_SEARCH_ROOM,this.getAsyncMap(params), hander);
	}
	
	public void getUserAccount(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_USER_ACCOUNT,this.getAsyncMap(params), hander);
	}
	
	/**
	 * Chooses the endpoint from the "parterId" string: "55" goes to the general gift list, "11" to
	 * the TV stages list, and anything else, including a missing key, to the per-partner list. The
	 * match is exact text, so "055" takes the default branch. params must be non-null, because
	 * params.get runs before getAsyncMap could replace a null map.
	 */
	public void getGiftListByParter(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		
		if(params.get("parterId")!=null&&params.get("parterId").toString().equals("55")){
			ApiClient.getInstance().get(ApiClient.URI_GIFT_LIST,this.getAsyncMap(params), hander);
		}else if(params.get("parterId")!=null&&params.get("parterId").toString().equals("11")){
			ApiClient.getInstance().get(ApiClient.URI_GIFT_LIST_TV,this.getAsyncMap(params), hander);
		}else{
			ApiClient.getInstance().get(ApiClient.URI_GIFT_LIST_PARTER,this.getAsyncMap(params), hander);
		}
		
	}
	
	public void getFansRankList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_RANK_FANS_LIST,this.getAsyncMap(params), hander);
	}
	
	public void getRankList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		
		ApiClient.getInstance().get(ApiClient.URI_RANK_LIST,this.getAsyncMap(params), hander);
	}
	
	public void getGiftRankList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_RANK_GIFT_LIST,this.getAsyncMap(params), hander);
	}	
	
	public void getAllCarList(AsyncHttpResponseHandler hander)
	{
		ApiClient.getInstance().get(ApiClient.URI_ALL_CARLIST,this.getAsyncMap(null), hander);
	}	
	
	/**
	 * The RequestParams are posted as given: no usersign or sign is added, so the caller must put
	 * in every field the endpoint needs. The same applies to the other upload overloads.
	 */
	public void doUploadAvatar(RequestParams  params,AsyncHttpResponseHandler hander)
	{

		ApiClient.getInstance().post(ApiClient.URI_UPLOAD_PHOTO,params, hander);
	}

	/**
	 * Overload with a built-in handler that only logs the response body at verbose level on
	 * success. A failed upload is not reported to the caller.
	 */
	public void doUploadAvatar(RequestParams  params)
	{

		ApiClient.getInstance().post(ApiClient.URI_UPLOAD_PHOTO,params, new AsyncHttpResponseHandler() {
			
			@Override  
            public void onSuccess(String content) { 
				
				Log.v("doUploadAvatar", content);
				
			}
			
		});
	}
	
	/**
	 * Album upload without a caller handler: the success body is logged and nothing else is done
	 * with the result.
	 */
	public void doUploadAlbum(RequestParams  params)
	{

		ApiClient.getInstance().post(ApiClient.URI_UPLOAD_ALBUM,params, new AsyncHttpResponseHandler() {
			
			@Override  
            public void onSuccess(String content) { 
				
				Log.v("doUploadAlbum", content);
				
			}
			
		});
	}	

	/**
	 * Unsigned album upload whose outcome goes to the caller's handler.
	 */
	public void doUploadAlbum(RequestParams  params,AsyncHttpResponseHandler hander)
	{

		ApiClient.getInstance().post(ApiClient.URI_UPLOAD_ALBUM,params, hander);
	}		
	
	/**
	 * POST keeps the password fields out of the URL.
	 */
	public void doChangePassAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().post(ApiClient.URI_CHANGE_PASS,this.getAsyncMap(params), hander);
	}
	
	public void doUpdateUserPost(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().post(ApiClient.URI_UPDATE_INFO,this.getAsyncMap(params), hander);
	}
	
	/**
	 * Reports a client start using the current user and the report values. The response goes to a
	 * new ApiHandler instead of a caller's handler, so the method gives no result back.
	 */
	public void doReportStart(){
		
		Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(Utility.user.getUserid()));
        params.put("clientKind", String.valueOf(Utility.report.getClientKind()));
        params.put("partnerId",String.valueOf(Utility.report.getPartnerId()));
        params.put("clientId", String.valueOf(Utility.report.getClientId()));
        params.put("productId",String.valueOf(Utility.report.getProductId()));
        params.put("version",String.valueOf(Utility.report.getVersion()));
        params.put("isNew",String.valueOf(Utility.report.getIsNew()));
        
        ApiClient.getInstance().post(ApiClient.URI_REPORT_START,this.getAsyncMap(params), new ApiHandler());
	
	}
	
	/**
	 * Calls the shared client directly, so the params are not signed. Because this call sits
	 * outside the try/catch helpers, exceptions raised while starting the request reach the
	 * caller.
	 */
	public void doEggBroken(AsyncHttpResponseHandler hander,RequestParams  params)
	{

		String url = apiEggHost+URI_EGG;
		client.get(url,params, hander);
	}	
	
	public void getUserCarList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_USER_CARLIST,this.getAsyncMap(params), hander);
	}
	
	
	public void getAdsList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_ADS,this.getAsyncMap(params), hander);
	}
	
	public void doBuyCarAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_BUY_CAR,this.getAsyncMap(params), hander);
	}	
	
	public void doAddAttentionAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_addAttention,this.getAsyncMap(params), hander);
	}	
	
	public void doDelAttentionAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_delAttention,this.getAsyncMap(params), hander);
	}
	
	public void doAddAttAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_ADD_ATT,this.getAsyncMap(params), hander);
	}	

	public void doDelAttAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_DEL_ATT,this.getAsyncMap(params), hander);
	}	
	
	
	public void getAttentions(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_ATTENTS,this.getAsyncMap(params), hander);
	}

	public void getFansList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_FANS,this.getAsyncMap(params), hander);
	}
	
	
	/**
	 * Builds its own map from the current user id and carId instead of taking one from the caller.
	 */
	public void doSetCarAction(AsyncHttpResponseHandler hander,String carId)
	{
		Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(Utility.user.getUserid()));
        params.put("carId", carId);	
		
		
		ApiClient.getInstance().get(ApiClient.URI_SET_CAR,this.getAsyncMap(params), hander);
	}	

	
	public void doCareCarAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_CAR_CARE,this.getAsyncMap(params), hander);
	}			
	
	/**
	 * The URL is used exactly as given, with no base prefix, no parameters and no signing;
	 * start-up exceptions reach the caller.
	 */
	public void doGetJsonByUrl(AsyncHttpResponseHandler hander,String url)
	{

		client.get(url,null, hander);
	}	
	
	public void getHostStarList(AsyncHttpResponseHandler hander)
	{
		ApiClient.getInstance().get(ApiClient.URI_HostStar,this.getAsyncMap(null), hander);
	} 
	
	/**
	 * amount is already a String, but String.valueOf binds to the Object overload here. A null
	 * amount therefore becomes the text "null", which passes the blank check and is signed and
	 * sent. The payment request goes out as GET on the API base.
	 */
	public void doBillAction(AsyncHttpResponseHandler hander,String amount,int roomId)
	{
        Map<String, String> params = new HashMap<String, String>();
        params.put("payMoney", String.valueOf(amount));
        params.put("userId", String.valueOf(Utility.user.getUserid()));
        params.put("clientKind", String.valueOf(Utility.report.getClientKind()));
        params.put("roomId",String.valueOf(roomId));
		
		ApiClient.getInstance().get(ApiClient.URI_BILL_PAY,this.getAsyncMap(params), hander);
	} 

	
	public void getUserTaskList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_USER_TASK,this.getAsyncMap(params), hander);
	}
	
	public void getUserMobileSpTask(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_SP_TASK,this.getAsyncMap(params), hander);
	}
	
	public void doFinishMobileSpTask(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_SP_TASK_FINISH,this.getAsyncMap(params), hander);
	}
	
	public void getGameList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_GAME_LIST,this.getAsyncMap(params), hander);
	}
	
	
	/**
	 * Share endpoints use get2/post2 and so the share base URL, but they are signed with
	 * getAsyncMap and Utility.TOKEN, the same as API-base calls.
	 */
	public void getShareList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get2(ApiClient.URI_SHARE_LIST,this.getAsyncMap(params), hander);
	}
	
	public void getShareUserLikeList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get2(ApiClient.URI_SHARE_LIKE_LIST,this.getAsyncMap(params), hander);
	}
	

	
	public void getCommentList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get2(ApiClient.URI_COMMENT_LIST,this.getAsyncMap(params), hander);
	}
	
	public void doLikeAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get2(ApiClient.URI_SHARE_LIKE,this.getAsyncMap(params), hander);
	}
	
	/**
	 * POST on the share base, so the comment text travels in the body.
	 */
	public void doCommentAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().post2(ApiClient.URI_SHARE_COMMENT,this.getAsyncMap(params), hander);
	}
	public void doPlayAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().post2(ApiClient.URI_SHARE_PLAY,this.getAsyncMap(params), hander);
	}
	
	/**
	 * Gift sending and the three package calls below go to the share base URL through post2, not
	 * to BASE_URL.
	 */
	public void doGiftSendAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().post2(ApiClient.URI_GIFT_SEND,this.getAsyncMap(params), hander);
	}
	
	public void doPackageGetAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().post2(ApiClient.URI_PACKAGE_GET,this.getAsyncMap(params), hander);
	}
	
	public void doPackageSendAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().post2(ApiClient.URI_PACKAGE_SEND,this.getAsyncMap(params), hander);
	}
	
	public void doPackageAllAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().post2(ApiClient.URI_PACKAGE_ALL,this.getAsyncMap(params), hander);
	}
	
	/**
	 * Unsigned multipart-style posts to the share base. The caller builds the RequestParams,
	 * including any file parts.
	 */
	public void doUploadSoundAction(RequestParams  params,AsyncHttpResponseHandler hander)
	{

		ApiClient.getInstance().post2(ApiClient.URI_UPLOAD_SOUND,params, hander);
	}	
	
	public void doUploadPicAction(RequestParams  params,AsyncHttpResponseHandler hander)
	{

		ApiClient.getInstance().post2(ApiClient.URI_PIC_UPLOAD,params, hander);
	}	


	/**
	 * Share lookup by id on the share base; the caller's map decides which share is requested.
	 */
	public void getShareById(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get2(ApiClient.URI_SHARE_GET_BYID,this.getAsyncMap(params), hander);
	}
	
	/**
	 * Gift extras and user honours go back to the API base.
	 */
	public void getGiftExtraList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_GIFT_EXTRA,this.getAsyncMap(params), hander);
	}
	
	
	public void getUserHonorList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_USER_HONOR,this.getAsyncMap(params), hander);
	}
	
	public void getFamilyInfoList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_FAMILY_INFO,this.getAsyncMap(params), hander);
	}
	
	public void getFamilyMeList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_FAMILY_ME,this.getAsyncMap(params), hander);
	}
	
	/**
	 * Category 1 selects the gift ranking, 2 the time ranking and 3 the host-addition ranking. Any
	 * other value sends nothing, and the handler is never called.
	 */
	public void getFamilyRankList(AsyncHttpResponseHandler hander,Map<String, String> params,int category)
	{
		if(category == 1){
			ApiClient.getInstance().get(ApiClient.URI_FAMILY_RANK_GIFT,this.getAsyncMap(params), hander);
		}else if(category == 2){
			ApiClient.getInstance().get(ApiClient.URI_FAMILY_RANK_TIME,this.getAsyncMap(params), hander);
		}else if(category == 3){
			ApiClient.getInstance().get(ApiClient.URI_FAMILY_RANK_HOSTADD,this.getAsyncMap(params), hander);
		}

	}
	
	/**
	 * The mapping differs from getFamilyRankList: 2 selects the rich ranking and 1 the host
	 * ranking. Other values send no request.
	 */
	public void getFamilyInsideRankList(AsyncHttpResponseHandler hander,Map<String, String> params,int category)
	{
		if(category == 2){
			ApiClient.getInstance().get(ApiClient.URI_FAMILY_INSIDE_RICH_RANK,this.getAsyncMap(params), hander);
		}else if(category ==1){
			ApiClient.getInstance().get(ApiClient.URI_FAMILY_INSIDE_HOST_RANK,this.getAsyncMap(params), hander);
		}
	}
	
	
	/**
	 * This and the family calls below all use GET on the API base, including the quit, join, buy
	 * and wear actions.
	 */
	public void getFamilyRoomList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_FAMILY_ROOM_LIST,this.getAsyncMap(params), hander);
	}
	
	public void getFamilyHostManagerList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_FAMILY_HOST_MANAGER,this.getAsyncMap(params), hander);
	}
	
	public void doFamilyQuitAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_FAMILY_QUIT,this.getAsyncMap(params), hander);
	}
	
	public void doFamilyJoinAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_FAMILY_JOIN,this.getAsyncMap(params), hander);
	}
	
	public void doFamilyBuyAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_FAMILY_BUY,this.getAsyncMap(params), hander);
	}
	
	public void doFamilyWearAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_FAMILY_WEAR,this.getAsyncMap(params), hander);
	}
	
	
	/**
	 * WeChat login is signed like every API-base call and sent as GET.
	 */
	public void doWeChatLoginAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_WEICHAT_LOGIN,this.getAsyncMap(params), hander);
	}	
	
	public void doFamilyHornorAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_FAMILY_HORNOR,this.getAsyncMap(params), hander);
	}
	
	public void doGetFamilyDetailAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_FAMILY_DETAIL,this.getAsyncMap(params), hander);
	}
	
	/**
	 * Emoticon lists come from the share base, not the API base.
	 */
	public void getEmoList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get2(ApiClient.URI_EMO_LIST,this.getAsyncMap(params), hander);
	}
	
	public void getEmoDetailList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get2(ApiClient.URI_EMO_DETAIL,this.getAsyncMap(params), hander);
	}
	
	public void getUserShareList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get2(ApiClient.URI_USER_SHARE_LIST,this.getAsyncMap(params), hander);
	}
	
	public void getShareGiftList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get2(ApiClient.URI_SHAREGIFT_LIST,this.getAsyncMap(params), hander);
	}
	
	/**
	 * Whole-site room search uses the share base, while searchRoomList above uses the API base.
	 */
	public void searchRoomAllList(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get2(ApiClient.URI_SEARCH_ROOM_ALL,this.getAsyncMap(params), hander);
	}
	
	/**
	 * Album listing is on the API base, unlike the share-base lists around it.
	 */
	public void getUserAlbum(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get(ApiClient.URI_ALBUM,this.getAsyncMap(params), hander);
	}
	
	
	public void doShareSearchAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
		ApiClient.getInstance().get2(ApiClient.URI_SHARE_SEARCH,this.getAsyncMap(params), hander);
	}
	
	/**
	 * Index variant of the room list on the API base; a null map yields only usersign and sign.
	 */
	public void getLivingRoomListIndex(AsyncHttpResponseHandler hander,Map<String, String> params){
		
		ApiClient.getInstance().get(URI_LIVING_ROOM_INDEX, this.getAsyncMap(params), hander);            
	}
	
	/**
	 * The only caller of getSite and getAsyncMapSite, so the SMS request is the one signed with
	 * the site suffix and sent to SITE_URL.
	 */
	public void getSmsCodeAction(AsyncHttpResponseHandler hander,Map<String, String> params)
	{
	
		ApiClient.getInstance().getSite(URI_GET_SMSCODE,this.getAsyncMapSite(params), hander);
	}
	
	/**
	 * Returns the share base as resolved at class load.
	 */
	public static String getShareBaseUrl()
	{
		return SHARE_BASE_URL;
	}
	
	
	
	/**
	 * Returns the IM host as resolved at class load; it has no scheme.
	 */
	public static String getImUrl()
	{
		return IM_URL;
	}
	
	
	/**
	 * Posts to the share base with a new ApiHandler, whereas doReportStart posts to the API base;
	 * the caller receives no result.
	 */
	public void doReportShare(int roomId,int hostId){
		
		Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", String.valueOf(roomId));
        params.put("hostId", String.valueOf(hostId));
        params.put("partnerId",String.valueOf(Utility.report.getPartnerId()));
        params.put("clientId", String.valueOf(Utility.report.getClientId()));
        
        ApiClient.getInstance().post2(ApiClient.URI_REPORT_SHARE,this.getAsyncMap(params), new ApiHandler());
	
	}
	
}
