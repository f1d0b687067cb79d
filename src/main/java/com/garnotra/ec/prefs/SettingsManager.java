/*
 * Keeps the app's shared settings in one lazily created singleton, backed by the private
 * SharedPreferences file "DefaultSetting". initialize must run first, because most accessors use
 * the preferences, the stored Context or the API client created there. Many getters keep a field
 * copy and reload it from preferences when it is null or shorter than a set length. Setters update
 * the field and commit synchronously through one shared editor. The login check, logout and coupon
 * requests call the API client and feed their results back into the session, benefit-mileage and
 * push-consent keys stored here. The class also holds a lazily created response cache, a one-shot
 * delay timer and in-memory counters.
 */
package com.garnotra.ec.prefs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.api.model.ApiCacheEntry;
import com.garnotra.ec.api.model.ParamMap;
import com.garnotra.ec.api.model.ResultMap;
import com.garnotra.ec.network.task.TaskRunner;
import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.bottombar.MenuItem;
import com.garnotra.ec.multishop.model.ShopInfo;
import com.garnotra.ec.popup.PopupInfo;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.pushsetting.PushSettingContract.PushCategory;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.CipherUtils;
import com.garnotra.ec.utils.JsonHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description : 네이티브에서 사용 되는 환경 설정 data를  공용으로 사용 하기 위한 관리 자 역할..
 *
 */

public final class SettingsManager {

    /**
     * Log tag used only by the custom bottom-menu JSON read and write methods.
     */
    private static final String TAG = "SettingsManager";

    /**
     * Obtained once in initialize and returned by getEditor to every writer. Each writer puts its
     * values and then calls commit, which writes synchronously; the boolean that commit returns is
     * ignored throughout.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Null until initialize runs. Most accessors dereference it directly, so calling them earlier
     * throws NullPointerException; only getMallId and isAutoLoginSet check for null.
     */
    private SharedPreferences prefs;

    /**
     * Created on the first getInstance call and reused for the life of the process.
     */
    private static SettingsManager instance;

    private ArrayList<MenuItem> bottomMenuDatas;

    private String menuType;

    private String bottomMenuCustomBackground;

    private String bottomMenuStyleCode;

    private String splashImageUrl;

    private CookieManager cookieManager;

    /**
     * The cached copy is only trusted when it is longer than 10 characters; a shorter value makes
     * the getter read it again.
     */
    private String apiAccessAddress;

    private String mallId;

    /**
     * The login id and password fields hold decrypted text, while preferences hold only the values
     * encrypted by CipherUtils.
     */
    private String loginId;

    private String loginPw;

    private String pushToken;

    private String userAgent;

    /**
     * Set once by initialize; used for resources, package info and applying the locale.
     */
    private Context context;

    /**
     * Must be set through setConnectivityManager before isNetworkAvailable is called.
     */
    private ConnectivityManager connectivityManager;

    /**
     * Created on first use by whichever of saveApiCache, loadApiCache or closeApiCache runs first.
     */
    private TaskRunner apiCache;

    private ApiClient apiClient;

    private String versionUpdateType;

    private String appVersion;

    private String serverVersion;

    /**
     * Result of the last isUpdateAvailable run that parsed every version part.
     */
    private boolean updateAvailable;

    /**
     * In-memory session flag: set true by a successful login check, and false by a failed one or
     * by resetSession.
     */
    private boolean ready;

    private boolean startPagePushUsed;

    private boolean statusBarScrollTransparent;

    private String statusBarBackgroundColor;

    private String statusBarTextColor;

    /**
     * Provider and group number live only in memory; they are filled from a login-check result and
     * cleared by clearCredentials.
     */
    private String provider;

    private String groupNo;

    private boolean bottomMenuAutoHidden;

    private String hashImei;

    private String appName;

    private boolean dirty;

    private PopupInfo popupInfo;

    private ArrayList<ShopInfo> shopList;

    private String mainUrl;

    private String shopName;

    private String shopNumber;

    private String firstPushId;

    private boolean autoLoginSet;

    private boolean idSaveSet;

    /**
     * Written on the Timer's background thread and read from other threads; volatile makes the
     * write visible without locking.
     */
    private volatile boolean delayElapsed;

    private Timer delayTimer;

    private TimerTask delayTimerTask;

    private boolean firstAction;

    private boolean pushAccepted;

    /**
     * In-memory only; nothing here persists it.
     */
    private int newPushCount;

    /**
     * Retry guards for the two coupon requests. They are set once a retry is issued and are never
     * reset, so each request type is retried at most once per process.
     */
    private boolean installRetried = false;

    private boolean pushRetried = false;

    private boolean displayShopMoveMenu;

    /**
     * Per-scope integers held only in memory and lost when the process ends.
     */
    private HashMap<String,Integer> counters = new HashMap<>();

    /*
        단말 언어 변경 이벤트 수신 시 저장된 언어/국가 코드로 로케일을 다시 적용한다.
    */
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        // Runs when the registered locale-change broadcast arrives and reapplies the saved locale
        // instead of the new system one.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both codes are needed; when either is missing, the system's new locale is left as it
            // is.
            String languageCode = getLanguageCode();
            String countryCode = getCountryCode();
            if (languageCode == null || countryCode == null)
                return;

