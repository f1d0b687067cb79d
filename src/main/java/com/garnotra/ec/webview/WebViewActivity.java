/*
 * Inflates the main_activity layout and hands its Cafe24WebViewView, together with the session, to
 * a MainPresenter. The push and login callbacks are registered with empty bodies, so responses
 * delivered through them are ignored here.
 */
package com.garnotra.ec.webview;

import android.os.Bundle;
import android.view.View;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.base.BaseActivity;
import com.garnotra.ec.main.Cafe24WebViewView;
import com.garnotra.ec.main.MainPresenter;
import com.garnotra.ec.response.ApiResponse;

public class WebViewActivity extends BaseActivity{

    public static final String TAG = "WebViewActivity";

    private MainPresenter presenter;
    private Cafe24WebViewView webView;

    @Override
    protected void initData() {
        setPushCallback(new ApiClient.ResultCallback() {

			@Override
			public void onResponse(ApiResponse apiResponse) {
			}
			@Override
			public void onResponse(Object data) {}
		});
    }

    @Override
    protected void bindViews() {

        setLoginCallback(new ApiClient.ResultCallback() {
			@Override
			public void onResponse(ApiResponse response) {
			}
			@Override
			public void onResponse(Object data) {}
		});
    }

    @Override
    protected void bindViews(View v) { }

    /**
     * Must run after setContentView, because findViewById looks the web view up in the inflated
     * layout; onCreate keeps that order.
     */
    protected void handlePendingCallbacks() {
        webView = ((Cafe24WebViewView)findViewById(R.id.web_view));
		presenter = new MainPresenter(this, getSession(), webView);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

		setContentView(R.layout.main_activity);
        handlePendingCallbacks();
    }
}
