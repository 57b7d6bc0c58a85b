/*
 * Value object for one GIF emoticon, filled once from a JSON object and read only through getters.
 */
package com.telvivex.androidim.sqllite;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 表情包里的一个GIF表情. 同一个构造函数既读/emo/detail的条目, 也读Gson保存的Emo.coverEmo,
 * 所以字段名就是键名. parentId是所属表情包的emoId.
 */
public class EmoDetail implements Serializable {
	private static final long serialVersionUID = -6163377384390574937L;
	private int detailId;
	private int parentId;
	private String name;
	private String url;
	private String coverUrl;

	public EmoDetail(JSONObject obj) {
		// Keys are read in order, and the first missing key stops parsing: with no "url", both url
		// and coverUrl stay null while the ids keep their values.
		try {
			detailId = obj.getInt("detailId");
			parentId = obj.getInt("parentId");
			name = obj.getString("name");
			url = obj.getString("url");
			coverUrl = obj.getString("coverUrl");
		} catch (Exception e) {
		}
	}

	public int getDetailId() {
		return detailId;
	}

	public int getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getCoverUrl() {
		return coverUrl;
	}
}
