/*
 * Holds static payment settings: the payment server URL plus the merchant and member identifiers
 * sent to it.
 */
package com.telvivex.androidmeinvzbj.alipay;

public class Config {
	public static final String URL_TEST_SERVER = "https://mobile.99bill.com:443/payment";
	public static final String MERCHANTID = "YOUR_MERCHANT_ID";//商户号
	public static final String MEMBERCODE = "YOUR_MEMBER_CODE";//快钱合作商编号
}
