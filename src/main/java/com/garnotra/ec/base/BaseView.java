/*
 * Contract for views that receive a single-click listener and their presenter.
 */
package com.garnotra.ec.base;

import com.garnotra.ec.utils.OnSingleClickListener;

public interface BaseView<T> {
    void setOnSingClickListener(OnSingleClickListener onSingleClickListener);

    void setPresenter(T presenter);
}
