/*
 * Turns the app-configuration API body into a ShopResult plus a normalized JSON copy, and hands
 * both to a JsonResultCallback. parseResponse uses the custom body when it passes containsResponse
 * and otherwise the default body. It then runs eleven section parsers in a fixed order. Each
 * section except the popup reads its key, retries once from the default body's result on failure,
 * and finally writes hard-coded defaults. Most sections put what they settled on back into the
 * same result JSONObject, so the wrapped copy sent to onSuccess matches the ShopResult. Error
 * paths go through handleError, which can restart parsing from the default body, and through
 * sendError inherited from BaseResponseParser.
 */
package com.garnotra.ec.api.request;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.api.model.ResultMap.ShopResult;
import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.bottombar.MenuItem;
import com.garnotra.ec.multishop.model.ShopInfo;
import com.garnotra.ec.popup.PopupInfo;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.utils.AppUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses configStore, sendError, getJsonObject and wrapResponse from BaseResponseParser, and
 * overrides its handleError so that a failed custom body can be parsed again from the default
 * body.
 */
public class AppConfigLoader extends BaseResponseParser {
    private static final String TAG = "AppConfigLoader";

    /**
     * Returns true after onSuccess has run, and also on a 200 response when callback is null.
     * Every error path returns false. defaultResponse serves twice: as the backup body, and,
     * parsed separately, as the source of fallbackRes that the sections fall back to. The section
     * parsers mutate both result and jsonResultObject, so the JSON passed to onSuccess carries any
     * defaults they filled in.
     */
    public boolean parseResponse(String customResponse, String defaultResponse, ApiClient.JsonResultCallback callback) {

        String response = customResponse;
        // True when the default body has become the primary body. It skips the UTF-8 re-decoding,
        // makes the sections read straight from fallbackRes, turns off their per-section retry,
        // and makes them log the section they used via logCrash.
        boolean bIsAbnormalResponse = false;

        // custom response가 비정상적인 응답일 경우, default response로 성공적인 응답이 있는지 체크
        if (!AppUtils.getInstance().containsResponse(response)) {
            if (AppUtils.getInstance().containsResponse(defaultResponse))
                response = defaultResponse;

            //모두 비정상적인 응답일 경우 -> 에러 보낸다.
            else {
                String msg = Cafe24SharedManager.getInstance().getString(R.string.error_response_message_500);
                // The callback gets status code 200 with the error_response_message_500 string,
                // and nothing is parsed.
                sendError(200, msg, callback);
                return false;
            }

            // Reached only when the default body has replaced the custom one.
            bIsAbnormalResponse = true;
        }

        try {
            if (!bIsAbnormalResponse) {
                // Turns the custom body's characters back into bytes as ISO-8859-1 and reads those
                // bytes as UTF-8, so text that had been decoded as Latin-1 gets its multi-byte
                // characters back. The default body is not re-decoded.
                response = new String(response.getBytes("8859_1"), "UTF8");
            }

            JSONObject root = new JSONObject(response);
            // A missing "response" object throws here and lands in the outer catch, which calls
            // handleError with a null JSON object.
            JSONObject jsonResponseObject = root.getJSONObject("response");

            // 기본 응답 파싱
            JSONObject fallbackRes;
            // The default body is parsed on its own, so a malformed or null defaultResponse only
            // leaves fallbackRes null. That turns off the sections' retries instead of failing the
            // whole parse.
            try {
                JSONObject defaultRoot = new JSONObject(defaultResponse);
                fallbackRes = defaultRoot.getJSONObject("response");
            } catch (Exception e) {
                fallbackRes = null;
            }

            // Filled in place by each section parser; this same instance reaches onSuccess.
            ShopResult result = new ShopResult();

            // equals compares against Integer 200, so this branch is taken only when "code" is the
            // JSON number 200. A quoted "200" or any other value goes to handleError.
            if (jsonResponseObject.get("code").equals(HttpURLConnection.HTTP_OK)) {
                // With no callback nothing is parsed, but the method still returns true.
                if (callback != null) {
                    JSONObject jsonResultObject = null;


                    // A missing "result" throws here and reaches the outer catch.
                    jsonResultObject = jsonResponseObject.getJSONObject("result");

                    // default response의 result 객체
                    JSONObject fallbackResult = getJsonObject(fallbackRes, "result");

                    //App JSON Parsing
                    try {
                        // Each section runs in its own try block. An exception that escapes one
                        // parser leaves that section's fields unset but does not stop the later
                        // sections or the onSuccess call.
                        parseAppSection(jsonResultObject, fallbackResult, result, bIsAbnormalResponse);
                    } catch (Exception e) {}

                    //Mall Name JSON Parsing
                    try {
                        parseMallSection(jsonResultObject, fallbackResult, result, bIsAbnormalResponse);
                    } catch (Exception e) {}

                    //Tab Menu JSON Parsing
                    try {
                        parseTabMenuSection(jsonResultObject, fallbackResult, result, bIsAbnormalResponse);
                    } catch (Exception e) {}

                    //Splash JSON Parsing
                    try {
                        parseSplashSection(jsonResultObject, fallbackResult, result, bIsAbnormalResponse);
                    } catch (Exception e) {}

                    //Popup JSON Parsing
                    try {
                        // The popup has no fallback and reads only the chosen result object.
                        parsePopup( jsonResultObject, result );
                    } catch (Exception e) {}

                    //Provide Benefit JSON parsing
                    try {
                        parseProvideBenefitSection(jsonResultObject, fallbackResult, result, bIsAbnormalResponse);
                    } catch (Exception e) {}


                    //Mileage JSON parsing
                    try {
                        parseMileageBenefitSection(jsonResultObject, fallbackResult, result, bIsAbnormalResponse);
                    } catch (Exception e) {}


                    //Multi Shop JSON parsing
                    try {
                        parseMultiShopSection(jsonResultObject, fallbackResult, result, bIsAbnormalResponse);
                    } catch (Exception e) {}


                    //App Config JSON parsing
                    try {
                        parseAppConfigSection(jsonResultObject, fallbackResult, result, bIsAbnormalResponse);
                    } catch (Exception e) {}

                    //Start Page Push Config JSON parsing
                    try {
                        parseStartPagePushSection(jsonResultObject, fallbackResult, result, bIsAbnormalResponse);
                    } catch (Exception e) {}

                    //Status Bar JSON parsing
                    try {
                        parseStatusBarSection(jsonResultObject, fallbackResult, result, bIsAbnormalResponse);
                    } catch (Exception e) {}

                    // result 객체를 응답 형태의 JSON Object로 감싸서 전달
                    JSONObject normalResJson = wrapResponse(jsonResultObject);

                    // An exception thrown inside onSuccess is also caught by the outer catch and
                    // routed to handleError.
                    callback.onSuccess(result, normalResJson);
                }
            } else {
                // handleError in this class always returns false, and it may first re-run the
                // whole parse from defaultResponse.
                return handleError(defaultResponse, bIsAbnormalResponse, callback, jsonResponseObject);
            }
        } catch (Exception e) {
            // With a null JSON object, handleError can only restart from the default body or
            // report code 10000.
            handleError(defaultResponse, bIsAbnormalResponse, callback, null);
            return false;
        }

        // 비정상적인 응답을 Crash 로그로 남김
        if (bIsAbnormalResponse && response != null) {
            // Logs the body that was used in place of the custom one. The error paths above return
            // before reaching this.
            AppUtils.getInstance().logCrash(response);
        }

        return true;
    }

