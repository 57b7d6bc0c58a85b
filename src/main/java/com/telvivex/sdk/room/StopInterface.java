package com.telvivex.sdk.room;

/**
 * A single callback for stopping the surface animation.
 */
public interface StopInterface {

    public void onStopSurfaceAni();
}
