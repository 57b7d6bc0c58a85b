/*
 * Stand-in for LitePal's LitePalApplication (org.litepal, no registry serves the 1.x jar): it only
 * keeps the application context for the small ORM in org.litepal.crud. Declare it as the
 * manifest's application, extend it, or call initialize(Context) from the app's own Application.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = this;
	}

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	public static Context getContext() {
		if (sContext == null) {
			throw new IllegalStateException("LitePal: no application context; use LitePalApplication or call LitePalApplication.initialize(context)");
		}
		return sContext;
	}
}
