/*
 * Started service that downloads each gift effect zip into the image disk cache on a worker
 * thread, unpacks it, and stops itself when the list is done.
 */
package com.telvivex.sdk.service;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvivex.sdk.dal.GiftExtra;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.util.ZipUtils;

/**
 * 预先下载礼物特效包: "response" 是 /gift/extra 的返回, 其中每个特效 zip 下载到图片磁盘缓存
 * (房间按同一个 url 在缓存中查找), 再解压到缓存目录下的 gift 文件夹。
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent or a missing extra leaves nothing to do, so the service stops at once.
		final String response = intent == null ? null : intent.getStringExtra("response");
		if (response == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// The network and unzip work runs off the main thread; stopSelf(startId) stops the service
		// only if no later start has arrived.
		new Thread() {
			public void run() {
				downloadAll(ApiData.getInstance().doParseGiftExtraList(response));
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void downloadAll(List<GiftExtra> extras) {
		DiskCache cache = ImageLoader.getInstance().getDiskCache();
		String dir = cache.getDirectory().getAbsolutePath();
		for (GiftExtra extra : extras) {
			String url = extra.getGiftExtraUrl();
			if (url == null || url.length() == 0) {
				continue;
			}
			try {
				File zip = cache.get(url);
				File csb = new File(dir + File.separator + "gift", extra.getGiftId() + ".csb");
				// Three cases: with no cached zip it downloads and then unzips; with the zip
				// cached but the .csb missing it unzips again; with both present it skips.
				if (zip == null || !zip.exists()) {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					try {
						cache.save(url, in, null);
					} finally {
						in.close();
						conn.disconnect();
					}
					zip = cache.get(url);
				} else if (csb.exists()) {
					continue;
				}
				ZipUtils.UnZipFolderToGiftDic(zip.getAbsolutePath(), dir);
			} catch (Exception e) {
				// A failure affects only this extra: it is logged and the loop moves on to the
				// next.
				Log.d("DownloadService", "下载失败: " + url + " " + e);
			}
		}
	}
}
