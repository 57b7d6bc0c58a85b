/*
 * Stand-in for Genius-Android's StackBlur (net.qiujuer.genius.blur; no registry serves it): a
 * real blur in Java in place of the native one. Three passes of a moving-average box blur, each
 * along the rows and then the columns, come close to a Gaussian blur of the given radius.
 */
package net.qiujuer.genius.blur;

import android.graphics.Bitmap;

public class StackBlur {

	/** Blurs the bitmap itself when canReuseInBitmap (it must be mutable), else a copy of it. */
	public static Bitmap blurNatively(Bitmap original, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap ? original : original.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (radius < 1 || w == 0 || h == 0) {
			return bitmap;
		}
		int[] pixels = new int[w * h];
		int[] tmp = new int[Math.max(w, h)];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int r = Math.max(1, radius / 2);
		for (int pass = 0; pass < 3; pass++) {
			for (int y = 0; y < h; y++) {
				boxBlur(pixels, y * w, 1, w, r, tmp);
			}
			for (int x = 0; x < w; x++) {
				boxBlur(pixels, x, w, h, r, tmp);
			}
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Averages each of n pixels (from start, step apart) over the 2r+1 around it, edges repeated. */
	private static void boxBlur(int[] px, int start, int step, int n, int r, int[] out) {
		int window = 2 * r + 1;
		long a = 0, red = 0, g = 0, b = 0;
		for (int i = -r; i <= r; i++) {
			int c = px[start + clamp(i, n) * step];
			a += c >>> 24;
			red += (c >> 16) & 0xFF;
			g += (c >> 8) & 0xFF;
			b += c & 0xFF;
		}
		for (int i = 0; i < n; i++) {
			int half = window / 2;
			out[i] = (int) ((a + half) / window) << 24 | (int) ((red + half) / window) << 16
					| (int) ((g + half) / window) << 8 | (int) ((b + half) / window);
			int in = px[start + clamp(i + r + 1, n) * step];
			int gone = px[start + clamp(i - r, n) * step];
			a += (in >>> 24) - (gone >>> 24);
			red += ((in >> 16) & 0xFF) - ((gone >> 16) & 0xFF);
			g += ((in >> 8) & 0xFF) - ((gone >> 8) & 0xFF);
			b += (in & 0xFF) - (gone & 0xFF);
		}
		for (int i = 0; i < n; i++) {
			px[start + i * step] = out[i];
		}
	}

	private static int clamp(int i, int n) {
		return i < 0 ? 0 : i >= n ? n - 1 : i;
	}
}
