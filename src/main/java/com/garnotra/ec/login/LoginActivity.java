/*
 * Runs the login screen, with LoginPresenter working on LoginView and this activity handling the
 * results. onCreate binds the view and presenter first, then restores presenter state from the
 * launch extras. A successful login either passes non-empty items to handlePushMessages or, with
 * none, returns to the caller through openUrl; an error dismisses the loading dialog and shows it
 * in the view. The auto-login checkbox and the back button keep the session's auto-login flag in
 * step.
 */
package com.garnotra.ec.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.api.model.ResultMap;
import com.garnotra.ec.base.BaseActivity;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.utils.AppUtils;

import java.util.ArrayList;

/**
 * Hosts the login view. Its login callback calls openUrl, which returns result code 1 with
 * "login_update" set to the caller.
 */
public class LoginActivity extends BaseActivity {

    private final String tag = LoginActivity.class.getSimpleName();
    private LoginView loginView;
    private LoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.login_activity);
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
        handlePendingCallbacks();
        // Needs the presenter created by handlePendingCallbacks just above; swapping the two calls
        // would throw NullPointerException.
        loginPresenter.restoreState(getIntent().getExtras());
    }

    private void handlePendingCallbacks() {
        loginView = (LoginView) findViewById(R.id.login_view);
        loginPresenter = new LoginPresenter(this, getSession(), loginView);
    }

    @Override
    protected void initListeners() {
        setLoginCallback(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                AppUtils.getInstance().dismissLoadingDialog();
                ArrayList<ResultMap.ListResult.ListItem> list = null;
                // A null result is treated the same as an empty list, so both end in
                // openUrl(null).
                if (object != null) {
                    list = ((ResultMap.ListResult) object).getItems();
                }
                if (list != null && list.size() > 0) {
                    handlePushMessages(list);
                } else {
                    openUrl(null);
                }
            }

            @Override
            public void onError(ApiResponse response) {
                AppUtils.getInstance().dismissLoadingDialog();
                loginView.showErrorDialog(response);
            }
        });
    }

    @Override
    protected void initData() {
        setPushCallback(new ApiClient.ResultCallback() {
            @Override
            public void onError(ApiResponse error) {
            }

            @Override
            public void onSuccess(Object result) {
            }
        });
    }

    @Override
    protected void onSingleClick(View v) {
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On release of a checked auto-login box, the cancel dialog is shown and the event
        // consumed so the box does not toggle; an unchecked box sets the session flag before the
        // touch is passed on.
        if (event.getAction() == MotionEvent.ACTION_UP && v.getId() == R.id.cbAutoLogin) {
            if (loginView.getCbAutoLogin().isChecked()) {
                loginView.showAutoLoginCancelDialog();
                return true;
            } else {
                getSession().setAutoLoginSet(true);
            }
        }
        return super.onTouch(v, event);
    }

    @Override
    public void onBackPressed() {
        // Leaving before the session is ready clears the auto-login flag, so it is not kept from
        // this screen.
        if (!getSession().isReady()) {
            getSession().setAutoLoginSet(false);
        }
        super.onBackPressed();
    }

    @Override
    public void openUrl(String returnUrl) {
        overridePendingTransition(R.anim.overshoot_out_end, R.anim.overshoot_out);
        Intent intent = new Intent();
        intent.putExtra("login_update", true);
        // RETURN_URL is added only for a non-null URL, so callers must allow for its absence.
        if (returnUrl != null) intent.putExtra("RETURN_URL", returnUrl);
        setResult(1, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
