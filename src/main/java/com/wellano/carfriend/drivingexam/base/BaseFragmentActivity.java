/*
 * Base for FragmentActivity screens: subclasses supply a layout id and fill in findViews and init.
 * onCreate runs setContentView, EventBus registration, title-bar wiring, findViews and init, in
 * that order. The title-bar views are looked up by fixed ids and may be missing, so every title
 * setter checks for null. The share dialog reads the IShareInfo given through setShareInfo.
 */
package com.wellano.carfriend.drivingexam.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.bean.EventBusMsg;
import com.wellano.carfriend.drivingexam.interfaces.IShareInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base activity of the question screens. onCreate sets the layout, then calls findViews and
 * init. The title bar (title_back, title_content, title_right) is optional in the layout. The
 * activity is on EventBus from onCreate to onDestroy.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Layout resource for setContentView; it is read once, before any view lookup.
     */
    protected abstract int getLayoutId();

    protected abstract void findViews();

    protected abstract void init();

    /**
     * Null when the subclass layout has no view with that id.
     */
    private View title_back, title_right;
    private TextView title_content;
    /**
     * Source of the share title, text and link; stays null until setShareInfo is called.
     */
    private IShareInfo mShareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // This class's own empty subscriber method gives EventBus a method to find, so registering
        // a subclass that declares none does not fail.
        EventBus.getDefault().register(this);
        // Title wiring runs before findViews and init, so subclasses can call setTitle or replace
        // the back listener from either of them.
        initTitle();
        findViews();
        init();
    }

    private void initTitle() {
        title_back = findViewById(R.id.title_back);
        title_content = (TextView) findViewById(R.id.title_content);
        title_right = findViewById(R.id.title_right);
        // By default the back arrow closes the screen.
        setBackBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setTitle(String title) {
        if (title_content != null) {
            title_content.setText(title);
        }
    }

    protected void setBackBtnListener(OnClickListener listener) {
        if (title_back != null) {
            title_back.setOnClickListener(listener);
        }
    }

    protected void setRightIconListener(OnClickListener listener) {
        if (title_right != null) {
            title_right.setOnClickListener(listener);
        }
    }

    protected void setShareInfo(IShareInfo shareInfo) {
        mShareInfo = shareInfo;
    }

    /**
     * Shows what setShareInfo gave (title, text, link) with the share choices. A choice hands the
     * content to the Frontia share.
     */
    protected void showShareDialog() {
        // setShareInfo must have been called first; while mShareInfo is null, the first getter
        // call below throws a NullPointerException.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.share_dialog);
        ((TextView) dialog.findViewById(R.id.tv_share_title)).setText(mShareInfo.getShareTitle());
        ((TextView) dialog.findViewById(R.id.tv_share_content)).setText(mShareInfo.getShareContent());
        ((TextView) dialog.findViewById(R.id.tv_share_url)).setText(mShareInfo.getShareUrl());
        dialog.findViewById(R.id.tv_share_weixin).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FrontiaSocialShareContent content = new FrontiaSocialShareContent();
                content.setTitle(mShareInfo.getShareTitle());
                content.setContent(mShareInfo.getShareContent());
                content.setLinkUrl(mShareInfo.getShareUrl());
                FrontiaSocialShare socialShare = Frontia.getSocialShare();
                socialShare.setContext(BaseFragmentActivity.this);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_share_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Subclasses override it to react to posted messages; delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusMsg event) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it, the bus keeps a reference to the
        // destroyed activity and goes on delivering messages to it.
        EventBus.getDefault().unregister(this);
    }
}
