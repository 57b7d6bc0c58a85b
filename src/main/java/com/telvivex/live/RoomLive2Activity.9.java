package com.telvivex.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.NordaTra.AVModule;
import com.telvivex.live.tiange.AVConfig;
import com.telvivex.live.tiange.MyVideoIn;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.CameraParameters;
import com.telvivex.sdk.dal.GiftExtra;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.TsIpAndPort;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.room.SocketInterface;
import com.telvivex.sdk.room.StopInterface;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.sockets.RoomAVSetting;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.util.ZipUtils;
import com.telvivex.sdk.views.MarqueeTextSurfaceLiveView;
import com.telvivex.sdk.views.MyAlertSingleDialog;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class RoomLive2Activity extends Cocos2dxActivity implements MoreTabClick, SocketInterface, GiftInterface, SnsShareInterface, EggInterface, BoxInterface, AttOnlineInterface, UserListInterface, StopInterface, PlatformActionListener {
	protected Room _room;
	/**
	 * The sample ring and timerCount are static, so they are shared by every instance and survive
	 * a new room.
	 */
	private static int rateMiss[] = new int[3];
	protected RoomLive2Activity instance;
	private RelativeLayout speakLayout;
	private RelativeLayout actionLay;
	private RelativeLayout mLiveLay;
	private int curKeyStatus = 1;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};
	private UserInfoEx roomUserInfo = new UserInfoEx();
	private int fragmentIndex;

	private int giftToUserid = 0;
	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();
	private MarqueeTextSurfaceLiveView marqueeTextSurfaceView;
	private List<GiftExtra> giftExtraPlayList = new ArrayList<GiftExtra>();
	private Boolean isGameFinish = true;
	private ReInRoomBroadcast reInRoomBroadcast;
	private Handler giftExtraHandler = new Handler();
	private int rotateAngle = 90;
	private RelativeLayout mContentView2;
	private RoomAVSetting roomAVSetting;
	private static AVModule aVModuleL;
	private static AVModule aVModule;
	private static String giftExtraPath;
	private static int timerCount = 0;

	public void onStopSurfaceAni() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				marqueeTextSurfaceView.setVisibility(View.GONE);
			}
		});
	}

	public static String getSearchPath() {
		// The gift folder path is computed once from the image cache directory and then reused. A
		// null or empty value triggers the lookup again.
		if (giftExtraPath == null || giftExtraPath.equals("")) {
			giftExtraPath = ImageLoader.getInstance().getDiskCache()
					.getDirectory().getAbsolutePath()
					+ "/gift";
		}
		return giftExtraPath;
	}

	public void playGiftExtra(final int giftId) {
		// Gifts with no entry or no URL are ignored silently.
		if (Utility.giftExtraMap.get(giftId) == null
				|| Utility.giftExtraMap.get(giftId).getGiftExtraUrl() == null) {
			return;
		}
		final String giftCsb = giftId + ".csb";
		final String url = Utility.giftExtraMap.get(giftId).getGiftExtraUrl();
		final String fileDic = ImageLoader.getInstance().getDiskCache()
				.getDirectory().getAbsolutePath();// 文件的存放路径
		final String filePath = fileDic + "/"
				+ new HashCodeFileNameGenerator().generate(url); // 文件名 下载的文件

		// 查找缓存
		File cache = DiskCacheUtils.findInCache(url,
				ImageLoader.getInstance().getDiskCache());
		// When the zip is already in the cache, it is unpacked only if the .csb file is missing.
		// Otherwise the gift is queued at once. Unpacking runs off the UI thread.
		if (cache != null) {
			File fileExtra = new File(getSearchPath() + File.separator
					+ giftCsb);
			if (fileExtra.exists()) {
				addGiftExtraTask(Utility.giftExtraMap.get(giftId));
			} else {
				new Thread() {
					public void run() {
						try {
							ZipUtils.UnZipFolderToGiftDic(filePath, fileDic);
							addGiftExtraTask(Utility.giftExtraMap.get(giftId));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();

			}
		} else {
			// Without a cached file, the zip is downloaded to the cache-named path, resuming a
			// partial file, and is unpacked and queued only on success.
			FinalHttp fh = new FinalHttp();
			fh.download(url, // 这里是下载的路径
					filePath, // 这是保存到本地的文件路径
					true,// 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
					new AjaxCallBack<File>() { // 回调是匿名内部类处理
						@Override
						public void onSuccess(File t) {
							new Thread() {
								public void run() {
									try {
										ZipUtils.UnZipFolderToGiftDic(filePath,
												fileDic);
										addGiftExtraTask(Utility.giftExtraMap
												.get(giftId));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}.start();
						}

						@Override
						public void onLoading(long count, long current) {

						}
					});
		}
	}

	@Override
	public void gameFinsh(JSONObject jObj) {
		Log.d("java gameFinsh", "java gameFinsh called");
		isGameFinish = true;
	}

	private int m_in_buf_size = 0;
	private byte m_recodeBuf[];
	int m_nSampleRate = 44100;
	int m_nFrameSize;
	private boolean m_bPlay = false;
	private boolean m_bStop = false;
	private int m_nStatus = 0;
	int bufsize;
	int tunnels = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
	int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private AVModule m_avmodule = null;
	private static List<TsIpAndPort> tsIpAndPortList = new ArrayList<TsIpAndPort>();
	private AudioRecord m_AudioRecorder = null;
	private MyVideoIn m_videoIn = null;

	private void InsertAudioInputL() {
		m_bStop = false;
		Thread th = new Thread() {
			public void run() {
				// The recorder setup needs the encoder frame size, so it runs after the module is
				// initialised and before the capture thread starts.
				initialAudioUpload(aVModuleL.GetAudioEncodeFrameSize());
				aVModuleL.InsertInput(true);
				aVModuleL.InitMagicBeauty(roomAVSetting.m_nVideoWide,
						roomAVSetting.m_nVideoHeight, 0, 0);

				new Thread(new Runnable() {
					public void run() {
						if (m_AudioRecorder != null) {
							m_AudioRecorder.startRecording();
							m_bPlay = true;
							m_nStatus = 1;
							// Each read fills only m_in_buf_size bytes, half of this array.
							m_recodeBuf = new byte[m_in_buf_size * 2];
							// The loop runs until the thread is interrupted or m_bStop is set.
							// m_nStatus drops back to 0 only after it exits.
							while (false == Thread.interrupted()
									&& false == m_bStop) {
								// While paused, the loop waits 150 ms and then resumes by itself.
								// Pausing only skips one cycle.
								if (!m_bPlay) {
									try {
										Thread.sleep(150);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									m_bPlay = true;
									continue;
								}
								if (m_AudioRecorder != null) {
									int nReadBytes = m_AudioRecorder.read(
											m_recodeBuf, 0, m_in_buf_size);

									// Reads that return ERROR_BAD_VALUE (-2) or
									// ERROR_INVALID_OPERATION (-3) are dropped. All other results,
									// including other negative codes, go to the module.
									if (-3 != nReadBytes && -2 != nReadBytes) {
										if (aVModuleL != null) {
											aVModuleL.AddInputAudioData(
													m_recodeBuf, nReadBytes);
										}
									}
								}
							}
							m_nStatus = 0;
						}
					}
				}).start();
			}
		};
		th.start();
	}

	private void InsertInputL() {
		m_videoIn = new MyVideoIn();
		m_videoIn.SetAVModule(aVModuleL);
		m_videoIn.InitCamera(instance, mContentView2, previewHeight,
				previewWidth, true, roomAVSetting.m_nVideoWide,
				roomAVSetting.m_nVideoHeight, roomAVSetting.m_btVideoframe);
	}

	public void playGiftExtra(final GiftExtra giftExtra) {
		// A gift extra version of 0 turns all extra animations off, both queuing and playing.
		if (Utility.baseInfo.getGiftExtraVersion() == 0) {
			return;
		}
		final String giftCsb = giftExtra.getGiftId() + ".csb";
		final String soundPath = getSearchPath() + "/" + giftExtra.getGiftId()
				+ ".mp3";
		// A gift with sound expects <giftId>.mp3 next to its .csb file in the gift folder.
		if (giftExtra.getHasSound() == 1) { // 有音乐 playgift
			palyGiftWithSound(giftCsb, getSearchPath(), soundPath);
		} else {
			palyGift(giftCsb, getSearchPath());
		}
	}

	public void addGiftExtraTask(GiftExtra giftExtra) { // 添加新任务 放在待播放列表
		if (Utility.baseInfo.getGiftExtraVersion() == 0) {
			return;
		}
		Log.v("addGiftExtraTask", "addGiftExtraTask,task id is:"
				+ giftExtra.getGiftId());
		// Each task is appended to the play list, and the animation runnable is posted to the
		// handler's thread.
		giftExtraPlayList.add(giftExtra);
		giftExtraHandler.post(animateGift);
	}

	@Override
	public void lianMaiAction() {
		showLianMaiAlertView();
	}

	private void showLianMaiAlertView() {
		MyAlertSingleDialog.Builder builder = new MyAlertSingleDialog.Builder(
				instance);
		builder.setTitle("主播邀请您连麦");
		builder.setMessage("主播邀请您连麦");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Acceptance is sent as the chat text "#同意连麦#" with type 4 to the room
						// manager.
						SocketsServer.getInstance().SendChatMsg(
								Utility.user.getUserid(),
								_room.getMngerid(), "#同意连麦#", "", 0, 0, 0, 0, 4);

					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	private void showMoneyNotEnoughView() {
		MyAlertSingleDialog.Builder builder = new MyAlertSingleDialog.Builder(
				instance);
		builder.setTitle("您的余额不足,请充值!");
		builder.setMessage("您的余额不足,请充值!");
		builder.setPositiveButton("去充值",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						gotoPayActivity();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	private int previewWidth = 240;
	private int previewHeight = 320;


	// 初始化视频的参数
	private void initData() {
		Camera mCamera = Camera.open();
		try {
			previewHeight = roomAVSetting.m_nVideoHeight;
			previewWidth = roomAVSetting.m_nVideoWide;
			Camera.Parameters CameraCapParam = mCamera.getParameters();
			final List<Camera.Size> previewSizes = CameraCapParam
					.getSupportedPreviewSizes();
			List<CameraParameters> cameraParametersList = new ArrayList<CameraParameters>();
			for (Camera.Size s : previewSizes) {
				// Height is passed first, so the width and height compared below come from
				// CameraParameters as it stores them.
				CameraParameters cameraParameters = new CameraParameters(
						s.height, s.width, s.width * s.height);
				cameraParametersList.add(cameraParameters);
			}
			// After sorting, the first size that covers the requested width, height and area wins.
			// If none covers it, the requested size from roomAVSetting stays.
			Collections.sort(cameraParametersList);
			for (CameraParameters s : cameraParametersList) {
				if ((s.getTotal() >= previewWidth * previewHeight)
						&& (s.getWidth() >= previewWidth)
						&& (s.getHeight() >= previewHeight)) {
					previewWidth = s.getWidth();
					previewHeight = s.getHeight();
					break;
				}
			}

		} catch (Exception e) {

		} finally {
			// The camera is released here before MyVideoIn opens it for preview, because only one
			// client can hold it. Any exception above is swallowed, and the fallback is the
			// requested size.
			mCamera.release();
		}

		// Start must run before InsertInput, because InsertInput attaches the camera only when
		// m_bStartAV is true.
		AVConfig.isconn = true;
		// 开启流。
		Start();
		InsertInput();
	}

	private void Start() {
		// When the stream is already started, calling this closes the module and clears the flag
		// instead of starting again. It acts as a toggle.
		if (!m_bStartAV && StartAV()) {
			m_bStartAV = true;
		} else {
			if (m_avmodule != null) {
				m_avmodule.Close();
			}
			m_avmodule = null;
			m_bStartAV = false;
		}

	}

	public boolean StartAV() {
		// Needs at least one server entry, because get(0) throws on an empty list.
		TsIpAndPort tsIpAndPort = tsIpAndPortList.get(0);
		Log.v("JNI_DEBUG", "StartAV");
		m_avmodule = new AVModule(this);
		if (!m_avmodule.Init(tsIpAndPort.getIpaddress(),
				tsIpAndPort.getPort(), _room.getRoomid(),
				Utility.user.getUserid(), 1500, roomAVSetting.m_btVideoType,
				roomAVSetting.m_nVideoWide, roomAVSetting.m_nVideoHeight,
				roomAVSetting.m_btVideoframe, roomAVSetting.m_btVideoQuality, 1,
				roomAVSetting.m_btAudioType, roomAVSetting.m_nAudioSample,
				roomAVSetting.m_btAudioChannels, roomAVSetting.m_nAudioBitRate,
				16, 1, 0)) {
			Log.v("cress is OK", "init failed");
			m_avmodule.Close();
			m_avmodule = null;
			return false;
		} else {
			// rotate the picture 270 when open the front camera
			if (AVConfig.CameraId == 1) {
				rotateAngle = 270;
			} else {
				rotateAngle = 90;
			}
			m_avmodule.SetConverMode(1);
			m_avmodule.SetRotateAngle(rotateAngle);
			InsertAudioInput(); 
			return true;
		}
	}
	private void InsertAudioInput() {
		m_bStop = false;
		Thread th = new Thread() {
			public void run() {
				initialAudioUpload(m_avmodule.GetAudioEncodeFrameSize());
				m_avmodule.InsertInput(true);
				m_avmodule.InitMagicBeauty(roomAVSetting.m_nVideoWide,
						roomAVSetting.m_nVideoHeight, 300, 3);

				new Thread(new Runnable() {
					public void run() {
						if (m_AudioRecorder != null) {
							m_AudioRecorder.startRecording();
							m_bPlay = true;
							m_nStatus = 1;
							m_recodeBuf = new byte[m_in_buf_size * 2];
							while (false == Thread.interrupted()
									&& false == m_bStop) {
								if (!m_bPlay) {
									try {
										Thread.sleep(150);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									m_bPlay = true;
									continue;
								}
								if (m_AudioRecorder != null) {
									int nReadBytes = m_AudioRecorder.read(
											m_recodeBuf, 0, m_in_buf_size);

									// Same rule as the other capture loop: -2 and -3 results are
									// never forwarded.
									if (-3 != nReadBytes && -2 != nReadBytes) {
										if (m_avmodule != null) {

											m_avmodule.AddInputAudioData(
													m_recodeBuf, nReadBytes);
										}
									}
								}
							}
							m_nStatus = 0;
						}
					}
				}).start();
			}
		};
		th.start();
	}

	boolean m_bStartAV = false;

	// 开始摄像头
	private void InsertInput() {
		if (m_bStartAV) {
			m_videoIn = new MyVideoIn();
			m_videoIn.SetAVModule(m_avmodule);
			m_videoIn.InitCamera(instance, mLiveLay, previewHeight,
					previewWidth, false, roomAVSetting.m_nVideoWide,
					roomAVSetting.m_nVideoHeight, roomAVSetting.m_btVideoframe);
		}
	}

	// 初始化语音上传
	private void initialAudioUpload(int frameSize) {
		switch (roomAVSetting.m_btAudioChannels) {
		case 1:
			tunnels = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			audioFormat = AudioFormat.ENCODING_PCM_16BIT;
			break;
		case 2:
			tunnels = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			audioFormat = AudioFormat.ENCODING_PCM_16BIT;
			break;
		}
		m_nFrameSize = frameSize;
		bufsize = AudioRecord.getMinBufferSize(m_nSampleRate, tunnels,
				audioFormat);
		// grow the buffer in whole encoder frames until it reaches the minimum size
		while (m_in_buf_size < bufsize) {
			m_in_buf_size += m_nFrameSize;
		}
		// An existing recorder is reused unchanged, along with the buffer size and channel setting
		// it was built with.
		if (m_AudioRecorder == null) {
			Log.e("tag", "m_AudioRecorder == null");
			m_AudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
					m_nSampleRate, tunnels, audioFormat, m_in_buf_size);
		} else {
			Log.e("tag", "m_AudioRecorder != null");
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Utility.showToast(instance, "出现错误!");
	}

	@Override
	public void onAttentionClickAction() {
		if (!Utility.IS_LOGIN) {
			showLoginAlert();
		} else {
			doAttentAction(String.valueOf(_room.getMngerid()));
		}
	}

	private class GiftAniTask extends TimerTask {

		@Override
		public void run() {
			mHandler.post(giftAnimationRun);
		}
	}

	private class MyTask extends TimerTask {

		@Override
		public void run() {
			int rate;
			int down_rate;
			timerCount += 1;
			rate = aVModule.GetNetRate();
			down_rate = rate & 0xff;
			// The low byte of the net rate is stored in a three-slot ring indexed by timerCount %
			// 3, so the array always holds the three most recent samples. The first change can
			// only happen once all three slots are filled.
			rateMiss[timerCount % 3] = down_rate;
			// all of the last three samples are above the threshold
			if ((rateMiss[0] > 10) && (rateMiss[1] > 10)
					&& (rateMiss[2] > 10)) {
				changeTsInfo();
			}

		}
	}

	

	private class InputLiveHandler extends Handler {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // key status, carried in arg1
				// Any arg1 other than 1 counts as status 2.
				if (msg.arg1 == 1) {
					curKeyStatus = 1;
				} else {
					curKeyStatus = 2;
				}
				break;
			default:
				break;
			}

			// Status 2 shows the speak layout. Otherwise fragments 6 and 7 leave both layouts as
			// they are.
			if (curKeyStatus == 2) {
				speakLayout.setVisibility(View.VISIBLE);
				actionLay.setVisibility(View.GONE);
			} else {
				if (fragmentIndex != 6 && fragmentIndex != 7) {
					speakLayout.setVisibility(View.GONE);
					actionLay.setVisibility(View.VISIBLE);
				}
			}
			super.handleMessage(msg);
		}

	}


	
	private void startRoomInBroadcast() {
		reInRoomBroadcast = new ReInRoomBroadcast();
		IntentFilter filterReLogin = new IntentFilter();
		filterReLogin.addAction("com.telvivex.USER_ROOM_IN_51");
		instance.registerReceiver(reInRoomBroadcast, filterReLogin);
	}

	private class ReInRoomBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Receiving USER_ROOM_IN_51 closes this room screen.
			instance.finish();
		}
	}


	@Override
	public void gotoSongActivity() {

	}

	@Override
	public void onGiftSendAction(UserInfoEx ex) {

		// The list of chat partners is kept free of duplicates by equals.
		if (!chartPersonList.contains(ex)){
			chartPersonList.add(ex);
		}
		
		// The target user is set only for the duration of setFragmentSelection(1) and is back to 0
		// afterwards.
		giftToUserid = ex.m_nUserInfo.m_nUserId;
		setFragmentSelection(1);
		giftToUserid = 0;

	}

	@Override
	public void onItemClickAction(UserInfoEx arg0) {
		if (arg0 != null) {
			// A null user opens the full user list instead of one user's detail page.
			roomUserInfo = arg0;
			setFragmentSelection(5);
		} else {
			gotoRoomUserListActivity(_room);
		}
	}
}
