/*
 * Turns a push-box response into PushBoxItem objects and the JSON array to return, falling back to
 * a backup body. handlePushListResponse chooses the live or backup body. parsePushList converts
 * each entry and retries once on the backup when an entry is incomplete. handleError either
 * re-runs the handler on the backup or sends the response's error, and backup-derived data is
 * passed to logCrash.
 */
package com.garnotra.ec.api.request;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.pushbox.message.PushBoxItem;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushListHandler extends BaseResponseParser {

    private static final String TAG = "PushListHandler";


    /**
     * Returns false only when both bodies fail containsResponse, after error 10000 has been sent.
     */
    public boolean handlePushListResponse(String response, String bakResponse, ApiClient.JsonResultCallback callback) {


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

            // As in the coupon and SNS handlers, only the live body is re-decoded from Latin-1 to
            // UTF-8; the backup body is already decoded text.
            if (!isBak) {
                response = new String(response.getBytes("8859_1"), "utf-8");
            }

            jsonResponse = new JSONObject(response).getJSONObject("response");

            // Backup parsing problems are ignored; jsonBakResponse stays null and getJsonArray
            // receives it as is.
            try {
                jsonBakResponse = new JSONObject(bakResponse).getJSONObject("response");
            } catch (Exception e) {
            }

            if (jsonResponse.optString("code").equals(String.valueOf(200))) {
                if (callback != null) {

                    JSONArray JsonArray = jsonResponse.getJSONArray("result");
                    JSONArray bakJsonArray = getJsonArray(jsonBakResponse, "result");

                    ArrayList<PushBoxItem> list = new ArrayList<PushBoxItem>();

                    // The array sent back is whatever parsePushList returns: the chosen array, the
                    // backup array after a retry, or a new empty array.
                    JsonArray = parsePushList(JsonArray, bakJsonArray, list, isBak);

                    callback.onResult(list, wrapResponse(JsonArray));
                }
            } else {
                handleError(bakResponse, isBak, callback, jsonResponse);
            }


        } catch (Exception e) {
            handleError(bakResponse, isBak, callback, null);
        }

        // When the backup was used from the start, the raw body is also logged here, on top of any
        // logging inside parsePushList.
        if(isBak && response != null) {
            AppUtils.getInstance().logCrash(response.toString());
        }

        return true;
    }

    /**
     * With isBak set, the backup array is walked instead of arrayResponse; list gets one item per
     * entry, or nothing if any entry is rejected.
     */
    private JSONArray parsePushList(JSONArray arrayResponse, JSONArray bakArrayResponse, ArrayList<PushBoxItem> list, boolean isBak) {
        JSONArray jsonArray = arrayResponse;
        JSONArray jsonResult = null;

        if (isBak) jsonArray = bakArrayResponse;


        try {

            if (jsonArray != null && jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    String pushNo = ((JSONObject) jsonArray.get(i)).getString("push_no");
                    // The shop number is read from the current session and parsed to an int again
                    // for every entry.
                    int shopNo = Integer.parseInt(ServiceFactory.obtainSession(Cafe24SharedManager.getInstance()).getShopNumber());
                    long timestamp = AppUtils.getInstance().parseDateToMillis(((JSONObject) jsonArray.get(i)).getString("ins_timestamp"));
                    String memberGroup = ((JSONObject) jsonArray.get(i)).getString("member_group");
                    String message = ((JSONObject) jsonArray.get(i)).getString("message_contents");

                    Boolean isSilent = false;

                    try {
                        isSilent = ((JSONObject) jsonArray.get(i)).getBoolean("is_silent");
                    } catch (Exception e) {}

                    // An empty push_no, a timestamp of 0 or a null member_group rejects the whole
                    // list rather than skipping the entry.
                    if (AppUtils.getInstance().isEmpty(pushNo)
                            || timestamp == 0
                            || memberGroup == null) {
                        list.clear();
                        throw new JSONException("Json Exception");
                    }

                    // Mapping: push_no to uid, shop number to sequence, member_group to token,
                    // message_contents to payload, and a fixed locale of "mall_news".
                    PushBoxItem boxItem = new PushBoxItem();
                    boxItem.setUid(pushNo);
                    boxItem.setSequence(shopNo);
                    boxItem.setTimestamp(timestamp);
                    boxItem.setToken(memberGroup);
                    boxItem.setLocale("mall_news");
                    boxItem.setPayloadJson(message);

                    list.add(boxItem);
                }

                jsonResult = jsonArray;
            } else { //검색결과 없음
                // A null or empty array yields an empty list and a new empty array, not an error.
                jsonResult = new JSONArray();
            }

        } catch (JSONException ex) {

            // On retry the returned array and list both come from the backup.
            if (!isBak && bakArrayResponse != null) {

                list.clear();
                jsonResult = parsePushList(arrayResponse, bakArrayResponse, list, true);
            } else {
                // Without a backup to retry, or on the backup pass itself, the caller receives an
                // empty array and an empty list.
                jsonResult = new JSONArray();
            }

        }
        //로그 전송
        if (isBak && jsonResult != null && jsonResult.length() > 0)
            AppUtils.getInstance().logCrash(jsonResult.toString());

        return jsonResult;
    }

    /**
     * Re-runs handlePushListResponse with a null live body only after a live-body failure whose
     * backup passes containsResponse. Otherwise it sends the response's code and message, or 10000
     * when jsonResponse is null or the code is non-numeric.
     */
    @Override
    public boolean handleError(String bakResponse, boolean isBak, ApiClient.JsonResultCallback callback, JSONObject jsonResponse) {


        if (!isBak) {
            if (AppUtils.getInstance().containsResponse(bakResponse)) {
                handlePushListResponse(null, bakResponse, callback);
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
