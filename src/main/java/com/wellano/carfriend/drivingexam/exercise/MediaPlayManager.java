/*
 * Plays one asset video on a SurfaceView through MediaPlayer. initSurfaceView stores the file name
 * and surface, then ties playback to the surface lifecycle: creation calls play and destruction
 * calls stop. play releases any earlier player and builds a new one on the surface's holder from
 * an asset file descriptor. It prepares that player asynchronously, starts it when ready and
 * restarts it on every completion. pause toggles between paused and playing, replay restarts, and
 * stop releases. initSurfaceView has to run before play, since play reads the stored SurfaceView.
 */
package com.wellano.carfriend.drivingexam.exercise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.wellano.carfriend.drivingexam.util.Logger;

@SuppressLint("NewApi")
public class MediaPlayManager {
    private static final String TAG = "MediaPlayManager";
    private SurfaceView sv;

    private boolean isplaying;

    /**
     * True only between a pause() that paused the player and the next resume or stop.
     */
    private boolean isPause = false;

    private String mFileName;

    private MediaPlayer mMediaPlayer;

    private Context mContext;

    public MediaPlayManager(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * Stores the name so the surfaceCreated callback can start playback once the surface exists.
     */
    public void initSurfaceView(SurfaceView msv, String fileName) {
        this.mFileName = fileName;
        this.sv = msv;
        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touch events to the view's normal handling.
                return false;
            }
        });
        // Push-buffer type is what video output needs on older Android versions; newer versions
        // ignore setType.
        sv.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        sv.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                System.out.println("holder被创建了.");
                Logger.i(TAG, "holder被创建了,开始播放");
                // Playback waits for this callback because setDisplay needs a live holder; a
                // recreated surface replays mFileName from the start.
                play(mFileName);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                System.out.println("holder被销毁了.");
                Logger.i(TAG, "holder被销毁了");
                if (mMediaPlayer != null) {
                    Logger.i(TAG, "stop()");
                    stop();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                System.out.println("holder的大小变化了.");
                Logger.i(TAG, "holder的大小变化了");
            }
        });
    }

    public void play(String fileName) {
        // Releases the previous player, whatever its state.
        stop();
        this.mFileName = fileName;
        if (!TextUtils.isEmpty(mFileName)) {
            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDisplay(sv.getHolder());
                // The name is relative to the assets root; openFd works only for assets stored
                // uncompressed.
                AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd(fileName);
                mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer.start();
                    }
                });
                // 单曲自动重复播放
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mMediaPlayer.seekTo(0);// seekTo 是异步的
                        mMediaPlayer.start();
                    }
                });
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        isplaying = false;
                        // Returning false makes MediaPlayer also call the completion listener
                        // after the error.
                        return false;
                    }
                });
            } catch (Exception e) {
                Toast.makeText(mContext, "播放失败" + e.toString(), Toast.LENGTH_SHORT).show();
                Log.i(TAG, "xxx:" + e.toString());
            }
        }
    }

    /**
     * 如果暂停,继续播放;如果正播,则暂停
     * */
    public void pause() {
        // isPause is checked first, so a paused player resumes with start.
        if (isPause) {
            mMediaPlayer.start();
            isPause = false;
        } else if (mMediaPlayer != null && (mMediaPlayer.isPlaying())) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    /**
     * Seeks back to 0 if a player is already playing; otherwise play rebuilds the player from the
     * stored mFileName.
     */
    public void replay(String filename) {
        if (this.mMediaPlayer != null && this.mMediaPlayer.isPlaying()) {
            this.mMediaPlayer.seekTo(0);
        } else {
            play(this.mFileName);
        }
    }

    /**
     * Releases the player whether it is playing, paused or still preparing.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            // Clearing the reference makes later stop calls do nothing, and it is what the null
            // checks in surfaceDestroyed and pause rely on.
            mMediaPlayer = null;
            isplaying = false;
            isPause = false;
        }
    }

}
