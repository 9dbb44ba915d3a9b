/*
 * Shows one lesson item from a VideoBean. Type 0 hides the native video area, and type 1 streams
 * the bean's video URL through MediaPlayManager2 onto a SurfaceView; in both cases the bean's html
 * value is loaded into a WebView. Hooks overridden from BaseActivity share the work:
 * setContentLayout reads the bean and the screen size, findViews binds the widgets, initView and
 * init set up playback, and setListener wires the controls. Player callbacks write the millisecond
 * fields that drive the time labels, the seek bar (in percent) and the swapped play/pause icons.
 * Double-tapping the video area toggles it between its layout height and the full screen height.
 */
package com.wellano.carfriend.drivingexam.exercise;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.bean.VideoBean;
import com.wellano.carfriend.drivingexam.util.AdLoadDialogTools;
import com.wellano.carfriend.drivingexam.util.DeviceUtils;
import com.wellano.carfriend.drivingexam.util.LoadHandler;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.wellano.carfriend.drivingexam.util.PromptTools;
import com.wellano.carfriend.drivingexam.view.CustomRelativeLayout;
import com.umeng.analytics.MobclickAgent;

public class ShowVideoActivity extends BaseActivity implements android.view.View.OnClickListener {

    private static final String TAG = "ShowVideoActivity";

    private WebView html_web_view;
    private SurfaceView surfaceview;

    private SeekBar progress_seebar;

    private TextView video_progress;
    private TextView video_duration;

    private ImageView media_play;
    private ImageView media_pause;
    private RelativeLayout load_bar_rl;

    private TextView video_descr; // 视频描述

    private CustomRelativeLayout video_rl;
    private View title_rl;

    private MediaPlayManager2 mMediaManager;

    /**
     * Milliseconds, as reported by the player callbacks. videoDuration stays 0 until getDuration
     * fires, and the seek bar also writes videoProgress.
     */
    private int videoProgress = 0;
    private int videoDuration = 0;

    /**
     * Taken from the layout params in init. If the layout declares match_parent or wrap_content,
     * these hold those negative LayoutParams constants rather than pixels.
     */
    private int srcVideoW; // 原始视频大小
    private int srcVideoH; // 原始视频大小

    private int screenHeight; // 屏幕高度
    private int screenWith; // 屏幕宽度

    private boolean isFullScreen = false; // 是否为全屏状态

    private String html;// 文章
    private String videourl;// 视频地址

    /**
     * Static, so lanuch can hand the bean over before the activity exists; setContentLayout then
     * replaces it with the copy carried in the Intent.
     */
    private static VideoBean videoBean;

    /**
     * The bean also travels in the Intent, so a screen that the system restores after the process
     * was killed reads it back in setContentLayout.
     */
    public static void lanuch(Activity startAct, Class<?> cls, VideoBean bean) {
        videoBean = bean;
        Intent intent = new Intent(startAct.getApplicationContext(), cls);
        intent.putExtra("bean", bean);
        startAct.startActivity(intent);
    }

    @Override
    protected void setContentLayout() {
        Logger.i(TAG, "setContentLayout-----");
        setContentView(R.layout.show_video_layout);
        // Reads the bean back from the Intent rather than trusting the static field, which may be
        // stale or null after a restore.
        videoBean = (VideoBean) getIntent().getSerializableExtra("bean");
       
        // Captured once here and reused for every full-screen resize, both on double-tap and on
        // rotation.
        screenHeight = DeviceUtils.getScreenHeight(mContext);
        screenWith = DeviceUtils.getScreenWith(mContext);

        title_rl = findViewById(R.id.title_rl);
    }

    @Override
    protected void findViews() {
        video_rl = (CustomRelativeLayout) findViewById(R.id.video_rl);
        surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
        surfaceview.setBackgroundColor(Color.TRANSPARENT);
        html_web_view = (WebView) findViewById(R.id.html_web_view);

        video_descr = (TextView) findViewById(R.id.video_descr);
        video_duration = (TextView) findViewById(R.id.video_duration);
        video_progress = (TextView) findViewById(R.id.video_progress);

        progress_seebar = (SeekBar) findViewById(R.id.progress_seebar);
        media_play = (ImageView) findViewById(R.id.media_play);
        media_pause = (ImageView) findViewById(R.id.media_pause);
        load_bar_rl = (RelativeLayout) findViewById(R.id.load_bar_rl);

    }

