/*
 * Interprets login and session-check responses and passes them to the caller's callbacks.
 * checkSession and checkLoginSession only test the raw body's length, passing it on or reporting
 * status 401. handleLogin parses the JSON, copies its fields into a ResultMap.ListResult when
 * rtn_code is a success code, and otherwise reports the server's code and message through
 * sendError.
 */
package com.garnotra.ec.api.request;

import android.util.Log;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.api.model.ResultMap;
import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.response.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler extends BaseResponseParser {

    @Override
    public boolean checkSession(String response, ApiClient.ResultCallback callback) {
        // Any body longer than ten characters counts as a live session and is passed through
        // unparsed; shorter or null bodies produce an ApiResponse with status 401 and no message.
        if (response != null && response.length() > 10) {
            callback.onSuccess(response);
        } else {
            ApiResponse apiResponse = new ApiResponse();
            apiResponse.setStatusCode(401);
            callback.onError(apiResponse);
        }
        return true;
    }

    public boolean handleLogin(String response, ApiClient.JsonResultCallback callback) {

        if (response != null && response.length() > 10) {

            try {
                JSONObject jsonObject = new JSONObject(response);

                Log.d("Login : ", jsonObject.optString("rtn_code"));

                // Codes 1100 through 1105 all count as a successful login. Every field is copied
                // with optString, so missing keys become empty strings rather than errors.
                if (jsonObject.optString("rtn_code").equals(String.valueOf(1100)) || jsonObject.optString("rtn_code").equals(String.valueOf(1101)) ||
                        jsonObject.optString("rtn_code").equals(String.valueOf(1102)) || jsonObject.optString("rtn_code").equals(String.valueOf(1103)) ||
                        jsonObject.optString("rtn_code").equals(String.valueOf(1105))|| jsonObject.optString("rtn_code").equals(String.valueOf(1104))) {
                    if (callback != null) {
                        ResultMap.ListResult result = new ResultMap.ListResult();

                        result.put("rtn_code", jsonObject.optString("rtn_code"));
                        result.put("rtn_msg", jsonObject.optString("rtn_msg"));
                        result.put("rtn_url", jsonObject.optString("rtn_url"));

                        result.put("type", jsonObject.optString("type"));

                        result.put("PHPSESSID", jsonObject.optString("PHPSESSID"));
                        result.put("PHPSESSVERIFY", jsonObject.optString("PHPSESSVERIFY"));

                        result.put("cafe_user_name",jsonObject.optString("cafe_user_name"));
                        result.put("is_sde", jsonObject.optString("is_sde"));
                        result.put("is_cache", jsonObject.optString("is_cache"));
                        result.put("group_no",jsonObject.optString("group_no"));
                        result.put("provider", jsonObject.optString("provider"));

                        result.put("benefit_mileage", jsonObject.optString("benefit_mileage"));



                        // action_event is optional: when it is absent, getJSONArray throws, the
                        // exception is swallowed, and the result is delivered without items.
                        try {
                            JSONArray array = jsonObject.getJSONArray("action_event");

                            if (array != null && array.length() > 0) {
                                ArrayList<ResultMap.ListResult.ListItem> list = new ArrayList<ResultMap.ListResult.ListItem>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = (JSONObject) array.get(i);
                                    String rtn_msg = item.optString("rtn_msg");
                                    String rtn_url = item.optString("rtn_url");

                                    // ListItem is an inner class, so each item is created through
                                    // the result instance.
                                    list.add(result.new ListItem(rtn_msg, rtn_url));
                                }
                                result.setItems(list);
                            }

                        } catch (JSONException ex) {}

                        callback.onResult(result, null);
                    }

                }
                else {
                    // Any other rtn_code is reported with 200 as the first argument, the code
                    // itself, and rtn_msg followed by the errorcode string and the code in
                    // brackets.
                    String code = jsonObject.getString("rtn_code");
                    sendError(200, code, jsonObject.getString("rtn_msg") + "["+Cafe24SharedManager.getInstance().getString(R.string.errorcode)+":"+code+"]", callback);
                    return false;
                }
            } catch (JSONException ex) {
                // Unparseable JSON sends error 10000 but, unlike the short-body case, still
                // returns true.
                sendError(10000, Cafe24SharedManager.getInstance().getString(R.string.error_response_message_500), callback);
            }
        } else {
            sendError(10000, Cafe24SharedManager.getInstance().getString(R.string.error_response_message_500), callback);
            return false;
        }
        return true;
    }

    @Override
    public boolean checkLoginSession(String response, ApiClient.ResultCallback callback) {
        // Same length test as checkSession, but the 401 response also carries the localized
        // 401/403 message.
        if (response != null && response.length() > 10) {
            callback.onSuccess(response);
        } else {
            ApiResponse apiResponse = new ApiResponse();
            apiResponse.setStatusCode(401);
            apiResponse.setMessage(Cafe24SharedManager.getInstance().getString(R.string.error_response_message_401_403));
            callback.onError(apiResponse);
        }
        return true;
    }
}
