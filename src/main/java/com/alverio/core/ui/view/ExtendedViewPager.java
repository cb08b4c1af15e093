/*
 * ViewPager whose swiping can be switched off. While it is disabled, both touch handlers return
 * false without calling the parent, so the pager neither intercepts its children's touches nor
 * scrolls itself. Pages can still be changed from code.
 */
package com.alverio.core.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ExtendedViewPager extends ViewPager {

    /**
     * Enabled by default, so the pager behaves like a plain ViewPager until this is changed.
     */
    private boolean isPagingEnabled = true;

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.isPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.isPagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean b) {
        this.isPagingEnabled = b;
    }
}
