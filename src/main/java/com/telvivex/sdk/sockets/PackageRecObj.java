package com.telvivex.sdk.sockets;

import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Result of a bag item sent in the room (codes 44 to the sender, 45 to the room). The keys are those
 * of the request SendPackageMsg writes, plus the result: errorno (0 = OK), how many arrived and the
 * sender's balance left.
 */
public class PackageRecObj {
	private int errorno;
	private int userid;
	private int dstuserid;
	private int packageid;
	private int realpackagenum;
	private int moneyleft;
	private String srcname = "";
	private String dstname = "";

	public PackageRecObj(JSONObject json) {
		// getInt and getString throw at the first missing key. The fields read before it keep
		// their values and the rest stay 0 or empty.
		try {
			errorno = json.getInt("errorno");
			userid = json.getInt("userid");
			dstuserid = json.getInt("dstuserid");
			packageid = json.getInt("packageid");
			realpackagenum = json.getInt("realpackagenum");
			moneyleft = json.getInt("moneyleft");
			srcname = json.getString("srcname");
			dstname = json.getString("dstname");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getErrorno() {
		return errorno;
	}

	public int getUserid() {
		return userid;
	}

	public int getPackageid() {
		return packageid;
	}

	public int getRealpackagenum() {
		return realpackagenum;
	}

	public int getMoneyleft() {
		return moneyleft;
	}

	private String person(int id, String name) {
		// The reader's own id shows as 您. Other names are HTML-encoded, since the line is HTML for
		// a WebView, and the id goes into android_user_id.
		return "<a class=\"person\" android_user_id=\"" + id + "\">"
				+ (id == Utility.user.getUserid() ? "您" : Utility.HtmlEncode(name)) + "</a>";
	}

	private String item(PackageBo bo) {
		// Without a PackageBo only the count is shown, e.g. "3个包裹".
		if (bo == null)
			return realpackagenum + "个包裹";
		return "<img class=\"imggift\" src=\"" + bo.getPackagePic() + "\">" + realpackagenum
				+ bo.getPackageUnit() + Utility.HtmlEncode(bo.getPackageName());
	}

	// 秀场: A 向 B 送 3个乐包
	public List<String> getWebViewMessage(PackageBo bo) {
		List<String> lines = new ArrayList<String>();
		lines.add(person(userid, srcname) + " 向 " + person(dstuserid, dstname) + " 送 " + item(bo));
		return lines;
	}

	// 直播: A: 送了 3个乐包
	public List<String> getWebViewMessageLive(PackageBo bo) {
		List<String> lines = new ArrayList<String>();
		// Moves the colon inside the link, giving <a ...>A:</a>.
		lines.add(person(userid, srcname).replace("</a>", ":</a>") + "<a class=\"giftinfo\"> 送了 " + item(bo) + "</a>");
		return lines;
	}
}
