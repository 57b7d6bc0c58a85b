/*
 * Splits an Alipay result string on semicolons and keeps the brace-wrapped values of resultStatus
 * and result. Any other part is ignored, and a null input leaves both fields null.
 */
package com.telvivex.androidmeinvzbj.alipay;

/**
 * Reads the result string of the Alipay client, made of parts such as
 * resultStatus={9000};result={...};memo={...}.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus must be tested first, because it also starts with result.
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part);
			} else if (part.startsWith("result")) {
				result = getValue(part);
			}
		}
	}

	private String getValue(String part) {
		int begin = part.indexOf("={");
		int end = part.lastIndexOf("}");
		if (begin < 0 || end < begin) {
			return "";
		}
		// For resultStatus={9000}, begin is 12 and end is 18, which gives 9000. A part without ={
		// or } gives an empty string.
		return part.substring(begin + 2, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
