/*
 * Volley error that carries a status code, a title and a message set by whoever builds it. The
 * coupon login check tests the status code, and CouponView displays getErrorMessage. That message
 * is held apart from the inherited Throwable message.
 */
package com.garnotra.ec.response;

import com.android.volley.VolleyError;

public class ApiResponse extends VolleyError {

    private int statusCode;
    private String title;
    private String message;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getErrorMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
