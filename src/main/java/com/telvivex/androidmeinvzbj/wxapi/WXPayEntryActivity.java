package com.telvivex.androidmeinvzbj.wxapi;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telvivex.androidmeinvzbj.MobilepayActivity;
import com.telvivex.sdk.util.Utility;

/**
 * 微信支付: the same amount screen as the card top-up, paid through the WeChat client. WeChat Pay
 * is an outside billing service that this app does not have, so a payment ends unpaid.
 */
public class WXPayEntryActivity extends MobilepayActivity {

	@Override
	protected String getPayTitle() {
		return "微信支付";
	}

	@Override
	protected boolean isCardPay() {
		return false;
	}

	@Override
	protected void doPayAction() {
		IWXAPI api = WXAPIFactory.createWXAPI(instance, "YOUR_WECHAT_APP_ID");
		// Without the WeChat client the user is asked to install it. With it, a not-paid message
		// is shown and no payment request is made.
		if (!api.isWXAppInstalled()) {
			Utility.showToast(instance, "请先安装微信客户端!");
		} else {
			Utility.showToast(instance, "微信支付失败,未充值!");
		}
	}
}
