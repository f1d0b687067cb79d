/*
 * Shows the push notification settings through a view and a presenter built in initView. onCreate
 * lays out the screen and passes the launch intent's extras to the presenter. onPostResume
 * refreshes the view from the session's auto-login and push acceptance flags each time the screen
 * comes forward. A session delay timer starts on pause and is cancelled on resume; if it has run
 * out while the session is ready, a login check runs and can rebuild the view.
 */
package com.garnotra.ec.pushsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.base.BaseActivity;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.utils.AppUtils;

public class PushSettingActivity extends BaseActivity {

	private PushSettingContract.PushSettingViewContract pushSettingView;
	private PushSettingContract.PushSettingPresenter presenter;
	
	@Override
	protected void bindViews() {
		// Both callbacks are empty, so the outcome of this login request is not used here.
		login(new ApiClient.ResultCallback() {
			@Override
			public void onError(ApiResponse response) {
			}

			@Override
			public void onSuccess(Object response) {
			}
		});
	}

	@Override
	protected void initData() {
		// Both callbacks are empty, so the settings response is not handled in this class.
		setPushSettingCallback(new ApiClient.ResultCallback() {
			@Override
			public void onError(ApiResponse response) {
			}

			@Override
			public void onSuccess(Object response) {
			}
		});
	}

	/**
	 * Also called from the resume login check, which then builds a new presenter over the same
	 * view.
	 */
	private void initView() {
		pushSettingView = (PushSettingContract.PushSettingViewContract) findViewById(R.id.pushsetting_view);

		presenter = new PushSettingPresenterImpl(this, pushSettingView, getSession());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStatusBarColor(getResources().getColor(R.color.colorPrimary));
		setContentView(R.layout.pushsetting_activity);

		initView();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// getExtras can return null when the intent has no extras, and that value is passed to
		// restoreState unchanged.
		presenter.restoreState(bundle);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Only replaces the stored intent so later getIntent calls see it; the presenter is not
		// given the new extras here.
		setIntent(intent);
	}

	@Override
	public void onBackPressed() {
		// Result code 6 is set before super.onBackPressed finishes the activity, so the caller
		// receives it.
		setResult(6, null);

		super.onBackPressed();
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
		super.onResume();
		final Cafe24SharedManager app = (Cafe24SharedManager) getApplication();

		// isDelayElapsed reflects the timer started in onPause; cancelDelayTimer at the end of
		// this method runs on every resume, so it also runs when the check is skipped.
		if (getSession().isDelayElapsed() && getSession().isReady()) {
			setLoginType("logincheck");

			login(new ApiClient.ResultCallback() {
				@Override
				public void onSuccess(Object response) {
					AppUtils.getInstance().dismissLoadingDialog();
				}

				@Override
				public void onError(ApiResponse response) {
					AppUtils.getInstance().dismissLoadingDialog();
					// Only an error reply with status 200, while the login type is still
					// "logincheck", resets the timer and rebuilds the view.
					if (getLoginType().equals("logincheck") && response.getStatusCode() == 200) {
						getSession().cancelDelayTimer();
						initView();
					}
				}
			});
			setStatusBarColor(getResources().getColor(R.color.colorPrimary));
		}

		getSession().cancelDelayTimer();
	}

	@Override
	public void onPause() {
		super.onPause();
		getSession().startDelayTimer();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Auto-login is only switched on here, never off; onActivityResult is where it can be set
		// to false.
		if (getSession().isReady() && getSession().isAutoLoginSet()) {
			pushSettingView.setAutoLogin(true);
		}
		pushSettingView.setPushSettingManualFlag(getSession().isPushAccepted(PushSettingContract.PushCategory.manual));
		pushSettingView.updateAutoPushState(getSession().isPushAccepted(PushSettingContract.PushCategory.purchase), getSession().isPushAccepted(PushSettingContract.PushCategory.promotion), getSession().getCountryCode());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result codes 1 and 5 refresh the login state; if the returned intent carries
		// RETURN_URL, the same code and data are passed up and this screen closes.
		if (resultCode == 1 || resultCode == 5) {
			pushSettingView.setAutoLogin(getSession().isAutoLoginSet());
			pushSettingView.setLoginDone(getSession().isReady());

			if (data != null && data.getExtras() != null && data.getExtras().getString("RETURN_URL") != null) {
				setResult(resultCode, data);
				finish();
			}
		}
	}

	@Override
	protected void onSingleClick(View view) {
	}
}
