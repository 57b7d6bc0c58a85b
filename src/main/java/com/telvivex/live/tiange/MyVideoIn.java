package com.telvivex.live.tiange;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.NordaTra.AVModule;

/**
 * Camera capture for a live push: shows the preview of camera AVConfig.CameraId in the given view
 * and, while AVConfig.isconn, hands each preview frame (NV21) to the AV module, which scales it to
 * the room's video size (ScaleClipYUV; the module then calls back StartBeauty and AddVideoData).
 */
public class MyVideoIn implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private AVModule m_avmodule;
	private Camera m_camera;
	private SurfaceView m_view;
	private SurfaceHolder m_holder;
	private int m_nPreviewWidth;
	private int m_nPreviewHeight;
	private int m_nVideoWidth;
	private int m_nVideoHeight;
	private int m_nFrameRate;

	public void SetAVModule(AVModule avmodule) {
		m_avmodule = avmodule;
	}

	// isLianMai: the small co-host view; the preview fills whatever view it is given
	public void InitCamera(Activity activity, ViewGroup layout, int previewHeight, int previewWidth,
			boolean isLianMai, int videoWidth, int videoHeight, int frameRate) {
		// The arguments take previewHeight before previewWidth.
		m_nPreviewWidth = previewWidth;
		m_nPreviewHeight = previewHeight;
		m_nVideoWidth = videoWidth;
		m_nVideoHeight = videoHeight;
		m_nFrameRate = frameRate;
		m_view = new SurfaceView(activity);
		// The camera opens only once the surface exists (surfaceCreated), because
		// setPreviewDisplay needs the holder.
		m_view.getHolder().addCallback(this);
		layout.addView(m_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void openCamera() {
		try {
			m_camera = Camera.open(AVConfig.CameraId);
			Camera.Parameters parameters = m_camera.getParameters();
			parameters.setPreviewSize(m_nPreviewWidth, m_nPreviewHeight);
			parameters.setPreviewFrameRate(m_nFrameRate);
			m_camera.setParameters(parameters);
			m_camera.setPreviewDisplay(m_holder);
			m_camera.setPreviewCallback(this);
			m_camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			releaseCamera();
		}
	}

	private void releaseCamera() {
		if (m_camera != null) {
			// The callback is cleared before release so that no frame arrives for a released
			// camera.
			m_camera.setPreviewCallback(null);
			m_camera.stopPreview();
			m_camera.release();
			m_camera = null;
		}
	}

	// switches between the back and the front camera
	public void ChangeCamera() {
		releaseCamera();
		// The id toggles between 0 and 1. It lives in AVConfig, so the next open uses the new
		// camera.
		AVConfig.CameraId = AVConfig.CameraId == 0 ? 1 : 0;
		// Without a surface, the camera is reopened by the next surfaceCreated.
		if (m_holder != null)
			openCamera();
	}

	public void CloseCamera() {
		releaseCamera();
		if (m_view != null && m_view.getParent() != null)
			((ViewGroup) m_view.getParent()).removeView(m_view);
		m_view = null;
		m_holder = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		m_holder = holder;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
		m_holder = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames are dropped while not connected or before SetAVModule has been called.
		if (AVConfig.isconn && m_avmodule != null)
			m_avmodule.ScaleClipYUV(data, m_nPreviewWidth, m_nPreviewHeight, m_nVideoWidth, m_nVideoHeight);
	}
}
