/*
 * Stand-in for iFlytek MSC's RecognizerResult (com.iflytek.cloud.speech), a speech service that
 * is not rebuilt: a recognised text as JSON. Nothing is recognised, so none is ever made.
 */
package com.iflytek.cloud.speech;

public class RecognizerResult {

	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
