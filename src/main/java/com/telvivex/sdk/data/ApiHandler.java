package com.telvivex.sdk.data;

import com.telvivex.sdk.util.Utility;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Base handler that only closes the shared progress dialog when a request fails.
 */
public class ApiHandler extends AsyncHttpResponseHandler {

	@Override
	public void onStart() {
		// called before request is started
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// called when the request fails
		Utility.closeProgressDialog();
	}
}
