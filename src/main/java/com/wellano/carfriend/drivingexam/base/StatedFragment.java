/*
 * Fragment base that ties EventBus registration to onCreate and onDestroy and forwards pager
 * visibility changes to an overridable hook.
 */
package com.wellano.carfriend.drivingexam.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellano.carfriend.drivingexam.bean.EventBusMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base fragment of the question screens. It is on EventBus from onCreate to onDestroy, so
 * subclasses get EventBusMsg posts by overriding onEventMainThread. Inside a ViewPager,
 * isVisible follows the user-visible hint and lazyLoad runs each time the page becomes visible.
 */
public class StatedFragment extends Fragment {
    /**
     * True while this page is the one the user sees (set from setUserVisibleHint).
     */
    protected boolean isVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty subscriber method declared below lets a subclass with no subscriber of its own
        // register without EventBus raising an error.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Runs on every switch to visible, not only the first. The hint can arrive before onCreate
        // or before the view exists, so lazyLoad overrides must handle both a missing view and
        // repeated calls.
        if (isVisible) {
            lazyLoad();
        }
    }

    /**
     * Called when the page becomes visible; subclasses that load on demand override it.
     */
    protected void lazyLoad() {
    }

    /**
     * Subclasses override it to react to posted messages; delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusMsg event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
