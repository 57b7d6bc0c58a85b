package com.telvivex.androidmeinvzbj;

import org.litepal.LitePalApplication;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's process start: the image loader that every screen's images go through is set up here,
 * and LitePal keeps the context for the IM tables (assets/litepal.xml).
 */
public class TelvivexApplication extends LitePalApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		// This runs once per process before any activity, so every later ImageLoader.getInstance()
		// call finds it initialised with the default configuration.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
