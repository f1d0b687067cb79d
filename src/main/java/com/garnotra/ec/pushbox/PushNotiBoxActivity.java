/*
 * Hosts the push notification box. onCreate inflates the layout, finds the PushNotiBoxView, builds
 * a PushNotiBoxPresenter around that view and the session, and starts it with the launch extras.
 * Later intents go to the same presenter. Both back and finish first notify the presenter's
 * current back-press listener, so the shown fragment can set the activity result before the screen
 * closes. The selected tab decides the exit animation.
 */
package com.garnotra.ec.pushbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnotra.ec.R;
import com.garnotra.ec.base.BaseActivity;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.api.ApiClient.ResultCallback;

public class PushNotiBoxActivity extends BaseActivity {

    private PushNotiBoxView pushBoxView;
    private PushNotiBoxPresenter helper;

    @Override
    protected void bindViews(View mRootView) {
    }

    @Override
    protected void bindViews() {
        setLoginCallback(new ResultCallback() {
            @Override
            public void onFailure(ApiResponse message) {

            }

            @Override
            public void onSuccess(Object response) {
            }
        });
    }

    @Override
    protected void initData() {
        setPushCallback(new ResultCallback() {
            @Override
            public void onFailure(ApiResponse message) {

            }

            @Override
            public void onSuccess(Object response) {
            }
        });
    }

    protected void handlePendingCallbacks() {
        pushBoxView = findViewById(R.id.pushbox_view);
        helper = new PushNotiBoxPresenter(this, getSession(), pushBoxView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        getSession().cancelDelayTimer();

        // The layout must be set before handlePendingCallbacks, because findViewById there would
        // otherwise return null and the presenter would be built around a missing view.
        setContentView(R.layout.pushnoti_activity);
        handlePendingCallbacks();

        helper.start(getIntent().getExtras());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this intent rather than
        // the launch intent.
        setIntent(intent);
        helper.handleArguments(intent.getExtras());
    }

    @Override
    public void onBackPressed() {
        if(helper.getListener() != null) {
            helper.getListener().onBackPressed();
        }

        super.onBackPressed();
        // Tab 0 leaves with the push-right animation; any other tab leaves with the bottom
        // animation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (helper.getSelectedTab() == 0) {
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else {
                    overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                }
            }
        });
    }

    @Override
    public void finish() {
        // The listener runs before super.finish so that any result it sets is delivered, since a
        // result set after finishing is not.
        if(helper.getListener() != null) {
            helper.getListener().onBackPressed();
        }
        super.finish();

    }

}
