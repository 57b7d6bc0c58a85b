/*
 * Checks that a channel-list reply from the stub server reaches an anonymous handler that nothing
 * else references, even when garbage collection runs after the reply arrives but before the main
 * thread handles it.
 */
package com.telvivex.sdk.data;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.atomic.AtomicReference;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.telvivex.stubs.server.Servers;

@RunWith(RobolectricTestRunner.class)
public class ApiReplyTest {

    @Test
    public void aReplyStillReachesItsHandlerWhenMemoryIsCollectedBeforeTheMainThreadTakesIt() throws Exception {
        Servers.start();
        final AtomicReference<String> reply = new AtomicReference<String>();
        // held by nothing of the caller's, as the app's handlers are
        ApiClient.getInstance().getChannelList(new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                reply.set(response);
            }
        }, null);
        // Time for the background request to finish and post its result, then two collections
        // before the main looper runs what was posted.
        Thread.sleep(3000);
        System.gc();
        System.gc();
        shadowOf(Looper.getMainLooper()).idle();
        // The failure message shows the reply that was received.
        assertTrue(String.valueOf(reply.get()), reply.get() != null && reply.get().contains("好声音"));
    }
}
