/*
 * Shows a share screen whose two views get bitmap backgrounds in init: a share.png from the app's
 * internal directory and the bundled main_ui.png asset. findViews must run before init and
 * setListener, since both use the views it looks up. init ends by starting an 800 ms delayed empty
 * message. toConformBitmap builds a side-by-side image from the asset and a foreground bitmap. Any
 * activity result closes the screen.
 */
package com.baidu.frontia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.exercise.BaseActivity;
import com.wellano.carfriend.drivingexam.util.DeviceUtils;
import com.wellano.carfriend.drivingexam.util.ImageUtils;
import com.wellano.carfriend.drivingexam.util.Logger;

import java.io.File;
import java.io.InputStream;

/**
 * 分享界面
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ShareActivity";
    private View share_img;
    private ImageView title_right;
    private View home_page;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.share_activity_layout);
    }

    @Override
    protected void findViews() {
        share_img = findViewById(R.id.share_img);
        title_right = (ImageView) findViewById(R.id.title_right);
        home_page = findViewById(R.id.home_page);
    }

    @Override
    protected void init() {
        // getShareBitmap(2) decodes at half width and height, e.g. 1080x1920 becomes 540x960, and
        // returns null when the file is missing.
        share_img.setBackgroundDrawable(ImageUtils.bitmap2Drawable(getShareBitmap(2)));
        try {
            InputStream raw = getAssets().open("main_ui.png");
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 3;
            Bitmap homeBitmap = BitmapFactory.decodeStream(raw, null, opts);
            // A null decode result makes this call throw; the catch absorbs it, so home_page keeps
            // its old background.
            Logger.i(TAG, "home_page h:" + homeBitmap.getHeight());
            Logger.i(TAG, "home_page w:" + homeBitmap.getWidth());
            home_page.setBackgroundDrawable(ImageUtils.bitmap2Drawable(homeBitmap));
        } catch (Exception e) {
            // A failure with the asset is only logged, and the title and delayed message below
            // still run.
            e.printStackTrace();
        }
        setTitle("我要分享");
        delayShare(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        title_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Sleeps 800 ms on a new thread, then sends an empty message with what 0. A Handler built
     * without a Looper argument, as in init, handles it on the thread that created it. An
     * interrupted sleep still sends the message, only earlier.
     */
    public void delayShare(final Handler handler) {
        new Thread() {
            public void run() {
                try {
                    sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * 获取当前分享的Bitmap
     */
    public Bitmap getShareBitmap(int bmpScallNum) {
        String path = DeviceUtils.getInternalDirectory(getApplicationContext());
        File mfile = new File(path + "/share.png");
        if (mfile.exists()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            // A sample size of n keeps about one pixel in n per side, so 4 turns 800x600 into
            // 200x150.
            opts.inSampleSize = bmpScallNum;
            Bitmap bm = BitmapFactory.decodeFile(path + "/share.png", opts);
            // A truncated or broken file decodes to null, which shows no picture.
            if (bm != null) {
                Logger.i(TAG, "getShareBitm h:" + bm.getHeight());
                Logger.i(TAG, "getShareBitm w:" + bm.getWidth());
            }
            return bm;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Example: a 300x400 foreground and an 800x600 asset give scales 0.375 and about 0.667. The
     * asset becomes 300x400, and the result is 600x400 with the asset at x 0 and the foreground at
     * x 300.
     */
    public Bitmap toConformBitmap(Bitmap foreground) {
        Bitmap newBitmap = null;
        try {
            InputStream raw = getAssets().open("main_ui.png");
            Bitmap background = BitmapFactory.decodeStream(raw);
            int bgWidth = background.getWidth();
            int bgHeight = background.getHeight();
            int fgWidth = foreground.getWidth();
            int fgHeight = foreground.getHeight();

            // The float cast keeps the ratio, where integer division would give 300 / 600 = 0.
            float scaleWidthNum = (float) fgWidth / bgWidth;
            float scaleHeightNum = (float) fgHeight / bgHeight;

            Matrix matrix = new Matrix();
            Logger.i(TAG, "fgWidth:" + fgWidth + "");
            Logger.i(TAG, "bgWidth:" + bgWidth + "");
            matrix.postScale(scaleWidthNum, scaleHeightNum);
            Bitmap newBgBitmap = Bitmap.createBitmap(background, 0, 0, bgWidth, bgHeight, matrix, true);
            // The scaled width, not the original one, sets the canvas width and where the
            // foreground starts.
            bgWidth = newBgBitmap.getWidth();
            newBitmap = Bitmap.createBitmap(bgWidth + fgWidth, fgHeight, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(newBitmap);
            // draw bg into
            cv.drawBitmap(newBgBitmap, 0, 0, null);// 在 0，0坐标开始画入bg
            // draw fg into
            cv.drawBitmap(foreground, bgWidth, 0, null);// 在 bgWidth，0坐标开始画入fg
            cv.save(Canvas.ALL_SAVE_FLAG);// 保存
            cv.restore();// 恢复
        } catch (Exception e) {
            // A missing or undecodable asset, or a null foreground, ends here, and null is
            // returned.
            e.printStackTrace();
            newBitmap = null;
        }
        return newBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the screen after any result, whatever its request or result code.
        finish();
    }

}