    // App Parsing 섹션
    private boolean parseAppSection(JSONObject jsonResultObject, JSONObject fallbackRes, ShopResult result, boolean bIsAbnormalResponse) {
        // On the retry call the section is read from fallbackRes and written into the object
        // passed to onSuccess.
        JSONObject jsonApp = !bIsAbnormalResponse ? jsonResultObject : fallbackRes;
        // Requires service_status, current_version and update_type. On a normal call, failure
        // triggers one retry against fallbackRes. A retry call, or a normal call with no
        // fallbackRes, writes defaults: status "4", the stored app version (or "10.0.10000" when
        // that is null) and update type "S". Unlike the other sections this catch takes any
        // Exception, so a NullPointerException here also leads to the defaults.
        JSONObject appObject = null;

        try {
            appObject = jsonApp.getJSONObject("app");

            String serviceStatus = appObject.getString("service_status");
            String version = appObject.getString("current_version");
            String updateType = appObject.getString("update_type");
            // Collapses to two codes: "f" or "F" becomes "F", and anything else, such as "X" or
            // "", becomes "S".
            updateType = updateType.equalsIgnoreCase("F") ? "F" : "S";

            if (AppUtils.getInstance().isEmpty(serviceStatus)
                    || AppUtils.getInstance().isEmpty(version)
                    || AppUtils.getInstance().isEmpty(updateType)) {
                throw new Exception("Json Exception");
            }

            result.put("service_status", serviceStatus);
            result.put("current_version", version);
            result.put("update_type", updateType);

            jsonResultObject.put("app", appObject);
        } catch (Exception e) {
            if (!bIsAbnormalResponse && fallbackRes != null) {
                parseAppSection(jsonResultObject, fallbackRes, result, true);
                // false marks that the values came from the retry call, which has already written
                // both result and the JSON.
                return false;
            } else {
                String version = configStore.getAppVersion();
                if (version == null)
                    version = "10.0.10000";

                result.put("service_status", "4");
                result.put("current_version", version);
                result.put("update_type", "S");

                try {
                    appObject = new JSONObject();
                    appObject.put("service_status", "4");
                    appObject.put("current_version", version);
                    appObject.put("update_type", "S");

                    jsonResultObject.put("app", appObject);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        // Only the retry call or an abnormal-mode call logs the section it ended with, including
        // defaults it built.
        if (bIsAbnormalResponse && appObject != null)
            AppUtils.getInstance().logCrash(appObject.toString());

        return true;
    }

    // Mall Name Parsing 섹션
    private boolean parseMallSection(JSONObject jsonResultObject, JSONObject fallbackRes, ShopResult result, boolean bIsAbnormalResponse) {

        // Requires a non-empty mall_name. On failure it retries once from fallbackRes, then falls
        // back to the stored app name.
        JSONObject mallObject = null;

        try {
            // Chooses the source by mode: a normal call reads the primary result, while an
            // abnormal or retry call reads fallbackRes. The sections below follow the same rule.
            mallObject = !bIsAbnormalResponse ? jsonResultObject.getJSONObject("mall") : fallbackRes.getJSONObject("mall");

            String mallName = mallObject.getString("mall_name");

            if (AppUtils.getInstance().isEmpty(mallName)) {
                throw new JSONException("Json Exception");
            }

            result.put("mall_name", mallName);

            jsonResultObject.put("mall", mallObject);
        } catch (JSONException e) {
            if (!bIsAbnormalResponse && fallbackRes != null) {
                parseMallSection(jsonResultObject, fallbackRes, result, true);
                return false;
            } else {
                String mallName;

                try {
                    // Only a NullPointerException is caught here; it gives "plusmall".
                    mallName = configStore.getAppName();
                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                    mallName = "plusmall";
                }

                result.put("mall_name", mallName);

                try {
                    mallObject = new JSONObject();
                    mallObject.put("mall_name", mallName);

                    jsonResultObject.put("mall", mallObject);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        if (bIsAbnormalResponse && mallObject != null)
            AppUtils.getInstance().logCrash(mallObject.toString());

        return true;
    }

    // Tab Menu 섹션
    private boolean parseTabMenuSection(JSONObject jsonResultObject, JSONObject fallbackRes, ShopResult result, boolean bIsAbnormalResponse) {
        // Requires type and background_color. Type "style" needs only an optional style_code,
        // which defaults to "tap_menu01". Any other type needs a "menus" array in which every
        // entry has all nine MenuItem fields. One bad entry sends the whole section to the retry
        // or default path.
        JSONObject tabMenuObject = null;

        try {
            tabMenuObject = !bIsAbnormalResponse ? jsonResultObject.getJSONObject("tab_menu") : fallbackRes.getJSONObject("tab_menu");

            String type = tabMenuObject.getString("type");
            String backgroundColor = tabMenuObject.getString("background_color");

            if (AppUtils.getInstance().isEmpty(type)
                    || AppUtils.getInstance().isEmpty(backgroundColor)) {
                throw new JSONException("Json Exception");
            }

            result.put("type", type);
            result.put("background_color", backgroundColor);

            // Exact, case-sensitive match, so for example "Style" takes the menus branch.
            if (result.get("type").equals("style")) {
                final String style_code = "tap_menu01";
                result.put("style_code", tabMenuObject.optString("style_code", style_code));
            } else {
                JSONArray menuArray = tabMenuObject.getJSONArray("menus");

                ArrayList<MenuItem> menus = new ArrayList<MenuItem>();

                for (int idx = 0; idx < menuArray.length(); idx++) {
                    JSONObject obj = menuArray.getJSONObject(idx);
                    // sort_order is read with getInt, so a non-numeric value throws JSONException
                    // and discards the whole menu list.
                    menus.add(new MenuItem(obj.getString("link_code"),
                            obj.getInt("sort_order"),
                            obj.getString("is_display"), obj.getString("title"), obj.getString("image"), obj.getString("link"), obj.getString("selected_title"), obj.getString("selected_image"), obj.getString("selected_link")));
                }

                result.setTabMenus(menus);
            }

            jsonResultObject.put("tab_menu", tabMenuObject);
        } catch (JSONException e) {
            if (!bIsAbnormalResponse && fallbackRes != null) {
                parseTabMenuSection(jsonResultObject, fallbackRes, result, true);
                return false;
            } else {
                // The default is the style layout with "tap_menu01". background_color is not set
                // on this path, either in result or in the JSON.
                result.put("type", "style");
                final String style_code = "tap_menu01";
                result.put("style_code", style_code);

                try {
                    tabMenuObject = new JSONObject();
                    tabMenuObject.put("type", "style");
                    tabMenuObject.put("style_code", style_code);

                    jsonResultObject.put("tab_menu", tabMenuObject);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        if (bIsAbnormalResponse && tabMenuObject != null)
            AppUtils.getInstance().logCrash(tabMenuObject.toString());

        return true;
    }

    // Splash 섹션
    private boolean parseSplashSection(JSONObject jsonResultObject, JSONObject fallbackRes, ShopResult result, boolean bIsAbnormalResponse) {
        // Needs one image URL for the device's density folder plus a timeout.
        JSONObject splashObject = null;

        try {
            splashObject = !bIsAbnormalResponse ? jsonResultObject.getJSONObject("splash") : fallbackRes.getJSONObject("splash");

            String splash;
            // Returns null when the object has no key for the device density.
            splash = selectDensityImage(AppUtils.getInstance().getDensityFolder(), splashObject);

            String timeout = splashObject.getString("timeout");

            if (AppUtils.getInstance().isEmpty(splash)
                    || AppUtils.getInstance().isEmpty(timeout)) {
                throw new JSONException("Json Exception");
            }


            result.put("splash", splash);
            result.put("timeout", timeout);

            jsonResultObject.put("splash", splashObject);
        } catch (JSONException e) {
            if (!bIsAbnormalResponse && fallbackRes != null) {
                parseSplashSection(jsonResultObject, fallbackRes, result, true);
                return false;
            } else {
                // The defaults are an empty splash image and a timeout of "3". The rebuilt JSON
                // holds empty strings for all three density keys.
                result.put("splash", "");
                result.put("timeout", "3");

                try {
                    splashObject = new JSONObject();
                    splashObject.put("xhdpi", "");
                    splashObject.put("xxhdpi", "");
                    splashObject.put("xxxhdpi", "");
                    splashObject.put("timeout", "3");

                    jsonResultObject.put("splash", splashObject);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        if (bIsAbnormalResponse && splashObject != null)
            AppUtils.getInstance().logCrash(splashObject.toString());

        return true;
    }

    // Popup 섹션
    private boolean parsePopup(JSONObject jsonResultObject, ShopResult result) {
        // No retry and no defaults: a missing or non-object "popup" sets the popup to null and
        // replaces the key with an empty string. Inside an existing popup, optString turns missing
        // fields into "" (or "DAY" and "ALWAYS") instead of failing.
        try {
            // 기본 데이터 세팅
            JSONObject popupObject    = jsonResultObject.getJSONObject("popup");
            PopupInfo  receivePopup   = new PopupInfo();

            receivePopup.setId( popupObject.optString( "popup_no", ""));
            receivePopup.setShopNo(popupObject.optString( "shop_no", ""));
            receivePopup.setPopupType(popupObject.optString( "popup_type", ""));
            receivePopup.setStatus(popupObject.optString( "popup_status", ""));
            receivePopup.setBeginDate(popupObject.optString( "begin_datetime", ""));
            receivePopup.setEndDate(popupObject.optString( "end_datetime", ""));

            // 이미지 팝업 여부에 따른 분기 처리
            if (receivePopup.getPopupType().equals("IMAGE")) {
                receivePopup.setImageUrl(popupObject.optString( "popup_image", ""));
                receivePopup.setUseLink(popupObject.optString( "use_link", ""));
                receivePopup.setLinkType(popupObject.optString( "link_type", ""));
                receivePopup.setLinkUrl(popupObject.optString( "link_url", ""));
                receivePopup.setFrequency(popupObject.optString( "close_option_type", "DAY"));
            } else {
                receivePopup.setTitle(popupObject.optString( "popup_title", ""));
                receivePopup.setContent(popupObject.optString( "popup_content", ""));
                receivePopup.setDisplayCycle(popupObject.optString( "display_cycle_type", "ALWAYS"));
            }

            result.setPopup( receivePopup );
            jsonResultObject.put( "popup", popupObject);
        } catch (JSONException e) {
            result.setPopup(null);

            // Popup이 없으면 빈 값으로 전달
            try {
                jsonResultObject.put( "popup", "" );
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return true;
    }


    // Provide Benefit 섹션
    private boolean parseProvideBenefitSection(JSONObject jsonResultObject, JSONObject fallbackRes, ShopResult result, boolean bIsAbnormalResponse) {
        // Both flags are copied as strings with no emptiness check, so an empty value is kept.
        // Only a missing key triggers the retry or the "F" defaults.
        JSONObject providebenefitObject = null;

        try {
            providebenefitObject = !bIsAbnormalResponse ? jsonResultObject.getJSONObject("provide_benefit") : fallbackRes.getJSONObject("provide_benefit");

            result.put("installation", providebenefitObject.getString("installation"));
            result.put("accepting_push", providebenefitObject.getString("accepting_push"));

            jsonResultObject.put("provide_benefit", providebenefitObject);
        } catch (JSONException e) {
            if (!bIsAbnormalResponse && fallbackRes != null) {
                parseProvideBenefitSection(jsonResultObject, fallbackRes, result, true);
                return false;
            } else {
                result.put("installation", "F");
                result.put("accepting_push", "F");

                try {
                    providebenefitObject = new JSONObject();
                    providebenefitObject.put("installation", "F");
                    providebenefitObject.put("accepting_push", "F");

                    jsonResultObject.put("provide_benefit", providebenefitObject);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        if (bIsAbnormalResponse && providebenefitObject != null)
            AppUtils.getInstance().logCrash(providebenefitObject.toString());

        return true;
    }


    // Mileage Benefit 섹션
    private boolean parseMileageBenefitSection(JSONObject jsonResultObject, JSONObject fallbackRes, ShopResult result, boolean bIsAbnormalResponse) {
        // Collects benefit.mileage into a set of names. An empty array is valid and gives an empty
        // set without any retry; only a missing "benefit" or "mileage" triggers the fallback.
        JSONObject mileageObject = null;
        try {
            mileageObject = !bIsAbnormalResponse ? jsonResultObject.getJSONObject("benefit") : fallbackRes.getJSONObject("benefit");

            JSONArray mileageArray = mileageObject.getJSONArray("mileage");

            Set<String> nameSet = new HashSet<String>();

            if( mileageArray.length() > 0 ) {
                for( int idx = 0; idx < mileageArray.length(); idx++ ) {
                    try {
                        // Duplicates collapse, e.g. ["A","A","B"] gives {A, B}. An element that
                        // getString rejects is skipped without affecting the others.
                        nameSet.add(mileageArray.getString(idx));
                    }
                    catch( JSONException ignored ) {}
                }
            }

            result.setBenefitMileage(nameSet);

            jsonResultObject.put("benefit", mileageObject);
        } catch (JSONException e) {
            if (!bIsAbnormalResponse && fallbackRes != null) {
                parseMileageBenefitSection(jsonResultObject, fallbackRes, result, true);
                return false;
            } else {
                // The default is an empty set, and an empty mileage array in the JSON.
                result.setBenefitMileage(new HashSet<String>());
                try {
                    mileageObject = new JSONObject();
                    mileageObject.put("mileage", new JSONArray());

                    jsonResultObject.put("benefit", mileageObject);
                } catch (JSONException ie) {
                    ie.printStackTrace();
                }

            }
        }

        if (bIsAbnormalResponse && mileageObject != null)
            AppUtils.getInstance().logCrash(mileageObject.toString());

        return true;
    }


    // Multi Shop 섹션
    private boolean parseMultiShopSection(JSONObject jsonResultObject, JSONObject fallbackRes, ShopResult result, boolean bIsAbnormalResponse) {
        // Builds one ShopInfo per entry. Nine string fields must be non-empty, while
        // redirection_to_https is optional and defaults to false. One invalid entry throws and
        // discards the whole list in favour of the retry or the default shop.
        JSONArray jsonArray = null;

        try {
            jsonArray = !bIsAbnormalResponse ? jsonResultObject.getJSONArray("multi_shop") : fallbackRes.getJSONArray("multi_shop");
            ArrayList<ShopInfo> multiShops = new ArrayList<>();

            // An empty array is accepted. ShopResult then gets the single default shop, while the
            // JSON keeps the empty array.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int idx = 0; idx < jsonArray.length(); idx++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(idx);
                    ShopInfo shopInfo = new ShopInfo();

                    String shopName = jsonObject.getString("shop_name");
                    String shopNo = jsonObject.getString("shop_no");
                    // Only an exact "T" counts, so "t" means not default here, whereas
                    // redirection_to_https below ignores case.
                    boolean defaultShop = jsonObject.getString("is_defaultshop").equals("T");
                    String language = jsonObject.getString("language");
                    String languageName = jsonObject.getString("language_name");
                    String currency = jsonObject.getString("currency");
                    String flagCode = jsonObject.getString("flag_code");
                    String baseDomain = jsonObject.getString("base_domain");
                    String primaryDomain = jsonObject.getString("primary_domain");
                    String timezone = jsonObject.getString("timezone");
                    boolean redirectionToHttps = false;
                    try{
                        redirectionToHttps = jsonObject.getString("redirection_to_https").equalsIgnoreCase("T");
                    }
                    catch(Exception e){
                        redirectionToHttps = false;
                    }

                    if (AppUtils.getInstance().isEmpty(shopNo)
                            || AppUtils.getInstance().isEmpty(shopName)
                            || AppUtils.getInstance().isEmpty(language)
                            || AppUtils.getInstance().isEmpty(languageName)
                            || AppUtils.getInstance().isEmpty(currency)
                            || AppUtils.getInstance().isEmpty(flagCode)
                            || AppUtils.getInstance().isEmpty(baseDomain)
                            || AppUtils.getInstance().isEmpty(primaryDomain)
                            || AppUtils.getInstance().isEmpty(timezone)) {
                        throw new JSONException("Json Exception");
                    }

                    shopInfo.setShopNo(shopNo);
                    shopInfo.setDefaultShop(defaultShop);
                    shopInfo.setShopName(shopName);
                    // The part before any "_": "ko_KR" becomes "ko", and "en" stays "en".
                    shopInfo.setLanguage(language.split("_")[0]);
                    shopInfo.setLanguageName(languageName);
                    shopInfo.setCurrency(currency);
                    shopInfo.setFlagCode(flagCode);
                    shopInfo.setBaseDomain(baseDomain);
                    shopInfo.setPrimaryDomain(primaryDomain);
                    shopInfo.setTimezone(timezone);
                    shopInfo.setRedirectionToHttps(redirectionToHttps);

                    multiShops.add(shopInfo);
                }
            } else {
                ShopInfo defaultShop = createDefaultShop();
                multiShops.add(defaultShop);
            }

            result.setMultiShops( multiShops );
            jsonResultObject.put("multi_shop", jsonArray);
        } catch (JSONException e) {
            if (!bIsAbnormalResponse && fallbackRes != null) {
                parseMultiShopSection(jsonResultObject, fallbackRes, result, true);
                return false;
            } else {
                ArrayList<ShopInfo> multiShops = new ArrayList<>();

                ShopInfo defaultShop = createDefaultShop();
                multiShops.add(defaultShop);

                result.setMultiShops(multiShops);

                // Set so that the abnormal-mode log below writes "[]". The JSON itself gets an
                // empty string under "multi_shop", not an array.
                jsonArray = new JSONArray();

                try {
                    jsonResultObject.put("multi_shop", "");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        if (bIsAbnormalResponse && jsonArray != null)
            AppUtils.getInstance().logCrash(jsonArray.toString());

        return true;
    }


    // App Config 섹션
    private boolean parseAppConfigSection(JSONObject jsonResultObject, JSONObject fallbackRes, ShopResult result, boolean bIsAbnormalResponse) {
        // display_shop_move_menu must be non-empty. Any case of "t" is stored as "T" and
        // everything else as "F", e.g. "yes" becomes "F". The default is "F".
        JSONObject appConfigObject = null;

        try {
            appConfigObject = !bIsAbnormalResponse ? jsonResultObject.getJSONObject("app_config") : fallbackRes.getJSONObject("app_config");

            String displayShopMoveMenu = appConfigObject.getString("display_shop_move_menu");

            if( AppUtils.getInstance().isEmpty(displayShopMoveMenu) )
                throw new JSONException("Json Exception");

            result.put("display_shop_move_menu", displayShopMoveMenu.equalsIgnoreCase("T") ? "T" : "F");

            jsonResultObject.put("app_config", appConfigObject);
        }
        catch( JSONException e ) {
            if (!bIsAbnormalResponse && fallbackRes != null) {
                parseAppConfigSection(jsonResultObject, fallbackRes, result, true);
                return false;
            } else {
                result.put("display_shop_move_menu", "F");

                try {
                    appConfigObject = new JSONObject();
                    appConfigObject.put("display_shop_move_menu", "F");

                    jsonResultObject.put("app_config", appConfigObject);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        if (bIsAbnormalResponse && appConfigObject != null)
            AppUtils.getInstance().logCrash(appConfigObject.toString());

        return true;
    }


    // Start Page Push 섹션
    private boolean parseStartPagePushSection( JSONObject result, JSONObject fallbackRes, ShopResult shopResult, boolean bIsAbnormalResponse){
        // Here "result" is the result JSON and "shopResult" is the ShopResult. Reads
        // start_page.push.is_used and stores it as "T" or "F". Unlike the other sections, the
        // success path does not put the object back into the JSON. startPageObject holds the inner
        // push object on success but the outer start_page object on the default path, so the
        // abnormal-mode log differs in shape.
        JSONObject startPageObject = null;

        try{
            // 1. 데이터 세팅
            startPageObject = !bIsAbnormalResponse ? result.getJSONObject("start_page").getJSONObject("push") : fallbackRes.getJSONObject("start_page").getJSONObject("push");

            String isUsed  = startPageObject.getString( "is_used");         // Start Page Push 적용 유무

            if(AppUtils.getInstance().isEmpty(isUsed))
                throw new JSONException("Json exception");

            shopResult.put("is_used", isUsed.equalsIgnoreCase("T") ? "T" : "F");
        }
        catch(JSONException json_exception)
        {
            if (!bIsAbnormalResponse && fallbackRes != null){
                parseStartPagePushSection( result, fallbackRes, shopResult, true);
                return false;
            }else{
                shopResult.put( "is_used", "F");

                try{
                    JSONObject pushObj = new JSONObject();

                    pushObj.put( "is_used", "F");

                    // Result 가공
                    startPageObject = new JSONObject();
                    startPageObject.put( "push", pushObj );

                    // Replaces start_page as a whole, so keys it had besides push are dropped.
                    result.put("start_page", startPageObject);
                }catch(JSONException e1){
                    e1.printStackTrace();
                }
            }
        }

        if(bIsAbnormalResponse && startPageObject != null)
            AppUtils.getInstance().logCrash(startPageObject.toString());

        return true;
    }


    // Status Bar 섹션
    private boolean parseStatusBarSection( JSONObject result, JSONObject fallbackRes, ShopResult shopResult, boolean bIsAbnormalResponse) {
        // Copies three values with no emptiness check. The colours are stored under "statusbar_"
        // keys, which keeps them apart from the tab menu's background_color in the same
        // ShopResult.
        JSONObject statusBarObject = null;

        try {
            statusBarObject = !bIsAbnormalResponse ? result.getJSONObject("statusbar") : fallbackRes.getJSONObject("statusbar");

            String is_scroll_transparent = statusBarObject.getString("is_scroll_transparent");
            String statusbar_background_color = statusBarObject.getString("background_color");
            String statusbar_text_color = statusBarObject.getString("text_color");

            shopResult.put("is_scroll_transparent", is_scroll_transparent);
            shopResult.put("statusbar_background_color", statusbar_background_color);
            shopResult.put("statusbar_text_color", statusbar_text_color);

            result.put("statusbar", statusBarObject);
        } catch( JSONException e ) {
            if (!bIsAbnormalResponse && fallbackRes != null) {
                parseStatusBarSection(result, fallbackRes, shopResult, true);
                return false;
            } else {
                shopResult.put("is_scroll_transparent", "F");
                shopResult.put("statusbar_background_color", "#5D5D5D");
                shopResult.put("statusbar_text_color", "white");

                try {
                    statusBarObject = new JSONObject();
                    statusBarObject.put("is_scroll_transparent", "F");
                    statusBarObject.put("background_color", "#5D5D5D");
                    statusBarObject.put("text_color", "white");

                    result.put("statusbar", statusBarObject);
                } catch (JSONException ie) {
                    ie.printStackTrace();
                }
            }
        }

        if (bIsAbnormalResponse && statusBarObject != null)
            AppUtils.getInstance().logCrash(statusBarObject.toString());

        return true;
    }

    private ShopInfo createDefaultShop() {
        ShopInfo shopInfo = new ShopInfo();

        final String defaultShopNo = "1";
        final String defaultShopName = "한국어 쇼핑몰";
        final String defaultLanguageName = "한국어";
        final String defaultCurrency = "KRW";
        final String defaultFlagCode = "KR";
        final String defaultTimezone = "9";

        String defaultLanguage = Locale.KOREA.toString();

        shopInfo.setShopNo(defaultShopNo);
        shopInfo.setDefaultShop(true);
        shopInfo.setShopName(defaultShopName);
        // Locale.KOREA.toString() is "ko_KR"; cutting at "_" gives "ko".
        shopInfo.setLanguage(defaultLanguage.substring(0, defaultLanguage.indexOf("_")));
        shopInfo.setLanguageName(defaultLanguageName);
        shopInfo.setCurrency(defaultCurrency);
        shopInfo.setFlagCode(defaultFlagCode);

        // If reading the session throws NullPointerException, both domains stay unset while the
        // other fields are still filled.
        try {
            String baseDomain = ServiceFactory.obtainSession(Cafe24SharedManager.getInstance()).getMallId() + ".mall.example";
            String primaryDomain = ServiceFactory.obtainSession(Cafe24SharedManager.getInstance()).getApiAccessAddress();

            shopInfo.setBaseDomain(baseDomain);
            shopInfo.setPrimaryDomain(primaryDomain);
        } catch (NullPointerException ne) {}

        shopInfo.setTimezone(defaultTimezone);

        return shopInfo;
    }

    public boolean handleError(String defaultResponse, boolean bIsAbnormalResponse,
                               ApiClient.JsonResultCallback callback, JSONObject jsonObject) {
        // Overrides the base no-op. If the custom body was in use and the default body passes
        // containsResponse, the whole parse restarts with null as the custom body, and that call
        // reports the success or error. Otherwise the server's code and message are reported. For
        // example, code 404 with a message gives errorCode 404, while a missing code (optString
        // gives "" and parseInt throws), a missing message or a null jsonObject gives 10000 with
        // the generic message.
        int errorCode;

        // A call made while the default body is already primary never restarts, which bounds the
        // recursion through parseResponse.
        if (!bIsAbnormalResponse && AppUtils.getInstance().containsResponse(defaultResponse)) {
            parseResponse(null, defaultResponse, callback);
            return false;
        }

        try {
            String errorCodeString = jsonObject.optString("code");
            errorCode = Integer.parseInt(errorCodeString);

            String message = jsonObject.getString("message");

            sendError(errorCode, message, callback);
        } catch (Exception e2) {
            sendError(10000, Cafe24SharedManager.getInstance().getString(R.string.error_response_message_500), callback);
        }

        return false;
    }

    public String selectDensityImage(String densityFolder, JSONObject jsonData) {
        // Case-insensitive: "xxxhdpi" picks the xxxhdpi URL, "xxhdpi" picks xxhdpi, and any other
        // folder, e.g. "hdpi", falls back to xhdpi. A missing key returns null rather than an
        // empty string.
        String result = null;

        final String highQualityDensity = "xxxhdpi";
        final String mediumQualityDensity = "xxhdpi";

        if (densityFolder.equalsIgnoreCase(highQualityDensity)) {

            result = jsonData.optString(highQualityDensity, null);

        } else if (densityFolder.equalsIgnoreCase(mediumQualityDensity)) {

            result = jsonData.optString(mediumQualityDensity, null);

        } else {
            result = jsonData.optString("xhdpi", null);
        }

        return result;
    }

}
