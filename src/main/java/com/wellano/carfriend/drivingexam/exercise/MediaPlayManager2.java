/*
 * Plays a video on a SurfaceView from either a downloaded local file or a network stream, and
 * reports duration, position, playing state and download progress to a VideoListener.
 * initSurfaceView first runs doPrepare, which picks the source and may start a Wi-Fi download,
 * then prepares a player when the surface is created. Once prepared, progressHanlder starts
 * PlayTask polling on one static scheduled executor every 100 ms. The polling feeds the listener
 * and rewinds playback that nears the end of the downloaded part. stop() releases the player and
 * ends polling, and play(String) always calls it first.
 */
package com.wellano.carfriend.drivingexam.exercise;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.wellano.carfriend.drivingexam.util.DeviceUtils;
import com.wellano.carfriend.drivingexam.util.DownloadFileUtils;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.wellano.carfriend.drivingexam.util.PromptTools;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MediaPlayManager2 {

	/**
	 * Message codes for progressHanlder: GET_DURATION reports the duration and starts polling,
	 * GET_PROGRESS reports position and playing state.
	 */
	public static final int GET_DURATION = 0;
	public static final int GET_PROGRESS = 1;
	/**
	 * Replaced by each play(String) and set to null by stop() and onError, so every use checks for
	 * null.
	 */
	private MediaPlayer mMediaPlayer;
	private boolean isPause = false;

	/**
	 * Last position in milliseconds read by PlayTask and passed to the listener on GET_PROGRESS.
	 */
	private int playprogress = 0;
	private int duration;
	private boolean isplaying;
	private boolean isplay = false;
	int downPosition;

	private SurfaceView sv;
	private String filePath;
	private String netPath;
	private Context mContext;
	private VideoListener playListener;
	private static final String TAG = "MediaPlayManager2";
	private boolean isPlayLocal = false;// 是否本地播放
	private boolean isDownFinish = false;// 是否下载完成
	private DownloadFileUtils downUtil;
	/**
	 * netL and locL are the full and downloaded lengths from DownloadFileUtils; their ratio times
	 * duration estimates how many milliseconds are playable locally.
	 */
	private long netL;
	private long locL;
	/**
	 * True only from onPrepared until stop(), and play() starts the player only while it is set.
	 */
	private boolean isPrepare = false;
	/**
	 * Static, so it is shared by every instance, and stop() on any instance ends polling for all
	 * of them.
	 */
	private static ScheduledExecutorService scheduledExecutor;

	public MediaPlayManager2(Context context) {
		mContext = context;
	}

	public MediaPlayManager2(Context context, VideoListener playListener) {
		this.mContext = context;
		this.playListener = playListener;
	}

	public void setVideoListener(VideoListener playListener) {
		this.playListener = playListener;
	}

	/**
	 * The listener is set before delegating because doPrepare reports the initial download
	 * progress only when a listener is present.
	 */
	public void initSurfaceView(SurfaceView sv, String mfilePath,
			VideoListener playListener) {
		this.playListener = playListener;
		initSurfaceView(sv, mfilePath);
	}

	/**
	 * sv must be assigned before surfaceCreated runs, since play(String) takes the display holder
	 * from it.
	 */
	public void initSurfaceView(SurfaceView sv, String mfilePath) {

		doPrepare(mfilePath);
		this.sv = sv;

		sv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		sv.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		sv.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				System.out.println("holder被创建了.");
				Logger.i(TAG, "holder被创建了,开始播放 filePath" + filePath);
				// This only builds and prepares the player; playback begins when play() is called
				// after onPrepared has set isPrepare.
				play(filePath);

				if (!isPlayLocal) {
					if (!DeviceUtils.isNetWorkAvailable(mContext)) {
						PromptTools.showToast(mContext, "视频未下载，需要连网");
					}
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				System.out.println("holder被销毁了.");
				Logger.i(TAG, "holder被销毁了");
				// Only a playing player is released here; a paused one stays allocated.
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					Logger.i(TAG, "stop()");
					stop();
				}

			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				System.out.println("holder的大小变化了.");
				Logger.i(TAG, "holder的大小变化了");
			}
		});

	}

	/**
	 * Created with no Looper argument, so it runs on the thread that built this object; PlayTask
	 * reposts itself here.
	 */
	private Handler progressHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each GET_DURATION also calls listenerProgress, so each prepared player adds one more
			// polling task.
			if (msg.what == GET_DURATION && playListener != null) {
				playListener.getDuration(duration);
				listenerProgress();
			}

			if (msg.what == GET_PROGRESS && playListener != null) {
				playListener.getProgress(playprogress);

				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					playListener.isPlay(true);
				} else {
					playListener.isPlay(false);
				}
			}

		}
	};

	// 下载视频
	/**
	 * 视频下载文件，本地播放文件的区分。
	 * 
	 * @param mfilePath
	 */
	private void doPrepare(String mfilePath) {
		// netPath keeps the original path so SeekTo can switch back to streaming after filePath
		// becomes the local path.
		this.netPath = mfilePath;
		this.filePath = mfilePath;
		downUtil = new DownloadFileUtils(mContext);
		if (playListener != null) {
			netL = downUtil.getNetFileLenth(mfilePath);
			locL = downUtil.getLocalFileLenth(mfilePath);
			playListener.downloadProgress(locL, netL);
		}

		if (downUtil.isDownloaded(filePath)) {
			Logger.i(TAG, "已下载完成，从地读取:" + filePath);
			filePath = downUtil.getLocalPath();
			isPlayLocal = true;
			isDownFinish = true;
		} else {
			isDownFinish = false;
			// When not fully downloaded, it streams if any network is up, and otherwise plays the
			// partial local file.
			if (DeviceUtils.isNetWorkAvailable(mContext)) {
				filePath = mfilePath;
				isPlayLocal = false;
			} else {
				filePath = downUtil.getLocalPath();
				isPlayLocal = true;
			}
			// 判断是否联网，且是WIFI连接状态
			if (DeviceUtils.isNetWorkAvailable(mContext)
					&& DeviceUtils.isWifiConnected(mContext)) {
				downUtil.startDownload(mfilePath,
						new DownloadFileUtils.ProgressListener() {
							@Override
							public void updateProgress(long locL, long netL) {
								// Only isDownFinish changes on completion; isPlayLocal keeps its
								// value, so a stream in progress stays a stream.
								if (locL == netL) {
									isDownFinish = true;
								}
								MediaPlayManager2.this.netL = netL;
								MediaPlayManager2.this.locL = locL;
								if (playListener != null) {
									playListener.downloadProgress(locL, netL);
								}

							}
						});
			}
		}
	}

	/**
	 * Does nothing when there is no player or it is not prepared yet; a streamed source also needs
	 * the network.
	 */
	public void play() {
		if (mMediaPlayer == null) {

		} else {
			isPause = false;
			if (isPlayLocal) {

				if (isPrepare) {
					mMediaPlayer.start();
					listenerProgress();
				}
			} else {
				if (!DeviceUtils.isNetWorkAvailable(mContext)) {
					PromptTools.showToast(mContext, "需连接网络");
					return;
				} else {
					if (isPrepare) {
						mMediaPlayer.start();
						listenerProgress();
					}
				}
			}
		}
	}

	/**
	 * An empty name returns after stop(), which leaves no player at all.
	 */
	public void play(String filename) {

		stop();
		this.filePath = filename;
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		try {
			isPrepare = false;

			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setDisplay(sv.getHolder());
			Logger.i(TAG, "play(arg )filePaht:" + filePath);

			mMediaPlayer.setDataSource(filePath);
			mMediaPlayer.prepareAsync();

			mMediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							isPrepare = true;
							try {

								// Starts where SeekTo asked while this player was preparing, else at 0.
								mMediaPlayer.seekTo(downPosition);
								downPosition = 0;
								// duration is read only after preparation, because the polling
								// estimate and SeekTo depend on it.
								duration = mMediaPlayer.getDuration();
								progressHanlder.sendEmptyMessage(GET_DURATION);
								Logger.i(TAG, "durateion:" + duration);
							} catch (Exception e) {
								e.printStackTrace();
								Logger.i(TAG, "setOnPreparedListener EX:"
										+ e.toString());
								PromptTools.showToast(mContext, "无法播放,未下载或未连网");
							}

						}
					});
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {

							try {
								// Sends one last progress report and rewinds to 0, then shuts the
								// executor down so polling ends with the video.
								duration = mMediaPlayer.getDuration();
								progressHanlder.sendEmptyMessage(GET_PROGRESS);
								mMediaPlayer.seekTo(0);
							} catch (Exception e) {
								e.printStackTrace();
								Logger.i(TAG, "setOnCompletionListener EX:"
										+ e.toString());
								PromptTools.showToast(mContext, "无法播放,未下载或未连网");
							}
							if (scheduledExecutor != null) {
								scheduledExecutor.shutdownNow();
								scheduledExecutor = null;
							}
						}
					});

			mMediaPlayer
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							// The player reference is dropped without release, so later calls
							// treat this instance as having no player.
							isplaying = false;
							isPause = false;
							Logger.e(TAG, "onError onError:");
							mMediaPlayer = null;
							return false;
						}

					});
		} catch (Exception e) {
			Toast.makeText(mContext, "播放失败" + e.toString(), Toast.LENGTH_SHORT).show();
			Log.i(TAG, ":" + e.toString());
		}

		return;
	}

	/**
	 * Acts as a toggle: a paused player is resumed; otherwise, a playing player is paused.
	 */
	public void pause() {

		if (isPause) {
			mMediaPlayer.start();
			isPause = false;
		} else {
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				isPause = true;
			}
		}
	}

	// 重播当前文件
	public void replay(String filename) {
		// A playing player is rewound in place; otherwise a new player is built from filePath,
		// which only prepares and does not start.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.seekTo(0);
		} else {
			play(filePath);
		}
	}

	// 停止或者释放资源
	public void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			isplaying = false;
			isPrepare = false;
			isPause = false;
		}
		// Progress polling ends with the player; the next prepared player starts it again.
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdownNow();
			scheduledExecutor = null;
		}

	}

	private void listenerProgress() {
		if (scheduledExecutor == null) {
			scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		}
		int delay = 100;
		// Every call adds another PlayTask at a 100 ms period to the same executor. Tasks stay
		// until the executor is shut down on completion or by stop().
		scheduledExecutor.scheduleAtFixedRate(new PlayTask(), 100, delay,
				TimeUnit.MILLISECONDS);

	}

	private class PlayTask implements Runnable {
		@Override
		public void run() {
			// The executor only times the task; it runs on the handler's thread, where play, stop
			// and seek also run, so the player is never used from two threads.
			if (Looper.myLooper() != progressHanlder.getLooper()) {
				progressHanlder.post(this);
				return;
			}
			if (mMediaPlayer != null) {
				playprogress = mMediaPlayer.getCurrentPosition();

				// The 15-second check applies only while a partly downloaded local file is
				// playing and its full length is known.
				if (!isDownFinish && isPlayLocal && netL > 0) {
					Logger.i(TAG, "playprogress:" + playprogress);
					Logger.i(TAG, "netL:" + netL);
					Logger.i(TAG, "duration:" + duration);
					Logger.i(TAG, "locL:" + locL);
					// Example: locL 3,000,000, netL 10,000,000 and duration 120000 give maxdown
					// 36000; at playprogress 22000 the gap is 14000, under 15000, so replay
					// rewinds.
					long maxdown = locL * duration / netL;
					Logger.i(TAG, "MyPagerTas ：" + (maxdown - playprogress));
					// When playback comes within 15 seconds of that estimate, a playing player is
					// rewound through replay(). Less than 15 seconds downloaded plays to its end.
					if (mMediaPlayer.isPlaying() && maxdown > 15 * 1000 && maxdown - playprogress < 15 * 1000) {
						Logger.i(TAG, "PlayTask 未下载完但快播放完了重播放：");
						replay(filePath);
					}
				}

				// Sent on every tick, even while paused, so the listener also sees isPlay(false).
				progressHanlder.sendEmptyMessage(GET_PROGRESS);
			}

		}
	}

	/**
	 * Full downloads and streams seek directly; a partial local file seeks only inside the
	 * downloaded part, and otherwise switches to streaming.
	 */
	public void SeekTo(int positon) {
		if (mMediaPlayer != null) {
			if (isDownFinish) {
				Logger.i(TAG, "SeekTo下载完成");
				mMediaPlayer.seekTo(positon);

			} else if (isPlayLocal) {
				// Compares positon/duration with locL/netL by cross-multiplying, without division.
				// With locL 3M, netL 10M and duration 120000, positon 30000 gives 3.6e11 - 3.0e11
				// > 0 and seeks, while positon 40000 gives a negative result. With no network,
				// nothing happens.
				if (locL * duration - netL * positon > 0) {
					Logger.i(TAG, "SeekTo下载大于进度");
					mMediaPlayer.seekTo(positon);
				} else {
					if (DeviceUtils.isNetWorkAvailable(mContext)) {
						Logger.i(TAG, "SeekTo本下载大少，切换到网络播放");
						filePath = netPath;
						playprogress = positon;
						play(filePath);
						// play() has just replaced mMediaPlayer with a player that is still
						// preparing, so onPrepared seeks it to this position. Clearing isPlayLocal
						// afterwards sends later seeks down the network branch.
						downPosition = positon;
						isPlayLocal = false;
					}
				}
			} else {
				Logger.i(TAG, "SeekTo 网络播放");
				mMediaPlayer.seekTo(positon);
			}
		}
	}

	/**
	 * 进度条拖动
	 * 
	 * @param positon
	 */
	public void simpleSeekTo(int positon) {
		// Unlike SeekTo, this never switches to streaming: a target past the downloaded estimate
		// goes to replay, which rewinds a playing video to 0.
		if (mMediaPlayer != null) {
			if (isDownFinish) {
				Logger.i(TAG, "SeekTo下载完成");
				mMediaPlayer.seekTo(positon);

			} else if (isPlayLocal && netL > 0) {
				long maxdown;
				// Guarded by netL > 0 above, so this division never divides by zero.
				maxdown = locL * duration / netL;
				Logger.i(TAG, "maxdown:" + maxdown + " positon:" + positon);
				if (maxdown > positon) {
					Logger.i(TAG, "SeekTo下载大于进度");
					mMediaPlayer.seekTo(positon);
				} else {
					Logger.i(TAG, "SeekTo下载小于进度");
					replay(filePath);
				}

			} else {
				Logger.i(TAG, "SeekTo 网络播放");
				mMediaPlayer.seekTo(positon);
			}
		}
	}

	/**
	 * isDownFinish stays false after this, so the partial-file checks in PlayTask and the seek
	 * methods go on applying.
	 */
	public void stopDownLoadVideo() {
		if (downUtil != null) {

			downUtil.stopDownload();
		}

	}

	/**
	 * getDuration, getProgress and isPlay are called from progressHanlder; downloadProgress is
	 * called from doPrepare and from the download's progress listener.
	 */
	public interface VideoListener {

		public void getProgress(int playprogress);

		public void getDuration(int duration);

		public void isPlay(boolean isPlay);

		public void downloadProgress(long locL, long netL);
	}

}