    @Override
    protected void initView() {
        super.initView();

        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_repeat);
        LinearInterpolator lir = new LinearInterpolator();
        anim.setInterpolator(lir);
        // Only type 0 hides the video area; every other type shows it, although only type 1 gets a
        // player surface in init.
        if (videoBean.getType() == 0) {
            video_rl.setVisibility(View.GONE);
        } else {
            video_rl.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void init() {
        // 获取视频大小
        srcVideoW = video_rl.getLayoutParams().width;
        // Must run after findViews has bound video_rl. The original height is what a second
        // double-tap restores.
        srcVideoH = video_rl.getLayoutParams().height;

        Logger.i(TAG, "init srcVideoW:" + srcVideoW + "srcVideoH :" + srcVideoH);

        // Keeps the display awake while this window is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mMediaManager = new MediaPlayManager2(mContext);

        if (videoBean.getType() == 1) {
            String path = videoBean.getVideoUrl();
            mMediaManager.initSurfaceView(surfaceview, path, new MediaPlayManager2.VideoListener() {
                @Override
                public void getDuration(int duration) {
                    // Once the duration arrives, the loading overlay is hidden and the play icon
                    // is shown, so playback waits for the user to tap play.
                    video_duration.setText(formatVideoTime(duration));
                    videoDuration = duration;
                    media_pause.setVisibility(View.GONE);
                    load_bar_rl.setVisibility(View.GONE);
                    media_play.setVisibility(View.VISIBLE);

                }

                @Override
                public void getProgress(int prgrs) {
                    try {
                        video_progress.setText("进度:" + prgrs / 1000);
                        videoProgress = prgrs;
                        // Label reads duration first, then position, e.g. 120000 and 30000 ms give
                        // "02:00/00:30".
                        video_duration.setText(formatVideoTime(videoDuration) + "/" + formatVideoTime(videoProgress));
                        // Percent for the bar: 30000 * 100 / 120000 = 25. If videoDuration is
                        // still 0 this throws ArithmeticException, which the catch absorbs,
                        // leaving the bar unchanged.
                        int sProgress = videoProgress * 100 / videoDuration;
                        progress_seebar.setProgress(sProgress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Treated as finished only on an exact match of position and duration, which
                    // swaps the icons back to play.
                    if (videoProgress == videoDuration) {
                        media_pause.setVisibility(View.GONE);
                        media_play.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void isPlay(boolean isPlay) {
                    // 显示
                    if (isPlay) {
                        media_pause.setVisibility(View.VISIBLE);
                        media_play.setVisibility(View.GONE);

                    } else {
                        media_pause.setVisibility(View.GONE);
                        media_play.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void downloadProgress(long localLenth, long netLenth) {
                    // 下载进度
                    try {
                        // Multiplies as long before narrowing, e.g. 512000 of 2048000 bytes gives
                        // 25 as the secondary (buffered) progress. A zero netLenth throws and is
                        // caught.
                        int downPrgrs = (int) (localLenth * 100 / netLenth);
                        Logger.d(TAG, "更新下载进度:" + downPrgrs);
                        progress_seebar.setSecondaryProgress(downPrgrs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        // The article field of the bean, later handed to the WebView.
        html = videoBean.getHtml();// 文章

        String title = videoBean.getTitle();
        setTitle(title); // 设置标题

        Logger.i(TAG, "videourl:" + videourl);
        Logger.i(TAG, "html:" + html);

        String url = getIntent().getStringExtra("url");

        // 设置视频播放的链接
        url = "http://static.video.qq.com/TPout.swf";

        // Embed width in pixels equals the full screen width.
        int with = DeviceUtils.getScreenWith(mContext);

        videourl = "<html><div id='article'>" + "<EMBED height=300 type=application/x-shockwave-flash align=middle width='" + with + "'" + "src=" + url
                + "?auto=1&amp;vid=w0112pln1zs " + "allowFullscreen='true' allowScriptAccess='sameDomain' quality='high'></div></html>";
        Logger.i(TAG, "videourl" + videourl);

        WebSettings webSettings = html_web_view.getSettings();
        // JavaScript is enabled for whatever page the WebView opens, including links followed
        // through WebClient.
        webSettings.setJavaScriptEnabled(true);

        // 设置客户端
        html_web_view.setWebViewClient(new WebClient());
        // loadUrl treats the bean's html value as the address to fetch, so it must be a URL rather
        // than markup.
        html_web_view.loadUrl(html); // 把文章先用wevview加载
    }

    @Override
    protected void setListener() {

        media_play.setOnClickListener(this);
        media_pause.setOnClickListener(this);
        progress_seebar.setOnSeekBarChangeListener(new SeekBarListener());

        // Double-tap on the video area is the only trigger for the manual full-screen toggle.
        video_rl.setDoubleClickListener(new CustomRelativeLayout.DoubleClickListener() {

            @Override
            public void onDoubleClick() {
                PromptTools.showDebugToast(mContext, "双击");
                changeVideLayoutSize();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and the background download, so neither keeps running once the screen is
        // gone.
        mMediaManager.stop();
        // 停止下载
        mMediaManager.stopDownLoadVideo();
    }

    // 进度条状态改变监听器
    protected class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        int max = 100;

        public SeekBarListener() {

        }

        public SeekBarListener(int max) {
            this.max = max;
        }

        /**
         * 拖动时
         */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                Log.d("test", progress + "");
            }
            // Called for user drags and also for setProgress from getProgress, so videoProgress is
            // recomputed from the whole percent each time, e.g. 25% of 120000 ms gives 30000 ms,
            // shown as 30 seconds.
            videoProgress = videoDuration * progress / 100;
            video_progress.setText("" + videoProgress / 1000);
        }

        /**
         * 开始拖动
         */
        public void onStartTrackingTouch(SeekBar seekBar) {
            Log.d("test", "myThread stop");
        }

        /**
         * 停止拖动
         */
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks only when the finger lifts, using the value last computed in
            // onProgressChanged.
            mMediaManager.simpleSeekTo(videoProgress);
        }
    }

    /***
     * 视频播放时间转换
     */
    private String formatVideoTime(int duration) {
        int hours = (duration / (1000 * 60 * 60)) % 24;
        int m = (duration / (1000 * 60)) % 60;

        // Minutes and seconds each wrap at 60 and are zero-padded, e.g. 125000 ms gives m = 2 and
        // s = 5, so the result is "02:05".
        int s = (duration / 1000) % 60;
        String ss = "" + s;
        String ms = "" + m;
        if (s < 10) {
            ss = "0" + s;
        }
        if (m < 10) {
            ms = "0" + m;
        }
        return ms + ":" + ss;
    }

    /**
     * 实现一个OnClickListener接口
     */
    @Override
    public void onClick(View v) {
        // Each button hides itself and shows the other, so the visible icon always offers the
        // opposite action.
        switch (v.getId()) {
        case R.id.media_play:
            mMediaManager.play();
            media_play.setVisibility(View.GONE);
            media_pause.setVisibility(View.VISIBLE);
            break;
        case R.id.media_pause:
            mMediaManager.pause();
            media_play.setVisibility(View.VISIBLE);
            media_pause.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Opens every link inside this WebView instead of handing it to another app; returning
            // true marks the load as handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.i(TAG, "onpagestat.....loading");
            // Shows a progress dialog each time a page begins loading, including pages reached
            // through links.
            AdLoadDialogTools.showProDialog(ShowVideoActivity.this, "加载中,请稍后...", new LoadHandler() {
            });

        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking; each onResume call is matched by onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Logger.i(TAG, "设置视频为全民屏a");

        // 检测横屏，竖屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏元素显示
            Logger.i(TAG, "设置视频为全民屏1");
           

            if (video_rl != null) {
                Logger.i(TAG, "设置视频为全民屏2");

                // In landscape, stretches the video area to the screen size measured at startup.
                // The layout params object is edited in place.
                ViewGroup.LayoutParams layoutParams = video_rl.getLayoutParams();
                layoutParams.width = screenWith;
                layoutParams.height = screenHeight;

            }

        } else {
            //竖屏元素显示
            Logger.i(TAG, "竖屏");

        }
    }

    // 设置视频的宽高
    private void changeVideLayoutSize() {
        // 设置视频高度
        if (video_rl != null) {
            Logger.i(TAG, "hideTitleLayout 横屏 设置视频为全屏");
            ViewGroup.LayoutParams layoutParams = video_rl.getLayoutParams();
            // Width is always set to the screen width; only the height toggles.
            layoutParams.width = screenWith;

            // Toggle test: if the height already equals the screen height it returns to srcVideoH
            // and the title bar reappears; otherwise the area grows to screenHeight and the title
            // bar is hidden.
            if (layoutParams.height == screenHeight) {
                layoutParams.height = srcVideoH;
                title_rl.setVisibility(View.VISIBLE);
            } else {
                title_rl.setVisibility(View.GONE);
                layoutParams.height = screenHeight;
            }

        }

    }

}
