/*
 * Watches every global layout of the activity's content root. When the bottom of the visible
 * window frame changes, it sets the root's height to the visible height while a keyboard appears
 * to be open, or back to MATCH_PARENT otherwise. The instance is kept alive only by its registered
 * listener.
 */
package com.jaldaren.payment.main.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * 沉浸式页面弹出软键盘时，把内容高度缩到键盘上沿，不被键盘遮住
 */
public class AndroidBug5497Workaround {
    private final View child;
    private final int offset;
    /**
     * Starts at 0, so the first layout pass applies a height.
     */
    private int usableHeightPrevious;

    /** offset：加到可用高度上的像素 */
    public static void assistActivity(Activity activity, int offset) {
        new AndroidBug5497Workaround(activity, offset);
    }

    private AndroidBug5497Workaround(Activity activity, int offset) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        this.offset = offset;
        child.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom + offset;
        if (usableHeight != usableHeightPrevious) {
            // Example: with a root height of 1920, a visible bottom of 1100 and offset 0, the 820
            // difference exceeds 480, so the height becomes 1100; at a bottom of 1920 it returns
            // to MATCH_PARENT.
            int fullHeight = child.getRootView().getHeight();
            // 可见区域少于屏幕3/4时认为键盘弹出
            child.getLayoutParams().height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            child.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
