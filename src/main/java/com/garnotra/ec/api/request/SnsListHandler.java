/*
 * Builds SNS menu entries as ResultMap.MenuResult from a response, using a backup body when the
 * live one is rejected or incomplete. handleSnsResponse parses the envelope in its own step, so a
 * parse failure goes straight to handleError. parseSnsList URL-decodes and validates each entry,
 * with one retry on the backup. handleError re-runs the handler on the backup or reports an error.
 */
package com.garnotra.ec.api.request;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.api.model.ResultMap;
import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.utils.AppUtils;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsListHandler extends BaseResponseParser {

    private static final String TAG = "SnsListHandler";

    /**
     * Returns false only when neither body passes containsResponse; each later failure goes to
     * handleError and still returns true.
     */
    public boolean handleSnsResponse(String response, String bakResponse, ApiClient.JsonResultCallback callback) {


        JSONObject jsonResponse = null;
        JSONObject jsonBakResponse = null;
        boolean isBak = false;


        if (!AppUtils.getInstance().containsResponse(response)) {
            if (!AppUtils.getInstance().containsResponse(bakResponse)) {
                sendError(10000, Cafe24SharedManager.getInstance().getString(R.string.error_response_message_500), callback);
                return false;
            }
            response = bakResponse;
            isBak = true;
        }

        try {

            if (!isBak) {
                response = new String(response.getBytes("8859_1"), "utf-8");
            }

            jsonResponse = new JSONObject(response).getJSONObject("response");

        } catch (Exception e) {
            // jsonResponse may still be null here, so handleError then either retries on the
            // backup or sends the generic 10000 error.
            handleError(bakResponse, isBak, callback, jsonResponse);
            return true;
        }

        try {
            jsonBakResponse = new JSONObject(bakResponse).getJSONObject("response");
        } catch (Exception e) {
        }

        try {

            if (jsonResponse.optString("code").equals(String.valueOf(200))) {
                if (callback != null) {

                    JSONArray JsonArray = jsonResponse.getJSONArray("result");
                    JSONArray bakJsonArray = getJsonArray(jsonBakResponse, "result");

                    ArrayList<ResultMap.MenuResult> list = new ArrayList<ResultMap.MenuResult>();

                    // An empty live result skips parseSnsList, so the backup is not consulted and
                    // the callback gets an empty list with that empty array.
                    if (JsonArray.length() > 0)
                        JsonArray = parseSnsList(JsonArray, bakJsonArray, list, isBak);

                    callback.onResult(list, wrapResponse(JsonArray));

                }
            } else {
                handleError(bakResponse, isBak, callback, jsonResponse);
            }


        } catch (Exception e) {
            handleError(bakResponse, isBak, callback, jsonResponse);
            return true;
        }


        return true;
    }


    private JSONArray parseSnsList(JSONArray arrayResponse, JSONArray bakArrayResponse, ArrayList<ResultMap.MenuResult> list, boolean isBak) {
        JSONArray jsonArray = arrayResponse;
        JSONArray jsonResult = null;

        // On the backup pass, only the backup array is read; arrayResponse is just carried along.
        if (isBak) jsonArray = bakArrayResponse;


        try {
            if (jsonArray != null && jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    String sns = ((JSONObject) jsonArray.get(i)).getString("sns");
                    String url = ((JSONObject) jsonArray.get(i)).getString("url");
                    String text = ((JSONObject) jsonArray.get(i)).getString("text");
                    String text_color_hex = ((JSONObject) jsonArray.get(i)).getString("text_color_hex");
                    // background_image_url is an object whose "android" key holds the image
                    // address. A missing key throws and, like every failure here, is caught by the
                    // broad catch below.
                    String background_image_url = ((JSONObject) jsonArray.get(i)).getJSONObject("background_image_url").getString("android");

                    // Each value except sns is URL-decoded as UTF-8 before the emptiness check, so
                    // "%23" becomes "#" and "+" becomes a space.
                    url = URLDecoder.decode(url, "utf-8");
                    text = URLDecoder.decode(text, "utf-8");
                    text_color_hex = URLDecoder.decode(text_color_hex, "utf-8");
                    background_image_url = URLDecoder.decode(background_image_url, "utf-8");

                    // One entry with any empty field clears the list and throws, so the whole
                    // array is retried on the backup or replaced by an empty one.
                    if (AppUtils.getInstance().isEmpty(sns)
                            || AppUtils.getInstance().isEmpty(url)
                            || AppUtils.getInstance().isEmpty(text)
                            || AppUtils.getInstance().isEmpty(text_color_hex)
                            || AppUtils.getInstance().isEmpty(background_image_url)
                            ) {
                        list.clear();
                        throw new Exception("Json Exception");
                    }

                    list.add(new ResultMap.MenuResult(
                            sns,
                            url,
                            text,
                            text_color_hex,
                            background_image_url
                    ));
                }
                jsonResult = jsonArray;
            } else { //검색결과 없음
                jsonResult = new JSONArray();
            }

        } catch (Exception ex) {
            if (!isBak && bakArrayResponse != null) {

                list.clear();
                // The retry returns the backup array, refills list from it and does its own
                // logging.
                jsonResult = parseSnsList(arrayResponse, bakArrayResponse, list, true);
            } else {
                jsonResult = new JSONArray();
            }

        }
        //로그 전송
        if (isBak && jsonResult != null)
            AppUtils.getInstance().logCrash(jsonResult.toString());

        // Returns the parsed array, the backup's array after a retry, or an empty array. The
        // logging above runs on every backup pass, even when the result is empty.
        return jsonResult;
    }


    /**
     * A live-body failure whose backup passes containsResponse re-runs handleSnsResponse with a
     * null live body. Otherwise the response's code and message are sent, or 10000 when
     * jsonResponse is null or the code is non-numeric.
     */
    @Override
    public boolean handleError(String bakResponse, boolean isBak, ApiClient.JsonResultCallback callback, JSONObject jsonResponse) {


        if (!isBak) {
            if (AppUtils.getInstance().containsResponse(bakResponse)) {
                handleSnsResponse(null, bakResponse, callback);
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
