package com.telvivex.sdk.data;

import android.view.View;

import com.telvivex.sdk.util.Utility;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ApiViewHandler extends AsyncHttpResponseHandler {

	private View view;
	public ApiViewHandler(){
		
	}
	
	public ApiViewHandler(View vw){
		this.view = vw;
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

	/**
	 * Delegates to the two-argument overload only when a view was supplied; the no-argument
	 * constructor leaves view null, so success is then a no-op.
	 */
	@Override
	public void onSuccess(String content) {
		// called when response HTTP status is "200 OK"
		if (view!=null){
			onSuccess(content, view);
		}
	}
	public void onSuccess(String content,View vw) {
		
	}
}
