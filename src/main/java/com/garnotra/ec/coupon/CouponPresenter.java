/*
 * Drives the coupon screen for a CouponActivity, which the casts here require the context to be.
 * The constructor gives the view its click listener and then itself through setPresenter. start
 * calls the activity's bindViews and initData, shows the loading dialog and requests the coupon
 * box. The result dismisses the dialog and then fills the list or shows the error. An item tap
 * returns result code 3 carrying RETURN_URL and closes the activity.
 */
package com.garnotra.ec.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.api.model.ResultMap;
import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

public class CouponPresenter implements CouponContract.Presenter {

    private CouponContract.View view;
    private Context context;
    private SettingsManager session;
    private ResultMap.CouponResult couponResponse;

    public CouponPresenter(CouponActivity activity, CouponContract.View view, SettingsManager session) {
        this.context = activity;
        this.view = view;
        // Must precede setPresenter: that call inflates the view and passes this listener to the
        // top bar, so reversing the order would give the top bar null.
        this.view.setOnSingClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onViewClick(v);
            }
        });
        this.view.setPresenter(this);
        this.session = session;
    }

    public void callActivityBindViews() {
        ((CouponActivity) this.context).bindViews();
    }

    public void callActivityInitData() {
        ((CouponActivity) this.context).initData();
    }

    public void onViewClick(View view) {
        // Only the left top-bar button is handled; taps on any other id do nothing.
        if (view.getId() == R.id.ivLeftBtn) {
            ((CouponActivity) this.context).onBackPressed();
        }
    }

    @Override
    public void start() {
        callActivityBindViews();
        callActivityInitData();
        AppUtils.getInstance().showLoadingDialog(context);
        loadCoupons();
    }

    @Override
    public void restoreState(Bundle extras) {
        start();
    }

    @Override
    public void loadCoupons() {
        ServiceFactory.createHelper(session).requestCouponBox(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                AppUtils.getInstance().dismissLoadingDialog();
                // The cast assumes the helper reports a CouponResult on success.
                couponResponse = (ResultMap.CouponResult) object;
                view.setCouponListView(couponResponse.getCoupons());
            }

            @Override
            public void onError(ApiResponse apiError) {
                AppUtils.getInstance().dismissLoadingDialog();
                view.showError(apiError);
            }
        });
    }

    @Override
    public void onItemClick(int position, String returnUrl, View v) {
        Intent intent = new Intent();
        // The caller reads the URL under this key together with result code 3.
        intent.putExtra("RETURN_URL", returnUrl);
        ((CouponActivity) context).setResult(3, intent);
        ((CouponActivity) context).overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
        ((CouponActivity) context).finish();
    }
}
