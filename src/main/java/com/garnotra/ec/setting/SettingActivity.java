/*
 * Runs the settings screen: onCreate inflates the layout, builds a SettingPresenter around the
 * SettingView and the session, and has it restore state from the launching intent's extras. Result
 * callbacks set in bindViews and initData drive the view. A login result restarts the presenter, a
 * push-setting result shows a logout or retry dialog, and a push result updates the new-push badge
 * from the session count. While the screen is resumed, a local broadcast with action
 * "setting_view" re-runs the push-history check. Results from child screens are dispatched by
 * result code, either passing the returned intent up and finishing or restarting the presenter.
 */
package com.garnotra.ec.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.base.BaseActivity;
import com.garnotra.ec.coupon.CouponActivity;
import com.garnotra.ec.pushbox.PushNotiBoxActivity;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.utils.AppUtils;

public class SettingActivity extends BaseActivity {

    private final String TAG = SettingActivity.class.getSimpleName();
    private SettingView settingView;
    private SettingPresenter settingPresenter;

    /**
     * Re-runs the push-history check only once a push callback exists, which initData sets; until
     * then the broadcast is ignored.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getPushCallback() != null)
                checkPushHistory(getPushCallback());
        }
    };
    
    /**
     * Must run after setContentView, since findViewById returns null before the layout is inflated
     * and the presenter would get a null view.
     */
    protected void handlePendingCallbacks() {
        settingView = (SettingView) findViewById(R.id.setting_view);
        settingPresenter = new SettingPresenter(this, getSession(), settingView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.settings_activity);
        handlePendingCallbacks();
        // Comes after handlePendingCallbacks because restoreState needs the presenter to exist.
        settingPresenter.restoreState(getIntent().getExtras());
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newest intent rather than the one
        // that created the activity.
        setIntent(intent);
	    settingPresenter.handleLinkBundle(intent.getExtras());
    }

    @Override
    protected void bindViews(View rootView) {
    }

    @Override
    protected void bindViews() {
        setLoginCallback(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                AppUtils.getInstance().dismissLoadingDialog();
                settingPresenter.start();
            }

            @Override
            public void onFailure(ApiResponse response) {
                AppUtils.getInstance().dismissLoadingDialog();
                // On failure, only a "logincheck" login whose response still has status 200 counts
                // as a live session: the delay timer is cancelled and the presenter starts as on
                // success. Any other failure only closes the loading dialog.
                if (getLoginType().equals("logincheck") && response.getStatusCode() == 200) { // session 체크.
                    getSession().cancelDelayTimer();
                    settingPresenter.start();
                }
            }
        });

        setPushSettingCallback(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                settingView.showLogoutSuccessDialog();
            }

            @Override
            public void onFailure(ApiResponse apiResponse) {
                settingView.showRetryDialog(apiResponse);
            }
        });

    }

    @Override
    protected void initData() {
        setPushCallback(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                settingView.setPushNewPushIcon(getSession().getNewPushCount());
            }

            @Override
            public void onFailure(ApiResponse apiResponse) {

            }
        });
    }

    @Override
    protected void onResume() {
        // Registered in onResume and unregistered in onPause, so refresh broadcasts arrive only
        // while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver,
                new IntentFilter("setting_view"));
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onPause();
    }

	@Override
	public void onBackPressed() {
		// Result 1000 with login_update=true is set only when logged in; otherwise the caller gets
		// whatever result was set earlier, if any.
		if (settingPresenter.isLoggedIn()) {
			Intent i = new Intent();
			i.putExtra("login_update", settingPresenter.isLoggedIn());
			setResult(1000, i);
		}
		super.onBackPressed();
	}

    @Override
    public void finish() {
        super.finish();
        // Applies the same bottom_in/bottom_out pair as onCreate on every finish, including those
        // triggered from onActivityResult.
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on resultCode, not requestCode, so any child screen returning one of these
        // codes takes the same path.
        switch (resultCode) {
            case 3: //결과 수신도 받고, finish
            case 5: //결과 수신도 받고, finish
                // For codes 3 and 5, the returned intent is passed up only if it carries a
                // RETURN_URL, and the activity finishes either way.
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().getString("RETURN_URL") != null) {
                        setResult(resultCode, data);
                    }
                }
                finish();
                break;

            // Code 4 always refreshes the push area and badge first. RETURN_TYPE "internal" then
            // opens the coupon screen with request code 3 when coupon_is_used is "T" (any case).
            // Any other type finishes, passing the intent up as result 1000 when it has a
            // RETURN_URL. A missing intent, extra or map entry throws NullPointerException, which
            // the catch swallows, so only the refresh happens.
            case 4:
                settingView.showPushArea();
                settingView.setPushNewPushIcon(getSession().getNewPushCount());
                try {
                    String returnType = data.getExtras().getString("RETURN_TYPE");
                    if (returnType.equals("internal")) {
                        if (settingPresenter.getSettingInfo().get("coupon_is_used").equalsIgnoreCase("T")) {
                            Intent i = new Intent(this, CouponActivity.class);
                            i.putExtra("CALL_TO_FROM", PushNotiBoxActivity.class.getSimpleName());
                            startActivityForResult(i, 3);
                        }
                    } else {
                        // RETURN_URL NULL 체크
                        if (data.getExtras().getString("RETURN_URL") != null)
                            setResult(1000, data);
                        finish();
                    }    
                }
                catch(NullPointerException e){
                    // 반환 값이 없는 경우 무시
                }
                
                break;
                
            case 1:
                // A result of 1 with no intent or extras skips straight to the login check below.
                if (data != null && data.getExtras() != null) {
                    // login_update defaults to false, so a returned intent without it marks the
                    // presenter logged out.
                    settingPresenter.setLoggedIn(data.getExtras().getBoolean("login_update",false));
                    try {
                        // Finishing here still lets the code below run, so the presenter restarts
                        // if logged in.
                        if (data.getExtras().getString("RETURN_URL") != null) {
                            setResult(1000, data);
                            finish();
                        }
                    }
                    catch(Exception e){
                        // 반환 값이 없는 경우 무시
                    }
                }
                if (settingPresenter.isLoggedIn()) {
                    settingPresenter.start();
                }
                break;

            case 6:
                // Code 6 marks the presenter logged in and restarts it only when the session
                // reports ready; otherwise nothing changes.
                if (getSession().isReady()) {
                    settingPresenter.setLoggedIn(true);
                    settingPresenter.start();
                }
                break;

        }

    }
}
