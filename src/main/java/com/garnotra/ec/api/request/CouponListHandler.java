/*
 * Turns a coupon-box response into a ResultMap.CouponResult and the JSON to hand back, with a
 * backup body as fallback. handleCouponResponse uses the live body, or the backup when
 * containsResponse rejects the live one. parseCoupons builds Coupon objects and retries once on
 * the backup when an entry is incomplete. handleError either re-runs the whole handler on the
 * backup or reports through sendError, so results and errors reach the same callback.
 */
package com.garnotra.ec.api.request;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.api.model.ResultMap;
import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.coupon.model.Coupon;
import com.garnotra.ec.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListHandler extends BaseResponseParser {

    private static final String TAG = "CouponListHandler";


    /**
     * Returns false only when neither body passes containsResponse; every later path returns true,
     * including those that end in sendError through handleError.
     */
    public boolean handleCouponResponse(String response, String bakResponse, ApiClient.JsonResultCallback callback) {

        JSONObject jsonResponse = null;
        JSONObject jsonBakResponse = null;
        boolean isBak = false;

        if (!AppUtils.getInstance().containsResponse(response)) {
            if (!AppUtils.getInstance().containsResponse(bakResponse)) {
                sendError(10000, Cafe24SharedManager.getInstance().getString(R.string.error_response_message_500), callback);
                return false;
            }
            // From here isBak marks that the backup is being parsed, which skips the re-decoding
            // below and stops handleError from retrying again.
            response = bakResponse;
            isBak = true;
        }

        try {

            if (!isBak) {
                // Turns the live body's characters back into Latin-1 bytes and decodes those bytes
                // as UTF-8, repairing text whose UTF-8 bytes were read as Latin-1.
                response = new String(response.getBytes("8859_1"), "utf-8");
            }

            jsonResponse = new JSONObject(response).getJSONObject("response");

            // A missing or malformed backup is tolerated: jsonBakResponse stays null and is passed
            // to getJsonObject as is.
            try {
                jsonBakResponse = new JSONObject(bakResponse).getJSONObject("response");
            } catch (Exception e) {
            }


            // Success is the code string "200"; any other code, or a missing one that optString
            // turns into "", goes to handleError with the parsed response.
            if (jsonResponse.optString("code").equals(String.valueOf(200))) {
                if (callback != null) {
                    JSONObject couponBox = jsonResponse.getJSONObject("result");
                    JSONObject bakCouponBox = getJsonObject(jsonBakResponse, "result");

                    ResultMap.CouponResult couponResult = new ResultMap.CouponResult();

                    couponBox = parseCoupons(couponBox, bakCouponBox, couponResult, isBak);

                    callback.onResult(couponResult, wrapResponse(couponBox));
                }
            } else {
                handleError(bakResponse, isBak, callback, jsonResponse);
            }
        } catch (Exception e) {
            handleError(bakResponse, isBak, callback, null);
        }

        return true;
    }


    /**
     * Fills couponResult only when the chosen box has is_used "T"; otherwise the list stays empty
     * and couponBox is returned unchanged.
     */
    private JSONObject parseCoupons(JSONObject couponBox, JSONObject bakCouponBox, ResultMap.CouponResult couponResult, boolean isBak) {

        JSONObject jsonResult = couponBox;
        boolean isUsed = false;
        JSONArray jsonArray = null;

        try {

            if (!isBak) {
                isUsed = couponBox.get("is_used").equals("T");
                if (isUsed) jsonArray = couponBox.getJSONArray("list");

            } else {
                isUsed = bakCouponBox.get("is_used").equals("T");
                if (isUsed) jsonArray = bakCouponBox.getJSONArray("list");
            }



            if (isUsed) {
                ArrayList<Coupon> list = new ArrayList<Coupon>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = (JSONObject) jsonArray.get(i);
                    String coupon_no = item.getString("coupon_no");
                    String coupon_name = item.getString("coupon_name");
                    String benefit_value = item.getString("benefit_value");
                    String period = item.getString("period");
                    String url = item.getString("url");

                    // One incomplete coupon rejects the whole list: the result is cleared and the
                    // catch below picks a backup retry or an empty result.
                    if (AppUtils.getInstance().isEmpty(coupon_no)
                            || AppUtils.getInstance().isEmpty(coupon_name)
                            || AppUtils.getInstance().isEmpty(benefit_value)
                            || AppUtils.getInstance().isEmpty(period)
                            || AppUtils.getInstance().isEmpty(url)
                            ) {
                        couponResult.clear();
                        throw new JSONException("Json Exception");
                    }

                    list.add(new Coupon(
                            coupon_no,
                            coupon_name,
                            benefit_value,
                            period,
                            url
                    ));
                }
                couponResult.setCoupons(list);
                // Example: a primary item has an empty url, so parsing throws; the retry reads the
                // backup's list, writes it under "list" in the primary couponBox and returns that
                // object.
                jsonResult = couponBox.put("list", jsonArray);
            }

        } catch (JSONException ex) {

            // A primary failure with a backup present clears partial data and retries once on the
            // backup, whose result is returned.
            if (!isBak && bakCouponBox != null) {

                couponResult.clear();
                // The recursive call logs the backup result itself; this frame has isBak false and
                // logs nothing.
                jsonResult = parseCoupons(couponBox, bakCouponBox, couponResult, true);

            } else {
                // With no backup left, the caller gets {"is_used":"F"} and an empty CouponResult.
                try {
                    JSONObject noDataResult = new JSONObject();
                    noDataResult.put("is_used", "F");
                    jsonResult = noDataResult;

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        //로그 전송
        if (isBak && jsonArray != null && jsonArray.length() > 0)
            AppUtils.getInstance().logCrash(jsonResult.toString());

        return jsonResult;
    }

    /**
     * Retries only after a live-body failure whose backup passes containsResponse, by re-running
     * handleCouponResponse with a null live body. Otherwise it sends the response's code and
     * message, or 10000 when jsonResponse is null or the code is not numeric.
     */
    @Override
    public boolean handleError(String bakResponse, boolean isBak, ApiClient.JsonResultCallback callback, JSONObject jsonResponse) {

        if (!isBak) {
            if (AppUtils.getInstance().containsResponse(bakResponse)) {
                handleCouponResponse(null, bakResponse, callback);
                return false;
            }
        }

        try {
            sendError(Integer.parseInt(jsonResponse.optString("code")),
                    jsonResponse.getString("message"),
                    callback);
        } catch (Exception e) {
            sendError(10000, Cafe24SharedManager.getInstance().getString(R.string.error_response_message_500), callback);
        }
        return false;
    }
}
