/*
 * A ViewPager whose paging can be switched off. While scrollingEnabled is false, both touch
 * handling and touch interception return false without reaching the superclass, so the pager
 * neither consumes nor steals drags. setScrollingEnabled can toggle this at any time.
 */
package com.torvenor.in.ui.enach.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    private boolean scrollingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass is only called when scrolling is enabled, because && short-circuits.
        return this.scrollingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.scrollingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }
}
