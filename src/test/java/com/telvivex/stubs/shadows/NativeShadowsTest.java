package com.telvivex.stubs.shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.NordaTra.AVModule;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/** The shadows of the native libraries that can't load on the host: GIF decoder and AV device. */
@RunWith(RobolectricTestRunner.class)
public class NativeShadowsTest {

	private static final byte[] GIF_1X1 = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0,
			(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, '!', (byte) 0xF9, 4, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0,
			0, 2, 2, 'D', 1, 0, ';' };

	@Test
	public void gifLoadsIntoAGifImageView() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "one.gif");
		FileOutputStream out = new FileOutputStream(file);
		out.write(GIF_1X1);
		out.close();
		GifDrawable gif = new GifDrawable(file);
		GifImageView view = new GifImageView(RuntimeEnvironment.getApplication());
		view.setImageDrawable(gif);
		gif.reset();
		assertSame(gif, view.getDrawable());
		assertEquals(1, gif.getIntrinsicWidth());
		assertEquals(1, gif.getNumberOfFrames());
	}

	@Test
	public void avModuleOpensASessionWithoutMedia() {
		AVModule av = new AVModule(null);
		assertTrue(av.Init("127.0.0.1", 9000, 1, 2, 3, 0, 352, 288, 9, 15, 1, 1, 44100, 2, 48000, 16, 1, 0));
		av.SetAudioStatus(2, 1);
		av.SetBaseInfo("127.0.0.1", 9000, 1, 2, 3);
		assertEquals(0, av.GetNetRate());
		av.Close();
	}
}
