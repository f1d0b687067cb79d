/*
 * Click listener that passes a click to onSingleClick only when more than 300 ms have passed since
 * the previous click.
 */
package com.garnotra.ec.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener {
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        long timeInMillis = now - this.lastClickTime;
        // Updated even for ignored clicks, so taps 200 ms apart keep being ignored.
        this.lastClickTime = now;

        if (timeInMillis <=  300) return;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
