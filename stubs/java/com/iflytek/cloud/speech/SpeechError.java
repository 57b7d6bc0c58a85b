/*
 * Stand-in for iFlytek MSC's SpeechError (com.iflytek.cloud.speech), a speech service that is not
 * rebuilt: the error that every sign-in and recognition ends with.
 */
package com.iflytek.cloud.speech;

public class SpeechError {

	/** The code of the MSC's "no network connection" error. */
	public static final int NO_SERVICE = 20001;

	private final int code;
	private final String description;

	public SpeechError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getErrorDescription() {
		return description;
	}

	@Override
	public String toString() {
		return description + " (" + code + ")";
	}
}
