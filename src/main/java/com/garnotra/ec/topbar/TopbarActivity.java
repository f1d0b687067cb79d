/*
 * Base activity that binds the shared top bar's title and left and right buttons and configures
 * them in one call. Each setupTopbar overload looks the views up again, either in the activity
 * content or in a given view, sets the title and reveals the requested buttons.
 */
package com.garnotra.ec.topbar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnotra.ec.R;
import com.garnotra.ec.analytics.TrackedActivity;
import com.garnotra.ec.utils.OnSingleClickListener;

public class TopbarActivity extends TrackedActivity {

    private TextView titleView;
    private ImageView leftButton;
    private ImageView rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.txtTopbarTitle);
        leftButton = (ImageView) findViewById(R.id.ivLeftBtn);
        rightButton = (ImageView) findViewById(R.id.ivRightBtn);
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.txtTopbarTitle);
        leftButton = (ImageView) view.findViewById(R.id.ivLeftBtn);
        rightButton = (ImageView) view.findViewById(R.id.ivRightBtn);
    }

    /**
     * Call after setContentView, or the lookups return null and setting the title throws. One
     * listener serves both buttons, so it must tell them apart by view id; a false flag leaves the
     * button as the layout defines it rather than hiding it.
     */
    public void setupTopbar(String title, boolean showLeftButton, boolean showRightButton, OnSingleClickListener listener) {
        bindViews();
        setTopbarTitle(title);
        if (showLeftButton) {
            showLeftButton(listener);
        }
        if (showRightButton) {
            showRightButton(listener);
        }
    }

    /**
     * Looks the views up in the given view instead, for a top bar that is not in the activity
     * content.
     */
    public void setupTopbar(View view, String title, boolean showLeftButton, boolean showRightButton, OnSingleClickListener listener) {
        bindViews(view);
        setTopbarTitle(title);
        if (showLeftButton) {
            showLeftButton(listener);
        }
        if (showRightButton) {
            showRightButton(listener);
        }
    }

    private void setTopbarTitle(String title) {
        titleView.setText(title);
    }

    private void showLeftButton(OnSingleClickListener listener) {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(listener);
    }

    private void showRightButton(OnSingleClickListener listener) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(listener);
    }
}
