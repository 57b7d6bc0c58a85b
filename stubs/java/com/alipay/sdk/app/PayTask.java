/*
 * Plain stand-in for Alipay's PayTask (com.alipay.sdk.app), a billing service that is not
 * rebuilt: pay() never pays. It answers at once with resultStatus 6001 (the user cancelled),
 * never 9000, unless a test has set its own answer with setResultForTest.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
	private static volatile String testResult;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		String result = testResult;
		return result != null ? result : UNPAID;
	}

	/** For a test only: the answer pay() gives from now on; null for unpaid again. */
	public static void setResultForTest(String result) {
		testResult = result;
	}
}
