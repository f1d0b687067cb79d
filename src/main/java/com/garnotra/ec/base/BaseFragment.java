/*
 * Base for fragments that hold a title, a subtitle and a cached root view. Subclasses must
 * implement setupViews. onCreateView returns the cached view when one is set and otherwise lets
 * the superclass create it.
 */
package com.garnotra.ec.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected String subtitle;
    protected String title;
    /**
     * Stays null until a subclass assigns it. Once it is set, onCreateView returns the same view
     * on every later call.
     */
    protected View rootView = null;

    protected abstract void setupViews();

    /**
     * Returns 0 and null by default, so subclasses that hold items or handle back presses override
     * these.
     */
    public int getItemCount() {
        return 0;
    }

    public BackPressListener getBackPressListener() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView != null) {
            return this.rootView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public interface BackPressListener {
        boolean onBackPressed();
    }
}
