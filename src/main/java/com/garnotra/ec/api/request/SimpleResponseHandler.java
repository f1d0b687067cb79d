/*
 * Reads a flat JSON body with code and message, and reports either an empty ShopResult or an error
 * through sendError.
 */
package com.garnotra.ec.api.request;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.api.model.ResultMap;
import com.garnotra.ec.application.Cafe24SharedManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleResponseHandler extends BaseResponseParser {

    private static final String TAG = SimpleResponseHandler.class.getSimpleName();

    public boolean handleSimpleResponse(String response, ApiClient.JsonResultCallback callback) {

        try {
            JSONObject jsonObject = new JSONObject(response);

            ResultMap.ShopResult mallResult = new ResultMap.ShopResult();
            // Only an integer 200 matches here. A string "200" fails this equals check and is sent
            // as error 200 with the body's message.
            if (jsonObject.get("code").equals(200)) {
                if (callback != null) {
                    callback.onResult(mallResult, null);
                }
            } else {
                try {
                    sendError(Integer.parseInt(jsonObject.getString("code")), jsonObject.getString("message"), callback);
                } catch (NumberFormatException e) {
                    sendError(9999, Cafe24SharedManager.getInstance().getString(R.string.common_network_error), callback);
                }

            }

            // Returns true once the JSON parses, whatever the code; it returns false only after
            // the 10000 parse error.
            return true;
        } catch (JSONException ex) {
            sendError(10000, Cafe24SharedManager.getInstance().getString(R.string.error_response_message_500), callback);
        }


        return false;
    }

}
