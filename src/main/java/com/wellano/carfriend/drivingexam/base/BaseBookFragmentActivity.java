/*
 * Base activity that fixes the setup order for subclasses. onCreate sets the layout from
 * getLayoutId, registers with EventBus, and wires the shared title bar. It then calls findViews,
 * init, initView and setListener in turn. Title-bar views are looked up by id and may be absent,
 * so most setters do nothing when their view is null. Launching, finishing and back presses each
 * call the transition-animation hooks, which are gated by a global flag.
 */
package com.wellano.carfriend.drivingexam.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseBookFragmentActivity extends FragmentActivity {
    /**
     * This is static and overwritten with the application context by each activity that gets
     * created, so it is never an activity context.
     */
    protected static Context mContext;
    private static final String TAG = "BaseActivity";

    /**
     * The intent is built on the application context but started through the given activity. If
     * that activity extends this class, its startActivity override runs the entry hook.
     */
    public static void lanuch(Activity startAct, Class<?> cls) {
        Intent intent = new Intent(startAct.getApplicationContext(),
                cls);
        startAct.startActivity(intent);
    }

    /**
     * Activity跳转到Activity的带过渡效果的方式
     *
     * @param startAct 当前Activity
     * @param cls      跳转的目标Activity
     * @param title    跳转过去后的title
     */
    public static void lanuch(Activity startAct, Class<?> cls, String title) {
        Intent intent = new Intent(startAct.getApplicationContext(),
                cls);
        // The target activity can read this title under titleKey.
        intent.putExtra(titleKey, title);
        startAct.startActivity(intent);
    }

    protected abstract void init();

    protected abstract void findViews();

    protected abstract int getLayoutId();

    public final static String titleKey = "title";
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        // The layout must be set before initTitle, or findViewById would find no title-bar views.
        setContentView(getLayoutId());
        // Registered before any subclass setup, so events posted during init already reach this
        // activity. EventBus requires the class to have at least one @Subscribe method, which the
        // handler below provides.
        EventBus.getDefault().register(this);
        initTitle();
        // findViews runs before init, so subclass init can use the views it found.
        findViews();
        init();
        initView();
        setListener();
    }

    private TextView title_other;
    private ImageView mRightIcon;
    private TextView title_content_leftTextView, title_content_rightTextView;
    private View title_back, right_btn;

    private void initTitle() {
        title_back = findViewById(R.id.title_back);
        title_content_leftTextView = (TextView) findViewById(R.id.title_bk_promise_tv);
        title_content_rightTextView = (TextView) findViewById(R.id.title_bk_promised_tv);
        mRightIcon = (ImageView) findViewById(R.id.right_icon);
        title_other = (TextView) findViewById(R.id.title_other);
        right_btn = findViewById(R.id.right_btn);
        // By default the back view finishes the activity; setBackBtnListener can replace that
        // listener later.
        setTitleBackBtn(title_back);
    }

    @Subscribe
    public void onEventMainThread(Object event) {

    }

    //************** 设置界面头部相关
    public void setTitleRightBtnOnclickListener(OnClickListener listener) {
        // When a layout lacks this view, the setter does nothing.
        if (right_btn != null) {
            right_btn.setOnClickListener(listener);
        }
    }

    public void setTitleRightIcon(int ico) {
        if (mRightIcon != null) {
            mRightIcon.setImageResource(ico);
        }
    }

    /**
     * 功能:设置两个Title的文字
     *
     * @param titleLeft  左边的title
     * @param titleRight 右边的title
     */
    protected void setTitle(String titleLeft, String titleRight) {
        if (title_content_rightTextView != null) {
            title_content_rightTextView.setText(titleRight);
        }
        if (title_content_leftTextView != null) {
            title_content_leftTextView.setText(titleLeft);

        }

    }

    protected void setRightText(String name) {
        if (title_other != null) {
            title_other.setText(name);
            title_other.setVisibility(View.VISIBLE);
        }
    }

    protected void setRightTextVisibility(int visibility) {
        // Requires the layout to contain title_other, because this setter has no null check.
        title_other.setVisibility(visibility);
    }

    protected void initView() {
    }

    protected void setListener() {

    }

    private void setTitleBackBtn() {
        if (title_back != null) {
            title_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 结束Activity&从栈中移除该Activity
                    BaseBookFragmentActivity.this.finish();
                    startTransOutAnim();
                }
            });
        }
    }

    protected void setTitleBackBtn(View view) {
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 结束Activity&从栈中移除该Activity
                    BaseBookFragmentActivity.this.finish();
                    startTransOutAnim();
                }
            });
        }
    }

    protected void setBackBtnListener(OnClickListener listener) {
        if (title_back != null) {
            title_back.setOnClickListener(listener);
        }
    }

    protected void setRightTextListener(OnClickListener listener) {
        if (title_other != null) {
            title_other.setOnClickListener(listener);
        }
    }

    //***************过渡动画相关
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startTransOutAnim();
    }

    protected void startTransInAnim() {
        if (GlobalParams.enTransAima) {
        }
    }

    protected void startTransOutAnim() {
        if (GlobalParams.enTransAima) {
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (intent != null) {
            String html = intent.getStringExtra("html");
        }
        super.startActivity(intent);
        startTransInAnim();
    }

    @Override
    public void finish() {
        super.finish();
        startTransOutAnim();
    }

    /**
     * 功能:设置两头的背景
     *
     * @param bg1 左边的背景
     * @param bg2 右边的背景
     */
    protected void setBothTitleBackground(int bg1, int bg2) {
        // Both title text views must exist in the layout, because there are no null checks here.
        title_content_leftTextView.setBackgroundResource(bg1);
        title_content_rightTextView.setBackgroundResource(bg2);
    }

    /**
     * 功能:设置两头事件
     *
     * @param lefListener  左边
     * @param rightListener 右边
     */
    protected void setBothTitleOnClickLister(OnClickListener lefListener,
                                             OnClickListener rightListener) {
        if (title_content_leftTextView != null) {
            title_content_leftTextView.setOnClickListener(lefListener);

        }
        if (title_content_rightTextView != null) {
            title_content_rightTextView.setOnClickListener(rightListener);
        }
    }

    /**
     * 功能:设置字体颜色
     *
     * @param color1 左边字体颜色
     * @param color2 右边字体颜色
     */
    protected void setBothTitleTextColor(int color1, int color2) {
        // Each side is set independently, so a layout with only one title view still gets its
        // color.
        if (title_content_rightTextView != null) {
            title_content_rightTextView.setTextColor(color2);
        }
        if (title_content_leftTextView != null) {
            title_content_leftTextView.setTextColor(color1);
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Every call resets the configuration to defaults, including a font scale of 1. As a
        // result, the system font-size setting does not change this activity's text size.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate. Without it, the bus would keep a reference
        // to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
