/*
 * Checks a mileage response. On success it records the benefit mileage through the inherited
 * configStore, then reports an empty ShopResult to the callback; failures go to sendError.
 */
package com.garnotra.ec.api.request;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.api.model.ResultMap;
import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MileageHandler extends BaseResponseParser {

    private static final String TAG = "MileageHandler";

    public boolean handleMileageResponse(String response, ApiClient.JsonResultCallback callback) {


        JSONObject jsonResponse = null;


        if (!AppUtils.getInstance().containsResponse(response)) {
            sendError(10000, Cafe24SharedManager.getInstance().getString(R.string.error_response_message_500), callback);
            return false;
        }

        try {
            jsonResponse = new JSONObject(response).getJSONObject("response");

            ResultMap.ShopResult mallResult = new ResultMap.ShopResult();
            // Success is the exact string "0000"; a numeric 0 or any other value is treated as an
            // error.
            if (jsonResponse.get("code").equals("0000")) {
                if (callback != null) {

                    // The mileage is read only when configStore already holds a non-empty benefit
                    // mileage; a missing result or benefit_mileage is ignored and success is still
                    // reported.
                    if(!configStore.getBenefitMileage().isEmpty()) {
                        try {
                            JSONObject result = jsonResponse.getJSONObject("result");
                            String mileage = result.getString("benefit_mileage");

                            if (mileage != null && mileage.length() > 0)
                                configStore.markBenefitsReceived(mileage);

                        } catch (JSONException ex) {}
                    }


                    callback.onResult(mallResult, null);
                }

            } else {
                try {
                    // Non-numeric codes become 9999, and unparseable JSON becomes 10000; both
                    // carry the common network error text.
                    sendError(Integer.parseInt(jsonResponse.getString("code")),
                            jsonResponse.getString("message"),
                            callback);
                } catch (NumberFormatException e) {
                    sendError(9999, Cafe24SharedManager.getInstance().getString(R.string.common_network_error), callback);
                }

            }
        } catch (JSONException e) {
            sendError(10000, Cafe24SharedManager.getInstance().getString(R.string.common_network_error), callback);
        }

        // Returns true whenever the body passed containsResponse, even after an error was sent.
        return true;
    }
}
