package com.telvivex.sdk.data;

import com.telvivex.sdk.util.Utility;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Base handler that only closes the shared progress dialog when a request fails.
 */
public class ApiHandler extends AsyncHttpResponseHandler {

	// android-async-http 1.4.4 holds a handler only weakly once its request has run, so a garbage
	// collection before the reply reaches the main thread drops the reply: each handler is kept
	// here until its request finishes.
	private static final Set<ApiHandler> waiting = Collections.synchronizedSet(new HashSet<ApiHandler>());

	public ApiHandler() {
		waiting.add(this);
	}

	@Override
	public void onFinish() {
		waiting.remove(this);
	}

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
