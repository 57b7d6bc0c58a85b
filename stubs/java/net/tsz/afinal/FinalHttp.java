/*
 * Stand-in for afinal's FinalHttp (net.tsz.afinal; no registry serves afinal): download() fetches
 * the URL into the target file on a background thread, resuming a partial file with a Range
 * request when asked (a server that ignores Range gets the whole file again), and reports
 * progress, success or failure to the AjaxCallBack on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	public void download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("FinalHttp download") {
			@Override
			public void run() {
				final File file = new File(target);
				try {
					fetch(url, file, isResume, main, callBack);
					main.post(new Runnable() {
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	private static void fetch(String url, File file, boolean isResume, Handler main,
			final AjaxCallBack<File> callBack)
			throws Exception {
		long have = isResume && file.exists() ? file.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (have > 0) {
			conn.setRequestProperty("Range", "bytes=" + have + "-");
		}
		try {
			int code = conn.getResponseCode();
			if (code == 416 && have > 0) {
				return; // the file is already whole
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new java.io.IOException("HTTP " + code + " for " + url);
			}
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			final long start = append ? have : 0;
			long length = conn.getContentLength();
			final long total = length < 0 ? -1 : start + length;
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buf = new byte[8192];
				long done = start;
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					done += n;
					final long current = done;
					// Posted after every read, unlike afinal, which calls onLoading at most once
					// per its rate.
					main.post(new Runnable() {
						public void run() {
							callBack.onLoading(total, current);
						}
					});
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
