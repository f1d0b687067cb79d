package com.garnotra.ec.api;

import android.webkit.CookieManager;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.garnotra.ec.R;
import com.garnotra.ec.api.model.ParamMap;
import com.garnotra.ec.api.model.ResultMap;
import com.garnotra.ec.api.request.AppConfigLoader;
import com.garnotra.ec.api.request.CouponListHandler;
import com.garnotra.ec.api.request.LoginHandler;
import com.garnotra.ec.api.request.MileageHandler;
import com.garnotra.ec.api.request.PushListHandler;
import com.garnotra.ec.api.request.ResponseParser;
import com.garnotra.ec.api.request.SimpleResponseHandler;
import com.garnotra.ec.api.request.SnsListHandler;
import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.utils.AppUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * Sends the shop API requests: a multipart POST to "http://" + the settings' api_access_address +
 * path, with the settings' cookie and user-agent headers. Each answer goes to its parser in
 * api/request; for the requests whose parser takes a fallback (but the member's coupon box), the
 * cached copy from the api_cache table is handed over as that fallback, and the parser's wrapped
 * result is cached again. When the request fails and a cached copy exists, the parser reads the
 * cached copy instead.
 */
public class ApiClient extends NetworkErrorHandler {

    private static final String PATH_CONFIG = "/openapi/app/v2/config";
    private static final String PATH_LOGIN = "/openapi/app/v2/login";
    private static final String PATH_LOGIN_SSL = "/openapi/app/v2/loginssl";
    private static final String PATH_LOGIN_AUTH = "/openapi/app/v2/loginauth";
    private static final String PATH_LOGOUT = "/openapi/app/v2/logout";
    private static final String PATH_QMS = "/openapi/app/v2/qms";
    private static final String PATH_PUSH_CONFIG = "/openapi/app/v2/pushconfig";
    private static final String PATH_PUSH_HISTORY = "/openapi/app/v2/pushhistory";
    private static final String PATH_SETTING_INFO = "/openapi/app/v2/settinginfo";
    private static final String PATH_COUPON_BOX = "/openapi/app/v2/couponbox";
    private static final String PATH_SNS_LIST = "/openapi/app/v2/snslist";

    private static ApiClient instance;

    private final SettingsManager settings;

    private RequestQueue requestQueue;

    /**
     * Result of a request whose parser hands over an object. Failures arrive through onError,
     * which by default goes on to onFailure and then onResponse(ApiResponse); results arrive
     * through onSuccess, which by default goes on to onResponse(Object). A caller overrides the
     * form it uses.
     */
    public static abstract class ResultCallback {

        public void onSuccess(Object result) {
            onResponse(result);
        }

        public void onError(ApiResponse error) {
            onFailure(error);
        }

        public void onFailure(ApiResponse error) {
            onResponse(error);
        }

        public void onResponse(ApiResponse error) {
        }

        public void onResponse(Object result) {
        }
    }

    /**
     * What the parsers report to: onResult (or onSuccess for the app configuration) with the
     * result and the wrapped JSON that was used, or onError.
     */
    public static abstract class JsonResultCallback {

        public void onResult(Object result, JSONObject response) {
        }

        public void onSuccess(ResultMap.ShopResult result, JSONObject response) {
            onResult(result, response);
        }

        public void onError(ApiResponse error) {
        }
    }

    /** Feeds a live body (null when the request failed) and the cached copy to one parser. */
    private interface Parser {
        void parse(String body, String cache);
    }

    private ApiClient(SettingsManager settings) {
        this.settings = settings;
    }

    public static ApiClient getInstance(SettingsManager settings) {
        if (instance == null || instance.settings != settings) {
            instance = new ApiClient(settings);
        }
        return instance;
    }

    /** App and shop configuration, parsed by AppConfigLoader into a ShopResult (onSuccess). */
    public void requestAppConfig(final JsonResultCallback callback) {
        final String url = url(PATH_CONFIG);
        final JsonResultCallback result = caching(url, callback);
        post(url, new HashMap<String, String>(), true, (body, cache) -> new AppConfigLoader().parseResponse(body, cache, result), result);
    }

    /** Step one of the member login: onSuccess gets the raw body, the authssl token. */
    public void loginWithCredentials(ParamMap.ParamMapTwo params, final ResultCallback callback) {
        post(url(PATH_LOGIN), params, false, (body, cache) -> new LoginHandler().checkSession(body, callback), forward(callback));
    }

    /** Step two of the member login (authssl, request_mode): onSuccess gets a ListResult. */
    public void loginWithSslString(ParamMap.Params params, final ResultCallback callback) {
        final JsonResultCallback result = forward(callback);
        post(url(PATH_LOGIN_SSL), params, false, (body, cache) -> new LoginHandler().handleLogin(body, result), result);
    }

    /** Login from the web's auth string: onSuccess gets the raw body with user_id and user_pw. */
    public void loginWithAuthString(ParamMap.AuthParams params, final ResultCallback callback) {
        post(url(PATH_LOGIN_AUTH), params, false, (body, cache) -> new LoginHandler().checkLoginSession(body, callback), forward(callback));
    }

    public void logout(final ResultCallback callback) {
        final JsonResultCallback result = forward(callback);
        post(url(PATH_LOGOUT), new HashMap<String, String>(), false, (body, cache) -> new SimpleResponseHandler().handleSimpleResponse(body, result), result);
    }

    /** Benefit coupon request (code COUPON_FOR_INSTALLATION / COUPON_FOR_ACCEPTING_PUSH). */
    public void requestQms(String code, final ResultCallback callback) {
        final JsonResultCallback result = forward(callback);
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        post(url(PATH_QMS), params, false, (body, cache) -> new MileageHandler().handleMileageResponse(body, result), result);
    }

    /** Saves the push settings; the device's push token goes with them when there is one. */
    public void setPushConfig(ParamMap.ParamMapOne params, final ResultCallback callback) {
        final JsonResultCallback result = forward(callback);
        if (settings.getPushToken() != null) {
            params.put("push_token", settings.getPushToken());
        }
        post(url(PATH_PUSH_CONFIG), params, false, (body, cache) -> new SimpleResponseHandler().handleSimpleResponse(body, result), result);
    }

    /**
     * Push history: onSuccess gets an ArrayList of PushBoxItem. A delivered list stores the time
     * (as the truncated int BaseActivity.checkPushHistory compares) under the path's counter.
     */
    public void requestPushHistory(String offset, final ResultCallback callback) {
        final String url = url(PATH_PUSH_HISTORY);
        final JsonResultCallback result = caching(url, forward(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                settings.setCounters(new String[]{PATH_PUSH_HISTORY}, Long.valueOf(AppUtils.getInstance().currentTimeMillis()).intValue());
                callback.onSuccess(data);
            }

            @Override
            public void onError(ApiResponse error) {
                callback.onError(error);
            }
        }));
        Map<String, String> params = new HashMap<String, String>();
        params.put("offset", offset);
        post(url, params, true, (body, cache) -> new PushListHandler().handlePushListResponse(body, cache, result), result);
    }

    /** Settings-screen info: onSuccess gets a MenuLinkResult. */
    public void requestSettingInfo(final ResultCallback callback) {
        final String url = url(PATH_SETTING_INFO);
        final JsonResultCallback result = caching(url, forward(callback));
        post(url, new HashMap<String, String>(), true, (body, cache) -> new ResponseParser().parseResponse(body, cache, result), result);
    }

    /** Coupon box: onSuccess gets a CouponResult. It is the member's own, so no copy is kept. */
    public void requestCouponBox(final ResultCallback callback) {
        final String url = url(PATH_COUPON_BOX);
        final JsonResultCallback result = forward(callback);
        post(url, new HashMap<String, String>(), false, (body, cache) -> new CouponListHandler().handleCouponResponse(body, cache, result), result);
    }

    /** SNS login buttons: onSuccess gets an ArrayList of MenuResult. */
    public void requestSnsLoginList(final ResultCallback callback) {
        final String url = url(PATH_SNS_LIST);
        final JsonResultCallback result = caching(url, forward(callback));
        post(url, new HashMap<String, String>(), true, (body, cache) -> new SnsListHandler().handleSnsResponse(body, cache, result), result);
    }

    private String url(String path) {
        return "http://" + settings.getApiAccessAddress() + path;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Cafe24SharedManager.getContext());
        }
        return requestQueue;
    }

    /** Hands a parser's result and error to a ResultCallback. */
    private JsonResultCallback forward(final ResultCallback callback) {
        return new JsonResultCallback() {
            @Override
            public void onResult(Object result, JSONObject response) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(ApiResponse error) {
                callback.onError(error);
            }
        };
    }

    /** Keeps the wrapped JSON a parser used in api_cache for the url, then passes everything on. */
    private JsonResultCallback caching(final String url, final JsonResultCallback callback) {
        return new JsonResultCallback() {
            @Override
            public void onResult(Object result, JSONObject response) {
                if (response != null) {
                    settings.saveApiCache(url, response.toString());
                }
                callback.onResult(result, response);
            }

            @Override
            public void onSuccess(ResultMap.ShopResult result, JSONObject response) {
                if (response != null) {
                    settings.saveApiCache(url, response.toString());
                }
                callback.onSuccess(result, response);
            }

            @Override
            public void onError(ApiResponse error) {
                callback.onError(error);
            }
        };
    }

    /**
     * Sends the form fields (plus mall_id and shop_no) as a multipart POST. The answer's Set-Cookie
     * values go to the WebView cookie store under the url addCookieHeaders reads, so the next
     * request carries them.
     */
    private void post(final String url, Map<String, String> params, final boolean cached, final Parser parser, final JsonResultCallback callback) {
        Map<String, String> fields = new HashMap<String, String>(params);
        fields.put("mall_id", settings.getMallId());
        fields.put("shop_no", params.containsKey("shop_no") ? params.get("shop_no") : settings.getShopNumber());

        MultipartEntity entity = new MultipartEntity();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() != null) {
                entity.addPart(field.getKey(), new StringBody(field.getValue(), ContentType.create("text/plain", StandardCharsets.UTF_8)));
            }
        }
        final String cookieUrl = Cafe24SharedManager.getInstance().getString(R.string.domain, settings.getApiAccessAddress());

        MultipartRequest request = new MultipartRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                parser.parse(body, cached ? settings.loadApiCache(url) : null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String cache = cached ? settings.loadApiCache(url) : null;
                if (cache != null) {
                    parser.parse(null, cache);
                    return;
                }
                ApiResponse response = new ApiResponse();
                if (!handleVolleyError(error, response)) {
                    response.setStatusCode(error.networkResponse != null ? error.networkResponse.statusCode : 10000);
                    response.setTitle(String.valueOf(response.getStatusCode()));
                    response.setMessage(Cafe24SharedManager.getInstance().getString(R.string.error_response_message_500));
                }
                callback.onError(response);
            }
        }, entity) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                settings.addCookieHeaders(headers);
                // No stored cookie gives a null Cookie value, which is not sent.
                headers.values().remove(null);
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if (response.allHeaders != null) {
                    for (Header header : response.allHeaders) {
                        if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                            CookieManager.getInstance().setCookie(cookieUrl, header.getValue());
                        }
                    }
                }
                return super.parseNetworkResponse(response);
            }
        };
        getRequestQueue().add(request);
    }
}