            AppUtils.getInstance().setLocale(context, languageCode, getCountryCode());
        }
    };

    /**
     * Each entry carries the request URL, the current app version and the raw response, and is
     * written asynchronously.
     */
    public void saveApiCache(String url, String response) {
        if (apiCache == null) {
            apiCache = new TaskRunner(Cafe24SharedManager.getInstance());
        }

        ApiCacheEntry entry = new ApiCacheEntry(url, getAppVersion(), response);
        apiCache.saveAsync(entry);
    }

    /**
     * Looks up by URL and the current app version. Any exception is reported through logCrash and
     * the method returns null.
     */
    public String loadApiCache(String url) {
        if (apiCache == null) {
            apiCache = new TaskRunner(Cafe24SharedManager.getInstance());
        }

        String response = null;
        try {
            response = apiCache.lookup(url, getAppVersion());
        } catch (Exception e) {
            AppUtils.getInstance().logCrash(e.toString());
        }

        return response;
    }

    /**
     * apiCache is created lazily here as in the other cache methods.
     */
    public void closeApiCache() {
        if (apiCache == null) {
            apiCache = new TaskRunner(Cafe24SharedManager.getInstance());
        }
        apiCache.closeCache();
    }

    /**
     * Caches the process-wide WebView CookieManager on first use.
     */
    public CookieManager getCookieManager() {
        if (cookieManager == null) {
            cookieManager = CookieManager.getInstance();
        }
        return cookieManager;
    }

    public BroadcastReceiver getLocaleReceiver() {
        return localeReceiver;
    }

    /**
     * Lazily creates the single instance; initialize still has to be called before most other
     * methods.
     */
    public static SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    public SharedPreferences.Editor getEditor() {
        return prefsEditor;
    }

    /**
     * Only the first call takes effect. While the preferences and editor exist, later calls with a
     * different context are ignored.
     */
    public void initialize(Context context) {
        if (prefs == null || prefsEditor == null) {
            this.context = context;
            prefs = context.getSharedPreferences("DefaultSetting", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();

            // Read with a default of true here, so a fresh install starts with auto-login on in
            // memory.
            autoLoginSet = prefs.getBoolean("is_auto_login_set", true);

            // Created here once. checkLogin, logout and both coupon requests therefore fail if
            // initialize has not run.
            apiClient = ServiceFactory.createHelper(this);
        }
    }

    public void setConnectivityManager(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    /**
     * The flag is committed first because setLoginId and setLoginPw re-read it from preferences.
     * Re-saving the current id and password then makes storage follow the new flag: turning it off
     * removes the stored password, and also the id unless id saving is on.
     */
    public void setAutoLoginSet(boolean isAutoLogin) {
        autoLoginSet = isAutoLogin;
        SharedPreferences.Editor editor = getEditor();

        editor.putBoolean("is_auto_login_set", isAutoLogin);
        editor.commit();

        setLoginId(getLoginId());
        setLoginPw(getLoginPw());
    }

    /**
     * Clears only the in-memory copies; stored mall id and login values stay, so the next getter
     * call reloads them from preferences.
     */
    public void clearCredentials() {
        mallId = null;
        loginId = null;
        loginPw = null;
        provider = null;
        groupNo = null;
    }

    public int getNewPushCount() {
        return newPushCount;
    }

    public void setNewPushCount(int count) {
        newPushCount = count;
    }

    public PopupInfo getPopupInfo() {
        return popupInfo;
    }

    public void setPopupInfo(PopupInfo info) {
        popupInfo = info;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDisplayShopMoveMenu() {
        return displayShopMoveMenu;
    }

    public void setDisplayShopMoveMenu(boolean display) {
        displayShopMoveMenu = display;
    }

    public ArrayList<ShopInfo> getShopList() {
        return shopList;
    }

    public void setShopList(ArrayList<ShopInfo> shops) {
        shopList = shops;
    }

    /**
     * Static, so it lives outside the singleton and is never persisted.
     */
    private static boolean configured = false;
    public static boolean isConfigured() {
        return configured;
    }
    public static void setConfigured(boolean config) {
        configured = config;
    }

    /**
     * Example: a cached value of "a.com" (5 characters) is ignored and reloaded from the
     * "api_access_address" key, falling back to the bundled resource string.
     */
    public String getApiAccessAddress() {
        if (apiAccessAddress != null && apiAccessAddress.length() > 10)
            return apiAccessAddress;

        apiAccessAddress = prefs.getString("api_access_address", context.getString(R.string.api_access_address));
        return apiAccessAddress;
    }

    /**
     * Same rule as the API address: 10 characters or fewer counts as unset and is reloaded, with
     * the resource string as the default.
     */
    public String getMainUrl() {
        if (mainUrl != null && mainUrl.length() > 10)
            return mainUrl;

        mainUrl = prefs.getString("main_url", context.getString(R.string.main_url));
        return mainUrl;
    }

    /**
     * Trace: a non-empty cached id is returned as is. Without preferences the result is "".
     * Otherwise the stored value is cached and returned. When nothing is stored, the resource
     * default is returned but not cached, so the next call reads preferences again.
     */
    public String getMallId() {
        if (mallId != null && mallId.length() > 0)
            return mallId;

        if (prefs != null) {
            mallId = prefs.getString("mall_id", null);
        } else {
            return "";
        }
        if (mallId != null) {
            return mallId;
        } else {
            return context.getString(R.string.mall_id);
        }
    }

    /**
     * Returns null when nothing is stored. A stored empty string is cached but read again on every
     * call because of the length check.
     */
    public String getShopName() {
        if (shopName != null && shopName.length() > 0)
            return shopName;

        shopName = prefs.getString("shop_name", null);

        if (shopName != null) {
            return shopName;
        } else {
            return null;
        }
    }

    /**
     * Falls back to "1" when no shop number is stored; that default is not cached.
     */
    public String getShopNumber() {
        if (shopNumber != null && shopNumber.length() > 0)
            return shopNumber;

        shopNumber = prefs.getString("shop_number", null);

        if (shopNumber != null) {
            return shopNumber;
        } else {
            return "1";
        }
    }

    public boolean isShopProtocol() {
        return prefs.getBoolean("shop_protocol", false);
    }

    public String getFirstPushId() {
        return firstPushId;
    }

    /**
     * An empty cached id is read again from preferences and decrypted through decryptValue.
     */
    public String getLoginId() {
        if (loginId != null && loginId.length() > 0)
            return loginId;

        if (prefs.getString("login_id", null) != null) {
            loginId = decryptValue(prefs.getString("login_id", null));
        }
        if (loginId != null) {
            return loginId;
        } else {
            return null;
        }
    }

    /**
     * Unlike the id, only a null cache triggers a reload, so an empty password stays cached.
     */
    public String getLoginPw() {
        if (loginPw != null)
            return loginPw;

        if (prefs.getString("login_pw", null) != null) {
            loginPw = decryptValue(prefs.getString("login_pw", null));
        }

        if (loginPw != null) {
            return loginPw;
        } else {
            return null;
        }
    }

    /**
     * Builds a Locale only when both codes are stored; otherwise it returns null.
     */
    public Locale getLocale() {
        String languageCode = prefs.getString("language_code", null);
        String countryCode = prefs.getString("country_code", null);

        if (languageCode != null && countryCode != null)
            return new Locale(languageCode, countryCode);

        return null;
    }

    public String getLanguageCode() {
        return prefs.getString("language_code", null);
    }

    public String getCountryCode() {
        return prefs.getString("country_code", null);
    }

    /**
     * A stored override is read on every call. Without one, a fixed WebView-style agent string is
     * built with a bracketed suffix of mall id, shop number and app version; for example mall
     * "abc", shop "1" and version "2.0.1" end in "[abc][1][2.0.1]".
     */
    public String getUserAgent() {
        userAgent = prefs.getString("is_app_user_agent", null);

        if( userAgent == null ) {
            String containerName = "Cafe24Plus [android] ["+getMallId()+"][" + getShopNumber() + "][" + getAppVersion() + "]";
            userAgent = "Mozilla/5.0 (Linux; Android 6.0.1; SM-N920K Build/MMB29K; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/55.0.2883.91 Mobile Safari/537.36"+" "+containerName;
        }
        return userAgent;
    }

    /**
     * Compares versions as one number each: the first part, a point, then every further part
     * padded to three digits, e.g. "1.2.10" becomes 1.002010 and "1.3.0" becomes 1.003000, so
     * 1.3.0 is newer. Any part that fails to parse returns false without touching the cached flag.
     */
    public boolean isUpdateAvailable() {
        // The versions are read through their getters, which load them when not yet loaded; one
        // that is still null leaves its number at 0.
        double appVersionNumber = 0, serverVersionNumber = 0;
        // The version is read through its getter, which loads it from package info on first use.
        if (getAppVersion() != null) {
            StringBuffer appVersionBuf = new StringBuffer();
            StringTokenizer appVersionTokenizer = new StringTokenizer(getAppVersion(), ".");
            while (appVersionTokenizer.hasMoreElements()) {
                // The first token is followed by ".". Each later token is left-padded with spaces
                // to width 3 and the spaces are turned into zeros, so "2.5" becomes "2.005". A
                // single token such as "3" becomes "3.", which parses as 3.0.
                appVersionBuf.append(appVersionBuf.length() == 0 ? appVersionTokenizer.nextToken() + "." : String.format("%3s", appVersionTokenizer.nextToken()).replace(' ', '0'));
            }
            try {
                appVersionNumber = Double.valueOf(appVersionBuf.toString());
            } catch (Exception e) {
                // NumberFormatException
                return false;
            }
        }
        // The server version comes from the value stored by setServerVersion.
        if (getServerVersion() != null) {
            StringBuffer serverVersionBuf = new StringBuffer();
            StringTokenizer serverVersionTokenizer = new StringTokenizer(getServerVersion(), ".");
            while (serverVersionTokenizer.hasMoreElements()) {
                serverVersionBuf.append(serverVersionBuf.length() == 0 ? serverVersionTokenizer.nextToken() + "." : String.format("%3s", serverVersionTokenizer.nextToken()).replace(' ', '0'));
            }
            try {
                serverVersionNumber = Double.valueOf(serverVersionBuf.toString());
            } catch (Exception e) {
                // NumberFormatException
                return false;
            }
            // Strictly less-than, so equal versions report no update.
            if (appVersionNumber < serverVersionNumber) {
                updateAvailable = true;
            } else {
                updateAvailable = false;
            }
        } else {
            // With no stored server version there is nothing to compare, and the flag is cleared.
            updateAvailable = false;
        }
        return updateAvailable;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Reads the key on every call with a default of false, and refreshes the field from it.
     */
    public boolean isAutoLoginSet() {
        if (prefs != null) {
            autoLoginSet = prefs.getBoolean("is_auto_login_set", false);
            return autoLoginSet;
        } else {
            return false;
        }
    }

    public boolean isStartPagePushUsed() {
        return startPagePushUsed;
    }

    public boolean isStatusBarScrollTransparent() {
        return statusBarScrollTransparent;
    }

    public String getStatusBarBackgroundColor() {
        return statusBarBackgroundColor;
    }

    public String getStatusBarTextColor() {
        return statusBarTextColor;
    }

    public String getProvider() {
        return provider;
    }

    public String getGroupNo() {
        return groupNo;
    }

    /**
     * Read from preferences on each call; the field only mirrors the last read.
     */
    public boolean isBottomMenuAutoHidden() {
        bottomMenuAutoHidden = prefs.getBoolean("is_bottom_menu_auto_hidden_set", false);
        return bottomMenuAutoHidden;
    }

    public boolean isSecondPushboxOpen() {
        return prefs.getBoolean("is_second_pushbox_open",false);
    }

    /**
     * The "Receive" keys record that a coupon was actually granted; they are set by the coupon
     * callbacks. The matching "Flag" keys mark eligibility. grantInstallBenefit and
     * grantPushBenefit request a coupon only when the flag is true and the receive key is still
     * false.
     */
    public boolean isAppInstallBenefitsReceive() {
        return prefs.getBoolean("is_app_install_benifits_receive",false);
    }

    public boolean isAppInstallBenefitsReceiveFlag() {
        return prefs.getBoolean("is_app_install_benifits_receive_flag",false);
    }

    public boolean isAppPushBenefitsReceive() {
        return prefs.getBoolean("is_app_push_benifits_receive",false);
    }

    public boolean isAppPushBenefitsReceiveFlag() {
        return prefs.getBoolean("is_app_push_benifits_receive_flag", false);
    }

    /**
     * True only after a started delay timer has fired and no cancelDelayTimer call has happened
     * since.
     */
    public boolean isDelayElapsed() {
        return delayElapsed;
    }

    /**
     * Uses the package's versionName and caches it. If the package lookup throws
     * NameNotFoundException, the field stays null and the next call tries again.
     */
    public String getAppVersion() {
        if (appVersion == null) {
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                PackageInfo packageInfo = new PackageInfo();
                packageInfo.versionCode = 1;
                packageInfo.versionName = "1.0.0";
            }
        }
        return appVersion;
    }

    public void setAppVersion(String value) {
        appVersion = value;
    }

    /**
     * Reloaded when null or shorter than 5 characters: "1.2" (3 characters) is read again on every
     * call, while "1.2.3" is kept.
     */
    public String getServerVersion() {
        if (serverVersion == null || serverVersion != null && serverVersion.length() < 5) {
            serverVersion = prefs.getString("server_version", null);
        }
        return serverVersion;
    }

    /**
     * Same reload rule as the server version: null or under 5 characters.
     */
    public String getVersionUpdateType() {
        if (versionUpdateType == null || versionUpdateType != null && versionUpdateType.length() < 5) {
            versionUpdateType = prefs.getString("version_update_type", null);
        }
        return versionUpdateType;
    }

    /**
     * Reloaded when null or under 4 characters, with "style" as the default when the key is
     * missing.
     */
    public String getBottomMenuType() {
        if (menuType == null || menuType != null && menuType.length() < 4) {
            menuType = prefs.getString("bottom_menu_type", "style");
        }
        return menuType;
    }

    public String getBottomMenuCustomBackground() {
        if (bottomMenuCustomBackground == null || bottomMenuCustomBackground != null && bottomMenuCustomBackground.length() < 4) {
            bottomMenuCustomBackground = prefs.getString("bottom_menu_custom_background", null);
        }
        return bottomMenuCustomBackground;
    }

    /**
     * Defaults to "tap_menu01" when missing. applyLanguageDefaults writes the same pair of type
     * and style defaults for languages other than Korean.
     */
    public String getBottomMenuStyleCode() {
        if (bottomMenuStyleCode == null || bottomMenuStyleCode != null && bottomMenuStyleCode.length() < 4) {
            bottomMenuStyleCode = prefs.getString("bottom_menu_style_code", "tap_menu01");
        }
        return bottomMenuStyleCode;
    }

    /**
     * The items are stored as one JSON string. The default passed to getString is the serialized
     * form of an empty list, so a missing key still goes through deserialize. Null is returned
     * only from the IOException path.
     */
    public ArrayList<MenuItem> getBottomMenuCustomDatas() {
        SharedPreferences.Editor editor = getEditor();
        try {
            if (false) {
                throw (IOException) null;
            }
            ArrayList<MenuItem>datas = new ArrayList<MenuItem>();
            String result = null;

            result = prefs.getString("bottom_menu_custom_datas", JsonHelper.getInstance().serialize(datas));
            // Unchecked cast: the result is assumed to be the list written by
            // setBottomMenuCustomDatas.
            bottomMenuDatas = (ArrayList<MenuItem>) JsonHelper.getInstance().deserialize(result);

            return bottomMenuDatas;
        } catch (IOException e) {
            Log.e(TAG, "Uncaught exception", e);
            editor.commit();
        }
        return null;
    }

    /**
     * Reloaded when null or under 4 characters; there is no default.
     */
    public String getSplashImageUrl() {
        if (splashImageUrl == null || splashImageUrl != null && splashImageUrl.length() < 4) {
            splashImageUrl = prefs.getString("splash_img_url", null);
        }
        return splashImageUrl;
    }

    public boolean isAnnounceShowDone() {
        return prefs.getBoolean("announce_show_done",false);

    }

    public boolean isPopupShowDone() {
        return prefs.getBoolean("popup_show_done",false);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default locale. When nothing is stored, the empty
     * default cannot be parsed and ParseException reaches the caller.
     */
    public Date getPopupShowTime() throws ParseException {
        String showTime = prefs.getString("popup_show_time", "");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = format.parse(showTime);

        return date;
    }

    public String getPopupNo() {
        return prefs.getString("popup_no", "");
    }

    public String getPushToken() {
        if (pushToken == null || pushToken != null && pushToken.length() < 5) {
            pushToken = prefs.getString("push_token", null);
        }
        return pushToken;
    }

    /**
     * Joins with commas the mileage keys whose own boolean flag is false or missing. Example: keys
     * {a, b, c} with b set true give "a,c", in the set's iteration order. An empty set gives "".
     */
    public String getPendingBenefitKeys() {
        StringBuffer keyBuf = new StringBuffer();
        Set<String> benefitMileage = getBenefitMileage();
        for (String key : benefitMileage) {
            Boolean b = prefs.getBoolean(key,false);
            if( !b ) {
                if (keyBuf.length() > 0)
                    keyBuf.append(",");

                keyBuf.append(key);
            }
        }
        return keyBuf.toString();
    }

    /**
     * Returns an empty set when the key is missing. The set that getStringSet returns must not be
     * modified in place; write changes through setBenefitMileage.
     */
    public Set<String> getBenefitMileage() {
        Set<String> benefitMileage = prefs.getStringSet("is_app_benefit_mileage", new HashSet<String>());
        return benefitMileage;
    }

    /**
     * Like the other persisted setters, it updates the field copy and the preference together and
     * commits immediately.
     */
    public void setServerVersion(String value) {
        serverVersion = value;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("server_version", serverVersion);
        editor.commit();
    }

    public void setVersionUpdateType(String value) {
        versionUpdateType = value;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("version_update_type", versionUpdateType);
        editor.commit();
    }

    public void setBottomMenuType(String value) {
        menuType = value;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("bottom_menu_type", menuType);
        editor.commit();
    }

    public void setBottomMenuCustomBackground(String value) {
        bottomMenuCustomBackground = value;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("bottom_menu_custom_background", bottomMenuCustomBackground);
        editor.commit();
    }

    public void setBottomMenuStyleCode(String value) {
        bottomMenuStyleCode = value;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("bottom_menu_style_code", bottomMenuStyleCode);
        editor.commit();
    }

    /**
     * commit runs even when serialization fails. In that case the key keeps its old JSON while the
     * field already holds the new list.
     */
    public void setBottomMenuCustomDatas(ArrayList<MenuItem> datas) {
        bottomMenuDatas = datas;
        SharedPreferences.Editor editor = getEditor();
        try {
            if (false) {
                throw (IOException) null;
            }
            editor.putString("bottom_menu_custom_datas", JsonHelper.getInstance().serialize(datas));
        } catch (IOException e) {
            Log.e(TAG, "Uncaught exception", e);
        }
        editor.commit();
    }

    public void setSplashImageUrl(String value) {
        splashImageUrl = value;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("splash_img_url", splashImageUrl);
        editor.commit();
    }

    public void setAnnounceShowDone(boolean done) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("announce_show_done", done);
        editor.commit();
    }

    public void setPopupShowDone(boolean done) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("popup_show_done", done);
        editor.commit();
    }

    public void setPopupShowTime(String time) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("popup_show_time", time);
        editor.commit();
    }

    public void setPopupNo(String noticeNo) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("popup_no", noticeNo);
        editor.commit();
    }

    public void setUpdatePopupFlag(boolean done) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("update_popup_flag", done);
        editor.commit();
    }

    /**
     * In-memory only, like the status bar, provider and group setters that follow.
     */
    public void setReady(boolean value) {
        ready = value;
    }

    public void setStartPagePushUsed(boolean value) {
        startPagePushUsed = value;
    }

    public void setStatusBarScrollTransparent(boolean transparent) {
        statusBarScrollTransparent = transparent;
    }

    public void setStatusBarBackgroundColor(String statusBarBackgroundColor) {
        this.statusBarBackgroundColor = statusBarBackgroundColor;
    }

    public void setStatusBarTextColor(String statusBarTextColor) {
        this.statusBarTextColor = statusBarTextColor;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public void setBottomMenuAutoHidden(boolean value) {
        bottomMenuAutoHidden = value;
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("is_bottom_menu_auto_hidden_set", bottomMenuAutoHidden);
        editor.commit();
    }

    public void setHashImei(String value) {
        hashImei = value;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("is_hash_imei", hashImei);
        editor.commit();
    }

    public void setAppInstallBenefitsReceive( boolean flag ) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("is_app_install_benifits_receive",flag);
        editor.commit();
    }

    public void setAppPushBenefitsReceive( boolean flag ) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("is_app_push_benifits_receive",flag);
        editor.commit();
    }

    public void setAppName(String value) {
        appName = value;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("is_app_name", appName);
        editor.commit();
    }

    public void setAppInstallBenefitsReceiveFlag(boolean value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("is_app_install_benifits_receive_flag", value);
        editor.commit();
    }

    public void setAppPushBenefitsReceiveFlag( boolean value ) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("is_app_push_benifits_receive_flag", value);
        editor.commit();
    }

    /**
     * Stores the key set and creates a false flag for every key that has none yet. Existing flags
     * are kept, so a benefit already received stays true. Example: stored {a: true} and new set
     * {a, b} leave a true and add b false. Null does nothing.
     */
    public void setBenefitMileage( Set<String> mileageKeys ) {
        if( mileageKeys != null ) {
            SharedPreferences.Editor editor = getEditor();

            editor.putStringSet("is_app_benefit_mileage", mileageKeys);

            for( String key : mileageKeys ) {
                if( !prefs.contains( key ) ) {
                    editor.putBoolean(key,false);
                }
            }

            editor.commit();
        }
    }

    /**
     * Splits on commas; StringTokenizer skips empty tokens, so "a,,b" marks a and b. Each key is
     * committed separately.
     */
    public void markBenefitsReceived(String keys ) {
        if( keys != null && keys.length() > 0 ) {
            StringTokenizer st = new StringTokenizer( keys, "," );
            while( st.hasMoreTokens() ) {
                markBenefitReceived(st.nextToken());
            }
        }
    }

    /**
     * Only keys that already exist in preferences are set true; unknown keys are ignored, but
     * commit is still called.
     */
    private void markBenefitReceived(String key) {
        if( key != null ) {
            SharedPreferences.Editor editor = getEditor();

            if(prefs.contains(key)){
                editor.putBoolean(key,true);
            }

            editor.commit();
        }
    }

    /**
     * Resets existing flags to false and keeps the stored key set, so the same keys show up again
     * in getPendingBenefitKeys.
     */
    public void clearBenefitMileage( Set<String> mileageKeys ) {
        if( mileageKeys != null ) {
            SharedPreferences.Editor editor = getEditor();

            for( String key : mileageKeys ) {
                if( prefs.contains( key ) ) {
                    editor.putBoolean(key,false);
                }
            }

            editor.commit();
        }
    }

    /**
     * A stored value replaces the built agent string in getUserAgent and addCookieHeaders.
     */
    public void setAppUserAgent( String user_agent ) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("is_app_user_agent",user_agent).commit();

    }

    /**
     * Order matters here. setAutoLoginSet(false) runs while the id and password are still cached,
     * so it removes the stored password and keeps the encrypted id only when id saving is on. The
     * in-memory copies are cleared afterwards, then both coupon-received keys and every mileage
     * flag are reset to false.
     */
    public void resetSession() {
        setReady(false);
        setAutoLoginSet(false);
        clearCredentials();
        setAppInstallBenefitsReceive(false);
        setAppPushBenefitsReceive(false);

        clearBenefitMileage(getBenefitMileage());
    }

    /**
     * Marks the delay as elapsed after 60 seconds on the timer's own thread. Calling again without
     * cancelling stops the earlier timer.
     */
    public void startDelayTimer() {
        // A cancelled Timer cannot be scheduled again, so a fresh Timer is created each time.
        // delayElapsed is not reset here; only cancelDelayTimer clears it.
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        delayTimer = new Timer();

        delayTimerTask = new TimerTask() {
            @Override
            public void run() {
                delayElapsed = true;
            }
        };
        // One-shot task with no repeat period; the Timer's thread stays alive until cancel.
        delayTimer.schedule(delayTimerTask, 60000L);
    }

    /**
     * Cancels both task and timer and clears the flag, so isDelayElapsed is false until a new
     * timer fires.
     */
    public void cancelDelayTimer() {
        if (delayTimerTask != null) {
            delayTimerTask.cancel();
        }
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        delayElapsed = false;
    }

    public void setPushToken(String value) {
        pushToken = value;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("push_token", pushToken);
        editor.commit();
    }

    public void setFirstPushId(String pushId) {
        firstPushId = pushId;
    }

    public boolean isIdSaveSet() {
        idSaveSet = prefs.getBoolean("is_id_save_set", false);
        return idSaveSet;
    }

    /**
     * Defaults to true until setFirstAction(false) is stored; the permission-popup key below also
     * defaults to true.
     */
    public boolean isFirstAction() {
        firstAction = prefs.getBoolean("first_action", true);
        return firstAction;
    }

    public boolean isFirstPermissionPopup() {
        return prefs.getBoolean("key_is_first_permission_popup",true);
    }

    /**
     * Tests whether the key exists, which tells "never set" apart from a stored false that
     * isPushAccepted would also report as false.
     */
    public boolean hasPushManualKey() {
        return prefs.contains("key_is_push_menual_accept");
    }

    /**
     * Copies the legacy "push_accept" value into all three category keys, one commit each, and
     * always returns true.
     */
    public boolean migratePushSettings() {
        boolean flag = isPushAccepted(PushCategory.old);
        setPushAccepted(PushCategory.manual,flag);
        setPushAccepted(PushCategory.purchase, flag);
        setPushAccepted(PushCategory.promotion, flag);
        return true;
    }

    public boolean isSqlcipherMigrated() {
        return prefs.getBoolean("key_sqlcipher_migration_flag", false);
    }

    public void setSqlcipherMigrated() {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("key_sqlcipher_migration_flag",true);
        editor.commit();
    }

    /**
     * Every key defaults to false. For "all", the method returns false on the first category not
     * accepted, without updating the pushAccepted field. "old" reads only the legacy key.
     */
    public boolean isPushAccepted(PushCategory option) {
        boolean manualAccepted = prefs.getBoolean("key_is_push_menual_accept",false);
        boolean purchaseAccepted = prefs.getBoolean("key_is_push_auto_purchase_accept", false);
        boolean promotionAccepted = prefs.getBoolean("key_is_push_auto_promotion_accept", false);

        switch(option) {
            case manual:
                pushAccepted = manualAccepted;
                break;
            case purchase:
                pushAccepted = purchaseAccepted;
                break;
            case promotion:
                pushAccepted = promotionAccepted;
                break;
            case all:
                if(!manualAccepted)
                    return false;

                if(!purchaseAccepted)
                    return false;

                if(!promotionAccepted)
                    return false;

                pushAccepted = true;
                break;
            case old:
                pushAccepted = prefs.getBoolean("push_accept",false);
                break;
            default:
                pushAccepted = manualAccepted;
                break;
        }
        return pushAccepted;
    }

    public boolean isUpdatePopupFlag() {
        return prefs.getBoolean("update_popup_flag", false);
    }


    public void setFirstAction(boolean value) {
        firstAction = value;
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("first_action", firstAction);
        editor.commit();
    }

    /**
     * Writes the key read by isFirstPermissionPopup, which defaults to true when absent.
     */
    public void setFirstPermissionPopup(boolean value) {
        firstAction = value;
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("key_is_first_permission_popup", firstAction);
        editor.commit();
    }
    /**
     * "all" writes the three category keys in one commit; any category outside the listed cases
     * writes only the manual key.
     */
    public void setPushAccepted(PushCategory option,boolean value) {
        pushAccepted = value;
        SharedPreferences.Editor editor = getEditor();

        switch(option) {
            case manual:
                editor.putBoolean("key_is_push_menual_accept", pushAccepted);
                break;
            case purchase:
                editor.putBoolean("key_is_push_auto_purchase_accept", pushAccepted);
                break;
            case promotion:
                editor.putBoolean("key_is_push_auto_promotion_accept", pushAccepted);
                break;
            case all:
                editor.putBoolean("key_is_push_menual_accept", pushAccepted);
                editor.putBoolean("key_is_push_auto_purchase_accept",pushAccepted);
                editor.putBoolean("key_is_push_auto_promotion_accept",pushAccepted);
                break;
            default:
                editor.putBoolean("key_is_push_menual_accept",pushAccepted);
        }
        editor.commit();
    }

    public void setPushSync(boolean value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("push_sync", value).commit();
    }

    public void setApiAccessAddress(String value) {
        apiAccessAddress = value;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("api_access_address", apiAccessAddress);
        editor.commit();
    }

    public void setMainUrl(String value) {
        mainUrl = value;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("main_url", mainUrl);
        editor.commit();
    }

    public void setMallId(String value) {
        mallId = value;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("mall_id", mallId);
        editor.commit();
    }

    public void setShopName(String value) {
        shopName = value;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("shop_name", shopName);
        editor.commit();
    }

    public void setShopNumber(String value) {
        shopNumber = value;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("shop_number", shopNumber);
        editor.commit();
    }

    public void setShopProtocol(boolean value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("shop_protocol", value).commit();
    }

    /**
     * Decides from the stored flags at call time. Example: auto-login off and id saving on keep
     * the encrypted id; both off remove it.
     */
    public void setLoginId(String value) {
        loginId = value;
        SharedPreferences.Editor editor = getEditor();

        // 자동로그인 설정이 되어있지 않고, 아이디 저장기능이 설정되어있지 않는 경우 삭제
        if (!isAutoLoginSet() && !isIdSaveSet()) {
            editor.remove("login_id");
            editor.commit();
        } else {
            editor.putString("login_id", CipherUtils.getInstance().encrypt(loginId));
            editor.commit();
        }
    }

    /**
     * The password is stored only while auto-login is on; otherwise the key is removed, though the
     * field keeps the plain value.
     */
    public void setLoginPw(String value) {
        loginPw = value;
        SharedPreferences.Editor editor = getEditor();

        // 자동로그인 설정이 되어있는 경우만 비밀번호 저장을 한다.
        if (isAutoLoginSet()) {
            editor.putString("login_pw", CipherUtils.getInstance().encrypt(loginPw));
            editor.commit();
        } else {
            editor.remove("login_pw");
            editor.commit();
        }
    }

    public void setLocale(String languageCode, String countryCode) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("language_code", languageCode);
        editor.putString("country_code", countryCode);
        editor.commit();

    }

    /**
     * Null in gives null out; otherwise the result of CipherUtils.decrypt is returned unchanged,
     * including null.
     */
    private String decryptValue(String value) {
        if (value == null) {
            return null;
        }

        String decryptedValue = CipherUtils.getInstance().decrypt(String.valueOf(value));
        if (decryptedValue != null) {
            return decryptedValue;
        }
        return null;
    }

    public void setRecentProductImageUrl(String value) {

        SharedPreferences.Editor editor = getEditor();
        editor.putString("key_recent_product_image_url", value).commit();

    }

    public void setSecondPushboxOpen( boolean flag ) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("is_second_pushbox_open",flag).commit();
    }
    public String getRecentProductImageUrl() {

        return prefs.getString("key_recent_product_image_url", "");
    }

    public String getHashImei() {
        if (hashImei == null) {
            hashImei = prefs.getString("is_hash_imei", null);
        }
        return hashImei;
    }

    public String getAppName() {
        if (appName == null) {
            appName = prefs.getString("is_app_name", null);
        }
        return appName;
    }

    /**
     * Needs setConnectivityManager first. It counts the network as usable only when active network
     * info exists and reports both available and connected.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }

    /**
     *
     * @returns {String} OPEN-API 연동을 위한 API 비밀 Key
     */
    public static String getApiSecretKey() {
        // Static and independent of initialize: the value is read from a string resource through
        // the shared application instance.
        String apiKey = Cafe24SharedManager.getInstance().getResources().getString(R.string.open_api_AES256_secret_key);
        return apiKey;
    }

    /**
     * Cookie 및 User-Agent 헤더를 대입
     * @param headerMap
     */
    public final void addCookieHeaders(Map<String, String> headerMap) {
        // The cookie domain is the domain resource formatted with the API address. getCookie
        // returns null when no cookie is stored, and that null is put as it is.
        String domain = context.getString(R.string.domain, getApiAccessAddress());
        String cookie = CookieManager.getInstance().getCookie(domain);
        headerMap.put("Cookie", cookie);
        String userAgent = getUserAgent();
        // Put under both spellings because map keys are case-sensitive, so a HashMap keeps two
        // separate entries.
        headerMap.put("user-agent", userAgent);
        headerMap.put("User-Agent", userAgent);
    }

    /**
     * Saves and applies the shop's locale, then points the main URL at the shop domain with the
     * http scheme added. It stores the shop number, protocol flag and bare domain as the API
     * address, and finally resets the menu defaults for non-Korean languages.
     */
    public void applyShop(ShopInfo shop) {
        String languageCode = shop.getLanguageCode();
        String countryCode = shop.getCountryCode();

        setLocale(languageCode, countryCode);
        AppUtils.getInstance().setLocale(context,languageCode,countryCode);

        setMainUrl("http://"+shop.getDomain());
        setShopNumber(shop.getShopNumber());
        setShopProtocol(shop.isShopProtocol());
        setApiAccessAddress(shop.getDomain());

        applyLanguageDefaults(languageCode);
    }

    public void applyLanguageDefaults(String languageCode) {
        // Compares with "ko" from Locale.KOREA; a null language code throws NullPointerException
        // here.
        if (!languageCode.equals(Locale.KOREA.getLanguage())) {
            // 한국어 외의 언어면 기본메뉴 항목으로 변경
            setBottomMenuType("style");
            setBottomMenuStyleCode("tap_menu01");
        }
    }

    public void grantInstallBenefit() {
        // Skips straight to the push coupon when the device is not eligible for the install coupon
        // or already received it. Otherwise both callbacks of the install request continue to
        // grantPushBenefit.
        if (!isAppInstallBenefitsReceiveFlag() || isAppInstallBenefitsReceive()) {
            grantPushBenefit();
        } else {
            String code = "COUPON_FOR_INSTALLATION";
            // Send API Request
            requestInstallCoupon(code);
        }
    }

    private void requestInstallCoupon(String code) {
        // On success the received key is committed before the push coupon is tried. On failure one
        // retry is posted after 1000 ms; a failed retry moves on to the push coupon.
        apiClient.requestQms(code, new ApiClient.ResultCallback() {
            @Override public void onSuccess(Object result) {
                // // 설치에 따른 쿠폰 발급 성공
                setAppInstallBenefitsReceive(true);

                // // 푸시에 따른 쿠폰지급 추가
                grantPushBenefit();
            }

            @Override public void onError(ApiResponse e) {
                // // 설치에 따른 쿠폰 발금 실패
                if (!installRetried) {
                    // new Handler() binds to the calling thread's Looper, so this callback must
                    // run on a thread that has one.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestInstallCoupon(code);
                            // Set after the retry request is issued. Because it is never reset,
                            // any later failure in the same process skips the retry.
                            installRetried = true;
                        }
                    }, 1000);
                } else {
                    // // 푸시에 따른 쿠폰지급 추가
                    grantPushBenefit();
                }
            }
        });
    }

    /**
     * For Korean the push coupon needs all three push categories accepted. For any other language
     * the manual category alone is enough. No stored language counts as Korean.
     */
    public void grantPushBenefit() {
        // Korean, or no stored language, requires all three push categories; any other language
        // requires only the manual one.
        PushCategory option = PushCategory.all;

        if (getLanguageCode() != null && !getLanguageCode().equals(Locale.KOREA.getLanguage())) {
            option = PushCategory.manual;
        }

        // Requests the push coupon only when consent is given, the eligibility flag is set and no
        // coupon has been received yet.
        if (isPushAccepted(option)) {
            if (isAppPushBenefitsReceiveFlag()) {
                if (!isAppPushBenefitsReceive()) {
                    String code = "COUPON_FOR_ACCEPTING_PUSH";

                    // Send API Request
                    requestPushCoupon(code);
                }
            }
        }
    }

    private void requestPushCoupon(String code) {
        // On error the request is retried once after 1000 ms. After that, failures are dropped and
        // the received key stays false.
        apiClient.requestQms(code, new ApiClient.ResultCallback() {
            @Override public void onSuccess(Object result) {
                // // Push에 따른 쿠폰 발급 성공
                setAppPushBenefitsReceive(true);
            }

            @Override public void onError(ApiResponse e) {
                // Push에 따른 쿠폰 발금 실패
                if (!pushRetried) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestPushCoupon(code);
                            pushRetried = true;
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Sends the authssl value and request mode. The result decides the ready flag, the provider
     * and group number, the coupon chain and which mileage flags are marked received.
     */
    public void checkLogin(String authSsl, String requestMode, ApiClient.ResultCallback callback) {
        ParamMap.Params params = new ParamMap.Params();

        params.put("authssl", authSsl);
        params.put("request_mode", requestMode);

        apiClient.loginWithSslString(params, new ApiClient.ResultCallback() {
            @SuppressWarnings(value = "unchecked")
            @Override
            public void onSuccess(Object data) {
                setReady(true);

                ResultMap.ListResult result = (ResultMap.ListResult)data;
                String provider = result.get("provider");
                String groupNo = result.get("group_no");
                // Empty or missing values leave the earlier provider and group number in place.
                if (provider != null && provider.length() > 0) {
                    setProvider(provider);
                }
                if (groupNo != null && groupNo.length() > 0) {
                    setGroupNo(groupNo);
                }

                // The caller's callback runs before the benefit work, so coupon requests and
                // mileage marking happen after it returns.
                callback.onSuccess(data);

                // The "logincheck" mode skips the install and push coupon chain; any other mode
                // starts it.
                if(!"logincheck".equals(requestMode))
                    grantInstallBenefit();

                // A comma-separated list of mileage keys; each one that already exists in
                // preferences is flagged as received.
                String benefitMileage = result.get("benefit_mileage");

                if( benefitMileage != null && benefitMileage.length() > 0 ) {
                    markBenefitsReceived(benefitMileage);
                }
            }

            @Override
            public void onError(ApiResponse e) {
                // A failed check marks the session not ready before the caller's error callback
                // runs.
                setReady(false);

                callback.onError(e);
            }
        });
    }

    /**
     * The local session is reset only when the server logout succeeds; on error the stored state
     * is left unchanged.
     */
    public void logout(final ApiClient.ResultCallback callback) {
        apiClient.logout(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                resetSession();

                callback.onSuccess(data);
            }

            @Override
            public void onError(ApiResponse e) {
                callback.onError(e);
            }
        });

    }

    /**
     * The Boolean is unboxed by putBoolean, so null throws NullPointerException.
     */
    public void setConsoleLogView(Boolean value){
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("key_webview_console_log_view", value);
        editor.commit();
    }

    public boolean isConsoleLogView(){
        return prefs.getBoolean("key_webview_console_log_view", false);
    }

    /**
     * Returns 0 for a scope never set. A scope set with a null value returns null, because
     * containsKey is true for it.
     */
    public Integer getCounter(String scope){
        if(counters.containsKey(scope)){
            return counters.get(scope);
        }else{
            return 0;
        }
    }

    /**
     * Gives every listed key the same value and replaces any earlier values for those keys.
     */
    public void setCounters(String[] keys, Integer value){
        for(String key: keys){
            counters.put(key,value);
        }
    }

}
