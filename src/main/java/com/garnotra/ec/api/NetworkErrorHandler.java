/*
 * Turns a Volley error into a status code, title and localized message on an ApiResponse, and
 * tells the caller whether it recognised the error. Errors that carry an HTTP response are matched
 * by status code. Errors with no response are matched by the simple name of the error class.
 */
package com.garnotra.ec.api;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garnotra.ec.R;
import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.response.ApiResponse;

public class NetworkErrorHandler  {

    /**
     * Returns true only when a listed status or error type matched; otherwise res is not modified
     * and false is returned.
     */
    protected boolean handleVolleyError(VolleyError error, ApiResponse res) {

        boolean failed = false;

        if (error.networkResponse != null) {

            // Only 401, 403, 404, 500 and 999 are mapped, and 401 and 403 share one message. Any
            // other status, e.g. 502, matches no case and the method returns false with res
            // unchanged.
            switch (error.networkResponse.statusCode) {
                case 401:
                    res.setStatusCode(401);
                    res.setTitle("401");
                    res.setMessage(Cafe24SharedManager.getInstance().getString(R.string.error_response_message_401_403));
                    failed = true;
                    break;
                case 403:
                    res.setStatusCode(403);
                    res.setTitle("403");
                    res.setMessage(Cafe24SharedManager.getInstance().getString(R.string.error_response_message_401_403));
                    failed = true;
                    break;
                case 404:
                    res.setStatusCode(404);
                    res.setTitle("404");
                    res.setMessage(Cafe24SharedManager.getInstance().getString(R.string.error_response_message_404));
                    failed = true;
                    break;
                case 500:
                    res.setStatusCode(500);
                    res.setTitle("500");
                    res.setMessage(Cafe24SharedManager.getInstance().getString(R.string.error_response_message_500));
                    failed = true;
                    break;
                case 999:
                    res.setStatusCode(999);
                    res.setTitle("999");
                    res.setMessage(Cafe24SharedManager.getInstance().getString(R.string.error_response_message_999));
                    failed = true;
                    break;
            }

            // An error that has a response returns here and never reaches the name checks below,
            // even when its code was not mapped.
            return failed;
        }

        // No HTTP response: classify by the error type's name
        String errorName = error.getClass().getSimpleName();
        if (TextUtils.isEmpty(errorName) == false) {
            if (errorName.equals("TimeoutError")) {
                res.setStatusCode(408);
                res.setTitle(String.valueOf(408));
                // The message is the 500 text followed by the error-code label and the title. The
                // title is read after setTitle, so a timeout ends in ":408]".
                res.setMessage(Cafe24SharedManager.getInstance().getString(R.string.error_response_message_500)  + "[" + Cafe24SharedManager.getInstance().getString(R.string.errorcode) + ":" + res.getTitle() + "]");
                failed = true;
            } else if (errorName.equals("NoConnectionError")) {
                // A missing connection is reported as 503, with the same message format as the
                // timeout.
                res.setStatusCode(503);
                res.setTitle(String.valueOf(503));
                res.setMessage(Cafe24SharedManager.getInstance().getString(R.string.error_response_message_500)  + "[" + Cafe24SharedManager.getInstance().getString(R.string.errorcode) + ":" + res.getTitle() + "]");
                failed = true;
            }
        }
        return failed;

    }
}
