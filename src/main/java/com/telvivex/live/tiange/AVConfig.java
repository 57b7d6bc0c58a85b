package com.telvivex.live.tiange;

/**
 * Camera and push state shared by the live room and MyVideoIn.
 */
public class AVConfig {
	// 0 back camera, 1 front camera
	public static int CameraId = 0;
	// true while the camera is pushed to the media server
	public static boolean isconn = false;
}
