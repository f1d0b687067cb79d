/*
 * Contract for presenters: restoreState takes a saved Bundle, and start begins work.
 */
package com.garnotra.ec.base;

import android.os.Bundle;

public interface BasePresenter<P extends BasePresenter> {
    void restoreState(Bundle bundle);

    void start();
}
