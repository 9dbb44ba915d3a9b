/*
 * Measures a SlidingDrawer as handle plus content along its axis instead of taking all the space
 * offered. The handle is measured first, the content gets what is left of the offered size, and
 * the cross size is the larger of the two. The orientation is read once from the layout
 * attributes.
 */
package com.wellano.carfriend.drivingexam.questions.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * A SlidingDrawer whose size is that of its handle plus its content, so it can wrap_content
 * instead of filling its parent. (android:topOffset/bottomOffset are not counted.)
 */
public class WrappingSlidingDrawer extends SlidingDrawer {
    private boolean mVertical;

    public WrappingSlidingDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrappingSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read from the android namespace; the drawer is vertical when the layout sets no
        // orientation.
        int orientation = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                "orientation", ORIENTATION_VERTICAL);
        mVertical = orientation == ORIENTATION_VERTICAL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        View handle = getHandle();
        View content = getContent();
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);

        int width;
        int height;
        if (mVertical) {
            // Clamped at 0 so a handle taller than the offered height cannot give a negative spec
            // size. Example: with 600 offered and an 80 tall handle, the content may use up to
            // 520.
            int contentHeight = Math.max(0, heightSize - handle.getMeasuredHeight());
            // getChildMeasureSpec, with no padding, resolves the content's own layout height
            // (exact, match_parent or wrap_content) against that remainder. A 300 tall
            // wrap_content content makes the drawer 80 + 300 = 380.
            content.measure(widthMeasureSpec, getChildMeasureSpec(MeasureSpec.makeMeasureSpec(contentHeight, heightMode),
                    0, content.getLayoutParams().height));
            height = handle.getMeasuredHeight() + content.getMeasuredHeight();
            width = Math.max(handle.getMeasuredWidth(), content.getMeasuredWidth());
        } else {
            int contentWidth = Math.max(0, widthSize - handle.getMeasuredWidth());
            content.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(contentWidth, widthMode),
                    0, content.getLayoutParams().width), heightMeasureSpec);
            width = handle.getMeasuredWidth() + content.getMeasuredWidth();
            height = Math.max(handle.getMeasuredHeight(), content.getMeasuredHeight());
        }
        // The drawer's own padding is not part of the result.
        setMeasuredDimension(width, height);
    }
}
