/*
 * Declares the view and presenter roles that connect CouponView and CouponPresenter. The presenter
 * answers loadCoupons through setCouponListView or showError, and the view passes item taps back
 * through onItemClick.
 */
package com.garnotra.ec.coupon;

import com.garnotra.ec.base.BasePresenter;
import com.garnotra.ec.base.BaseView;
import com.garnotra.ec.coupon.model.Coupon;
import com.garnotra.ec.response.ApiResponse;

import java.util.ArrayList;

public class CouponContract {

    interface View extends BaseView<Presenter> {
        void showError(ApiResponse apiError);

        void setCouponListView(ArrayList<Coupon> couponList);
    }

    interface Presenter extends BasePresenter<com.garnotra.ec.base.BasePresenter> {
        void loadCoupons();

        void onItemClick(int position, String returnUrl, android.view.View v);
    }
}
