/*
 * Parses a JSON API response for shop menu data, falling back to a cached response string when the
 * live one is missing, unparsable or reports a failure. parseResponse picks the source, checks the
 * response code, then runs the coupon box, link menu and customer-centre parsers. Each parser
 * fills a shared MenuLinkResult and writes its section back into the live result, first retrying
 * from the cached result and finally putting in a disabled stub. The callback then gets onResult,
 * or an error through sendError. handleFailure and the outer catch call parseResponse again with a
 * null live response to reuse the cache.
 */
package com.garnotra.ec.api.request;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.api.model.ResultMap;
import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser extends BaseResponseParser {

    private static final String TAG = "ResponseParser";

    public boolean parseResponse(String responseString, String cacheString, ApiClient.JsonResultCallback callBack) {
        JSONObject responseJsonObject = null;
        JSONObject cacheJsonObject = null;

        // responseString
        boolean isUseCache = false;
        // containsResponse decides whether a string is usable. The live response is preferred,
        // then the cache, and with neither the generic error 10000 is sent at once.
        if (AppUtils.getInstance().containsResponse(responseString)) {
            isUseCache = false;
        }
        // cacheString
        else {
            if (AppUtils.getInstance().containsResponse(cacheString)) {
                responseString = cacheString;
                isUseCache = true;
            } else {
                // fail
                sendError(10000, Cafe24SharedManager.getInstance().getString(R.string.error_response_message_500), callBack);
                return false;
            }
        }

        try {
            String tempString = responseString;
            // Only the live string is re-decoded: its chars are turned back into ISO-8859-1 bytes
            // and read as UTF-8. The cached string is used as it is.
            if (isUseCache == false) {
                tempString = new String(responseString.getBytes("8859_1"), "utf-8");
            }
            // response
            JSONObject jsonObject = new JSONObject(tempString);
            responseJsonObject = jsonObject.getJSONObject("response");
            jsonObject = null;

            // cache
            try {
                JSONObject cacheJson = new JSONObject(cacheString);
                cacheJsonObject = cacheJson.getJSONObject("response");
                cacheJson = null;
            } catch (Exception e) {
            }

            // Success means the code field is the string "200". Any other value, or no code at all
            // (optString gives ""), goes to handleFailure.
            if (responseJsonObject.optString("code").equals(String.valueOf(200))) {

                if (callBack != null) {
                    JSONObject result = responseJsonObject.getJSONObject("result");
                    JSONObject resultUseCache = getJsonObject(cacheJsonObject, "result");

                    ResultMap.MenuLinkResult menuLinkResult = new ResultMap.MenuLinkResult(); // 메뉴아이템 담아서 넘길 맵
                    // Each section parser has its own try, so an exception in one, including a
                    // runtime exception, does not stop the others or the callback.
                    try {
                        parseCouponBox(result, resultUseCache, menuLinkResult, isUseCache);
                    } catch (Exception e) {
                    }
                    try {
                        parseLinkMenu(result, resultUseCache, menuLinkResult, isUseCache);// menulink
                    } catch (Exception e) {
                    }
                    try {
                        parseCsCenter(result, resultUseCache, menuLinkResult, isUseCache);
                    } catch (Exception e) {
                    }

                    // The section parsers have already rewritten result in place, because
                    // JSONObject.put changes the object it is called on. The caller therefore sees
                    // the cache-copied or stub sections, not the raw ones.
                    callBack.onResult(menuLinkResult, wrapResponse(result));

                }

            } else {
                return handleFailure(cacheString, isUseCache, callBack, responseJsonObject);
            }

        } catch (Exception e) {

            // Any exception while reading the live string, such as invalid JSON or a missing
            // "response" key, restarts the parse from the cache. The recursive call does its own
            // reporting.
            if (isUseCache == false && cacheString != null) {
                parseResponse(null, cacheString, callBack);
                return false;
            }

            // Reached when the cache itself failed. If responseJsonObject is still null,
            // handleFailure's optString throws and the generic error 10000 is sent.
            handleFailure(cacheString, isUseCache, callBack, responseJsonObject);
        }

        if (isUseCache && responseString != null) {
            // After a cache-based parse, the text that was used is passed to logCrash.
            AppUtils.getInstance().logCrash(responseString.toString());
        }

        return true;
    }

    // #parseResponse
    private JSONObject parseCouponBox(JSONObject resultJsonObject, JSONObject resultUseCacheJsonObject, ResultMap.MenuLinkResult menuLinkResult, boolean isUseCache) {

        // Reads coupon_box from the live or the cached result and records coupon_is_used as "T" or
        // "F". On these handled paths the live result always ends up with a coupon_box section.
        try {
            JSONObject couponBoxJsonObjectResponse;
            if (isUseCache == false) {
                couponBoxJsonObjectResponse = resultJsonObject.getJSONObject("coupon_box");
            } else {
                couponBoxJsonObjectResponse = resultUseCacheJsonObject.getJSONObject("coupon_box");
            }

            // getString throws JSONException when is_used is missing, which leads to the fallback
            // below.
            String is_used = couponBoxJsonObjectResponse.getString("is_used");

            if (AppUtils.getInstance().isEmpty(is_used)) {
                throw new JSONException("Json Exception");
            } else {
                boolean booleanIsUsed = false;
                // Only "T", in either case, counts as used; any other non-empty value becomes "F".
                if (is_used.equalsIgnoreCase("T")) {
                    booleanIsUsed = true;
                } else {
                    booleanIsUsed = false;
                }

                menuLinkResult.put("coupon_is_used", booleanIsUsed ? "T" : "F");

                // When the data came from the cache, this copies the cached coupon_box into the
                // live result.
                resultJsonObject = resultJsonObject.put("coupon_box", couponBoxJsonObjectResponse);
            }
        } catch (JSONException e) {
            // retry with the cached result before falling back to a disabled entry
            if (isUseCache == false && resultUseCacheJsonObject != null) {
                // The retry passes isUseCache as true, so a second failure goes to the stub
                // instead of recursing again.
                resultJsonObject = parseCouponBox(resultJsonObject, resultUseCacheJsonObject, menuLinkResult, true);
                return resultJsonObject;
            }
            // Stub: the coupon box is reported as unused and replaced by {"is_used":"F"}.
            menuLinkResult.put("coupon_is_used", "F");
            JSONObject dummyJsonObject;
            try {
                dummyJsonObject = new JSONObject();
                dummyJsonObject.put("is_used", "F");
                resultJsonObject.put("coupon_box", dummyJsonObject);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

        return resultJsonObject;
    }

    private JSONObject parseLinkMenu(JSONObject resultJsonObject, JSONObject resultUseCacheJsonObject, ResultMap.MenuLinkResult menuLinkResult, boolean isUseCache) {
        // Follows the same live, then cache, then stub order as parseCouponBox, here for
        // link_menu. The list array is required even when is_used is not "T".
        try {
            // link menuget
            JSONObject linkMenuJsonObjectResponse;
            if (isUseCache == false) {
                linkMenuJsonObjectResponse = resultJsonObject.getJSONObject("link_menu");
            } else {
                linkMenuJsonObjectResponse = resultUseCacheJsonObject.getJSONObject("link_menu");
            }
            JSONArray linkMenuJsonArray = linkMenuJsonObjectResponse.getJSONArray("list");

            String is_used = linkMenuJsonObjectResponse.getString("is_used");

            if (AppUtils.getInstance().isEmpty(is_used)) {
                throw new JSONException("Json Excetpion");
            } else {
                boolean isLinkeuse = false;
                if (is_used.equalsIgnoreCase("T")) {
                    isLinkeuse = true;
                }

                // Equivalent to testing isLinkeuse directly.
                if ((isLinkeuse ? "T" : "F").equalsIgnoreCase("T")) {
                    ArrayList<ResultMap.KeyValue> menuLinks = new ArrayList<ResultMap.KeyValue>();

                    for (int i = 0; i < linkMenuJsonArray.length(); i++) {
                        JSONObject jsonObj = (JSONObject) linkMenuJsonArray.get(i);
                        String name = jsonObj.optString("name");
                        // name is read with optString but url with getString. An empty name, or a
                        // missing or empty url, aborts the whole list, so one bad entry discards
                        // every entry and triggers the cache retry.
                        String url = jsonObj.getString("url");

                        if (AppUtils.getInstance().isEmpty(name) || AppUtils.getInstance().isEmpty(url)) {
                            throw new JSONException("Json Exception");
                        } else {
                            menuLinks.add(new ResultMap.KeyValue(name, url));
                        }
                    }

                    // Set only when the menu is in use. An unused menu leaves menuLinks null,
                    // while the fallback path sets an empty list.
                    menuLinkResult.setMenuLinks(menuLinks);
                }

                menuLinkResult.put("title", linkMenuJsonObjectResponse.optString("title", Cafe24SharedManager.getInstance().getResources().getString(R.string.favorite)));

                resultJsonObject = resultJsonObject.put("link_menu", linkMenuJsonObjectResponse);

            }
        } catch (JSONException e) {
            if (isUseCache == false && resultUseCacheJsonObject != null) {
                resultJsonObject = parseLinkMenu(resultJsonObject, resultUseCacheJsonObject, menuLinkResult, true);
                return resultJsonObject;
            }

            // The fallback leaves an empty list and no title entry in the map.
            menuLinkResult.setMenuLinks(new ArrayList<ResultMap.KeyValue>());
            JSONObject dummyJsonObject;
            try {
                dummyJsonObject = new JSONObject();
                dummyJsonObject.put("is_used", "F");
                resultJsonObject.put("link_menu", dummyJsonObject);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return resultJsonObject;

    }

    private JSONObject parseCsCenter(JSONObject resultJsonObject, JSONObject resultUseCacheJsonObject, ResultMap.MenuLinkResult menuLinkResult, boolean isUseCache) {
        // Same pattern for cs_center: when it is in use, phone must be non-empty and is stored in
        // the map under cs_center.
        try {
            JSONObject csCenterJsonObjectResponse;
            if (isUseCache == false) {
                csCenterJsonObjectResponse = resultJsonObject.getJSONObject("cs_center");
            } else {
                csCenterJsonObjectResponse = resultUseCacheJsonObject.getJSONObject("cs_center");
            }

            String is_used = csCenterJsonObjectResponse.getString("is_used");

            if (AppUtils.getInstance().isEmpty(is_used)) {
                throw new JSONException("Json Exception");
            } else {
                boolean isUsed = false;
                if (is_used.equalsIgnoreCase("T")) {
                    isUsed = true;
                }

                if ((isUsed ? "T" : "F").equalsIgnoreCase("T")) {

                    // A missing or empty phone makes the whole section fall back, first to the
                    // cache and then to the stub.
                    String phone = csCenterJsonObjectResponse.getString("phone");

                    if (AppUtils.getInstance().isEmpty(phone)) {
                        throw new JSONException("Json Exception");
                    } else {
                        menuLinkResult.put("cs_center", phone);
                    }

                }

                resultJsonObject = resultJsonObject.put("cs_center", csCenterJsonObjectResponse);

            }
        } catch (JSONException e) {
            if (isUseCache == false && resultUseCacheJsonObject != null) {
                resultJsonObject = parseCsCenter(resultJsonObject, resultUseCacheJsonObject, menuLinkResult, true);
                return resultJsonObject;
            }

            // The stub path puts nothing in the map, so callers then find no cs_center key.
            JSONObject dummyJsonObject;
            try {
                dummyJsonObject = new JSONObject();
                dummyJsonObject.put("is_used", "F");
                resultJsonObject.put("cs_center", dummyJsonObject);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return resultJsonObject;

    }

    public boolean handleFailure(String cacheString, boolean isUseCache, ApiClient.JsonResultCallback callBack, JSONObject responseJsonObject) {
        // a usable cached response is parsed instead of reporting the error
        if (isUseCache == false) {
            if (AppUtils.getInstance().containsResponse(cacheString)) {
                parseResponse(null, cacheString, callBack);
                return false;
            }
        }

        try {
            // Reports the server's own code and message. A non-numeric code such as "E01", a
            // missing message or a null responseJsonObject all end in the generic error 10000
            // instead.
            sendError(Integer.parseInt(responseJsonObject.optString("code")), responseJsonObject.getString("message"), callBack);
        } catch (Exception e) {
            sendError(10000, Cafe24SharedManager.getInstance().getString(R.string.error_response_message_500), callBack);
        }

        return false;
    }
}
