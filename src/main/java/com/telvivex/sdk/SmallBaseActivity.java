/*
 * Activity base with empty clickBuyBtn and goToPayActivity hooks that the small fragments call.
 */
package com.telvivex.sdk;

import com.telvivex.sdk.dal.Car;

public class SmallBaseActivity extends TelvivexBaseActivity {

	public void clickBuyBtn(Car car) {
		
	}
	
	public void goToPayActivity() {
		
	}
	
}
