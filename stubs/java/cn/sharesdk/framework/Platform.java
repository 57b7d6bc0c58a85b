/*
 * Plain stand-in for ShareSDK's Platform (cn.sharesdk.framework), a sign-in and share service
 * that is not rebuilt: every sign-in (showUser) and share ends as if the user cancelled it,
 * through the listener's onCancel on the main thread. It holds no account, so none is made or
 * removed.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	/** What a share sends: title, text, link, picture and kind. */
	public static class ShareParams {
		private String title;
		private String text;
		private String url;
		private String imageUrl;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		cancelled(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		cancelled(ACTION_SHARE);
	}

	/** The signed-in account's details: there is never one. */
	public PlatformDb getDb() {
		return new PlatformDb();
	}

	/** No account is kept, so there is none to remove. */
	public void removeAccount() {
	}

	private void cancelled(final int action) {
		final PlatformActionListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					l.onCancel(Platform.this, action);
				}
			});
		}
	}
}
