/*
 * Runs the coupon list screen. onCreate inflates the layout, finds the CouponView and builds a
 * CouponPresenter over it and the session. restoreState then calls the presenter's start, which
 * calls back into bindViews and initData and loads the coupons. onNewIntent reloads the list
 * behind a loading dialog. onResume may first send a login check whose error path resets the
 * session and restarts the presenter.
 */
package com.garnotra.ec.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.base.BaseActivity;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.utils.AppUtils;

public class CouponActivity extends BaseActivity {

    /**
     * Assigned only in handlePendingCallbacks, so onNewIntent and onResume rely on onCreate having
     * run first.
     */
    private CouponContract.Presenter presenter;
    private CouponContract.View couponView;

    @Override
    protected void bindViews(View view) {

    }

    @Override
    protected void bindViews() {

        // Installs a login callback that ignores both results; onResume later replaces it with one
        // that dismisses the loading dialog.
        setLoginCallback(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onError(ApiResponse apiError) {
            }
        });
    }

    @Override
    protected void initData() {

        setPushCallback(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onError(ApiResponse apiError) {
            }
        });
    }

    /**
     * Must follow setContentView, because coupon_view exists only once the layout is inflated. The
     * presenter constructor calls setPresenter on the view, which inflates the view's own content.
     */
    private void handlePendingCallbacks() {
        couponView = findViewById(R.id.coupon_view);
        presenter = new CouponPresenter(this, couponView, getSession());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.coupon_activity);
        handlePendingCallbacks();
        // restoreState ignores the extras and calls start, which shows the loading dialog and
        // requests the coupons.
        presenter.restoreState(getIntent().getExtras());
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it rather than the one that
        // first launched the screen.
        setIntent(intent);
        AppUtils.getInstance().showLoadingDialog(this);
        presenter.loadCoupons();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // onBackPressed runs on the UI thread, so this runs at once, after super.onBackPressed has
        // begun finishing, and sets the slide-right exit animation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        Cafe24SharedManager globalApplication = (Cafe24SharedManager) getApplication();
        // 로그인체크가 필요한 경우에 login 패킷을 호출한다.
        if (getSession().isDelayElapsed() && getSession().isReady()) {

            // Set before the callback is installed because onError only acts while the login type
            // is still "logincheck".
            setLoginType("logincheck");
            setLoginCallback(new ApiClient.ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    AppUtils.getInstance().dismissLoadingDialog();
                }

                @Override
                public void onError(ApiResponse apiError) {
                    AppUtils.getInstance().dismissLoadingDialog();
                    // An error with status 200 on a login check resets the session and restarts
                    // the presenter, which reloads coupons.
                    if (getLoginType().equals("logincheck")) {
                        if (apiError.getStatusCode() == 200) {
                            getSession().resetSession();
                            // start runs bindViews again, which swaps in the empty login callback,
                            // then initData, and reloads the coupons.
                            presenter.start();
                        }
                    }
                }
            });
            login(getLoginCallback());
        }
        // Runs whether or not the login check was sent.
        getSession().cancelDelayTimer();
        // Runs after the own check: the base resume clears the elapsed delay the check reads.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
