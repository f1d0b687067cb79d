package com.garnotra.ec.coupon.model;

/**
 * One entry of the server's coupon box: number, name, benefit value, period and the URL that
 * opens the coupon (coupon_no, coupon_name, benefit_value, period, url).
 */
public class Coupon {

    private String title;
    private String couponObject;
    private String period;
    private String returnUrl;

    public Coupon(String couponNo, String title, String couponObject, String period, String returnUrl) {
        this.title = title;
        this.couponObject = couponObject;
        this.period = period;
        this.returnUrl = returnUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getCouponObject() {
        return couponObject;
    }

    public String getPeriod() {
        return period;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
