/*
 * Table of partner channels, each giving a kind (98 for every entry), a distinct numeric partner
 * id and a display label. getCurrentParter hard-codes which entry this build uses, so callers read
 * the active id and label through it rather than picking a constant themselves.
 */
package com.telvivex.sdk.util;

public enum ParterEnum {
	xc2016(98,456819,"秀场"),
	jy2013(98,456817,"91助手"),
	qihu360(98, 456850, "360"),
	appchina(98, 456851, "应用汇"),
	xiaomi(98, 456852, "小米"),
	qq(98, 393246, "应用宝"),
	baidu(98, 393247, "baidu"),
	smallstore(98, 393255, "高清秀场小渠道"),
	huawei(98, 21045057, "华为"),
	liantong(98, 459753, "联通"),
	hudongsp(98, 23920641, "美女直播"),
	douguoshichang001(98, 22478849, "douguoshichang001"),
	douguoshichang002(98, 22478850, "douguoshichang002"),
	douguoshichang003(98, 22478851, "douguoshichang003"),
	diankaikejiapp(98, 18679762, "diankaikejiapp"),
	zhuanjiaoxinxi(98, 26869761, "zhuanjiaoxinxi"),
	anduola(98, 21757953, "anduola"),
	zhuota001(98, 15534437, "zhuota001"),
	zhuota002(98, 15534438, "zhuota002"),
	zhuota003(98, 15534439, "zhuota003");
	private final int kind;
	private final int parterId;
	private final String des;
	
	private ParterEnum(int kind,int parterId,String des) {
		this.kind = kind;
		this.parterId = parterId;
		this.des = des;
	}

	public int getKind() {
		return kind;
	}

	public int getParterId() {
		return parterId;
	}
	
	public String getDes() {
		return des;
	}

	/**
	 * 获取当前版本的合作商对象
	 */
	public static ParterEnum getCurrentParter() {
		// Switching the build to another channel means returning a different constant here.
		return zhuota003;
	}
}
