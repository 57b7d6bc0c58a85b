/*
 * Lays out a ResizeLayout twice, at 480×800 and then at 480×500, and checks that its listener
 * receives both the new and the old size of the shrink.
 */
package com.telvivex.sdk.views;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResizeLayoutTest {

    @Test
    public void reportsTheShrinkThatMeansTheKeyboardOpened() {
        // Each call overwrites the array, so it ends up holding the last report.
        final int[] seen = new int[4];
        ResizeLayout root = new ResizeLayout(RuntimeEnvironment.getApplication());
        root.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                seen[0] = w;
                seen[1] = h;
                seen[2] = oldw;
                seen[3] = oldh;
            }
        });
        root.layout(0, 0, 480, 800);
        // The height falls by 300 while the width stays the same.
        root.layout(0, 0, 480, 500);
        assertArrayEquals(new int[] {480, 500, 480, 800}, seen);
    }
}
