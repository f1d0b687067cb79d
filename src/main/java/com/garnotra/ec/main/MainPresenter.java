package com.garnotra.ec.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.api.model.ParamMap;
import com.garnotra.ec.api.model.ResultMap;
import com.garnotra.ec.base.BaseActivity;
import com.garnotra.ec.bottombar.MenuItem;
import com.garnotra.ec.bottombar.TabMenus;
import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.fcm.RegistrationEvents;
import com.garnotra.ec.popup.PopupInfo;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.pushbox.PushNotiBoxActivity;
import com.garnotra.ec.pushsetting.PushSettingContract;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.setting.SettingActivity;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.JsonParser;
import com.garnotra.ec.utils.OnSingleClickListener;
import com.garnotra.ec.webview.CafeWebViewClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MainPresenter implements MainContract.Presenter {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Cast to MainActivity and BaseActivity in many places, so the presenter has to be built with
     * that activity as its context.
     */
    Context context;
    SettingsManager config;

    Cafe24WebViewView mainView;
    private WebChromeClient chromeClient;
    private CafeWebViewClient webViewClient;
    /**
     * The pending upload answer set by ChromeClient.onShowFileChooser. It is cleared after one
     * delivery, so WebView gets a single reply per request.
     */
    ValueCallback<Uri[]> filePathCallback;

    private BroadcastReceiver fcmReceiver;
    /**
     * Handed out by getDownloadReceiver for registration by the activity. On each broadcast it
     * shows a toast and opens the system downloads list.
     */
    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, context.getResources().getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
            context.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
        }
    };

    /**
     * Never reassigned in this class, so isReady always returns true.
     */
    private boolean ready = true;

    private String baseUrl;
    private Uri captureUri;
    private String redirectUrl = null;
    private String lastUrl = null;


    /**
     * Time of the last back press that started a pair; 0 means none yet. See isDoubleBackPress.
     */
    private long lastBackPressTime = 0;
    private final int BACK_PRESS_INTERVAL_MS = 3000;
    private final int PUSH_BOX_REQUEST_CODE = 4;

    private final int REQUEST_CODE_FIVE = 5;
    private final int REQUEST_CODE_SIX = 6;

    private CustomTabsServiceConnection customTabsConnection;
    private AudioManager audioManager;


    public MainPresenter(@NonNull Context context, @NonNull SettingsManager settings, @NonNull Cafe24WebViewView mainView) {
        this.context = context;
        this.config = settings;
        this.mainView = mainView;
        // Bottom bar and error screen buttons report their clicks here through onViewClick;
        // setPresenter links the view back to this presenter.
        mainView.setOnSingClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onViewClick(view);
            }
        });
        mainView.setPresenter(this);
    }

    public void bindActivityViews() {
        ((MainActivity) context).bindViews();
    }

    public void initActivityData() {
        ((MainActivity) context).initData();
    }

    /**
     * Buttons are told apart by tag text matched with contains, so a tag like 'LINK2' selects both
     * the action and the data. An empty tag returns early, so the finish and retry buttons need a
     * non-empty tag that matches no branch before their id checks are reached.
     */
    public void onViewClick(View v) {

        int viewId = v.getId();
        String tagName = (String) v.getTag();

        if (AppUtils.getInstance().isEmpty(tagName)) {
            return;
        }

        if (tagName.contains("PREVIOUS")) {
            if (mainView.getContentWebView().canGoBack())
                mainView.goBackPage();

        } else if (tagName.contains("NEXT")) {
            if (mainView.getContentWebView().canGoForward())
                mainView.goForwardPage();

        } else if (tagName.contains("HOME")) {
            // In both bar types the main URL is loaded. If the refresh icon's tag equals the
            // theme's large icon (style bar), or the icon is pressed (other bars), the running
            // load is stopped first.
            if (config.getBottomMenuType().equals("style")) {
                if (mainView.getIvRefrash() != null && mainView.getIvRefrash().getTag() != null && mainView.getIvRefrash().getTag().equals(TabMenus.getInstance().getStyles()[mainView.getBottomMenuThemeIndex()].getIconLarge())) {
                    mainView.stopWebLoading();
                    mainView.loadPageUrl(config.getMainUrl());
                } else {
                    mainView.loadPageUrl(config.getMainUrl());
                }
            } else {
                if (mainView.getIvRefrash() != null && mainView.getIvRefrash().isPressed()) {
                    mainView.stopWebLoading();
                    mainView.loadPageUrl(config.getMainUrl());
                } else {
                    mainView.loadPageUrl(config.getMainUrl());
                }
            }
        } else if (tagName.contains("REFRESH")) {
            if (mainView.getIvRefrash() != null) {
                if (config.getBottomMenuType().equals("style")) {
                    if (mainView.getIvRefrash() != null && mainView.getIvRefrash().getTag() != null && mainView.getIvRefrash().getTag().equals(TabMenus.getInstance().getStyles()[mainView.getBottomMenuThemeIndex()].getIconLarge())) {
                        mainView.stopWebLoading();
                    } else {
                        mainView.reloadPage();
                    }
                } else {
                    // Outside the style bar, the refresh icon's tag holds a Boolean. true stops
                    // the load; false sets the icon pressed and the tag true, then reloads.
                    if ((boolean) mainView.getIvRefrash().getTag()) {
                        mainView.stopWebLoading();
                    } else {
                        mainView.getIvRefrash().setPressed(true);
                        mainView.getIvRefrash().setTag(true);
                        mainView.reloadPage();
                    }
                }
            }
        } else if (tagName.contains("SHARE")) {
            shareApp();
        } else if (tagName.contains("NOTIFICATION")) {
            openPushBox();
        } else if (tagName.contains("LINK") || tagName.contains("RECENTLY_VIEWED_ITEMS")) {
            // the last character of the tag is the menu item index
            int position = Integer.parseInt(tagName.substring(tagName.length() - 1, tagName.length()));
            // Example: tag 'LINK3' gives position 3, so the fourth custom item's path is loaded as
            // mainUrl + '/' + path. Only the last digit is read, so positions run from 0 to 9.
            MenuItem item = config.getBottomMenuCustomDatas().get(position);
            if (item.getPath() != null) {
                mainView.loadPageUrl(config.getMainUrl() + "/" + item.getPath());
            }
        } else if (tagName.contains("SETTINGS")) {
            // Request code 1000 is also used when handleIntent and handleScheme open
            // SettingActivity, so the activity cannot tell these launches apart by code.
            Intent intent = new Intent(context, SettingActivity.class);
            ((MainActivity) context).startActivityForResult(intent, 1000);
        } else if (viewId == R.id.txtFinishBtn) {
            ((MainActivity) context).finishAll();
        } else if (viewId == R.id.txtRetryBtn) {
            mainView.getWebViewErrorContainer().setVisibility(View.GONE);
            if (mainView.getIvRefrash() != null && mainView.getIvRefrash().getTag() != null && mainView.getIvRefrash().getTag().equals(TabMenus.getInstance().getStyles()[mainView.getBottomMenuThemeIndex()].getIconLarge())) {
                mainView.stopWebLoading();
            } else {
                mainView.reloadPage();
            }
        }

    }


    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Gets the audio manager and then runs start; savedInstanceState is not read.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        start();
    }


    @Override
    public void start() {
        baseUrl = config.getMainUrl();
        bindActivityViews();
        initActivityData();
        // Runs before the token check so that fcmReceiver exists when the success listener below
        // registers it.
        initFcmReceiver();
        String oldToken = config.getPushToken();
        // Because the listener is tied to the activity, the Tasks API drops it if the activity
        // stops before the token arrives.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener((MainActivity) context, new OnSuccessListener<InstanceIdResult>() {
            String newToken;

            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                newToken = instanceIdResult.getToken();

                // register for the token once it is missing, too short or changed
                if (oldToken == null || (oldToken != null && oldToken.length() < 10) || !oldToken.equals(newToken)) {
                    // Registering and then broadcasting the registration-complete action makes
                    // fcmReceiver fetch the token again, store it and send the push settings.
                    if (newToken != null) {
                        LocalBroadcastManager.getInstance(context).registerReceiver((fcmReceiver),
                                new IntentFilter(RegistrationEvents.getInstance().getRegistrationComplete()));
                        Intent i = new Intent(RegistrationEvents.getInstance().getRegistrationComplete());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                    }
                }

            }
        });

        // The clients are created after the FCM setup and handed to the view together. The user
        // agent is read only after appendUserAgent, so config stores the extended string.
        webViewClient = createWebViewClient();
        chromeClient = createChromeClient();

        mainView.setWebClients(webViewClient, chromeClient);
        mainView.appendUserAgent(config.getMallId(), config.getShopNumber(), config.getAppVersion());
        mainView.setupBottomToolbar(config.getBottomMenuType(), config.getBottomMenuStyleCode());
        mainView.setSettingNewPushIcon(config.getNewPushCount());
        config.setAppUserAgent(mainView.getContentWebView().getSettings().getUserAgentString());
        mainView.setupScrollAndTouchListeners();
        mainView.clearWebDataIfPrivate();

        // Login action events queued in the launch intent take precedence. checkLaunchPopup runs
        // only when there are none.
        ArrayList<ResultMap.ListResult.ListItem> pushList = getLoginActionEvents(((MainActivity) context).getIntent());
        if (pushList != null) {
            ((MainActivity) context).handlePushMessages(pushList);
        } else {
            checkLaunchPopup();
        }
        AppUtils.getInstance().logCrash((String) null);
    }

    /**
     * handleIntent returns false only for an intent without extras, after loading the main URL. A
     * launch popup is tried next, and the push box opens only when no popup was shown.
     */
    public void checkLaunchPopup() {
        if (!handleIntent(((MainActivity) context).getIntent())) {
            if (!checkPopup()) {
                showPushBoxIfAllowed();
            }
        }
    }

    public boolean showImagePopup(PopupInfo popupInfo) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String packageName = packageInfo.packageName;
            Intent intent = new Intent(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Uncaught exception", e);
        }

        // A popup whose id equals the stored popup number, and was marked closed, stays hidden.
        // With frequency DAY it stays hidden only if it was closed within the last day. Example:
        // closed at 10:00 yesterday with now 11:00 today; the close time is before yesterday
        // 11:00, so it shows again. Any other frequency hides it while the done flag holds.
        if (config.isPopupShowDone() && popupInfo.getId() != null) {
            if (popupInfo.getId().equals(config.getPopupNo())) {
                if (popupInfo.getFrequency().equals("DAY")) {
                    try {
                        Date targetTime = config.getPopupShowTime();
                        long now = System.currentTimeMillis();
                        Date yesterday = new Date(now);
                        yesterday.setDate(yesterday.getDate() - 1);
                        if (targetTime.after(yesterday)) {
                            return false;
                        }
                    } catch (ParseException e) {
                        // A stored close time that cannot be parsed keeps the popup hidden.
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }

        // Clearing the done flag on display means the hidden state lasts only until
        // onPopupCloseOption sets it again.
        config.setPopupShowDone(false);
        mainView.showNoticePopup(popupInfo, config.getMainUrl());
        return true;
    }

    public boolean showNoticePopup(PopupInfo popupInfo) {
        // ALWAYS notices show every time. Other notices show once per id, tracked by the
        // announce-done flag and the popup number shared with image popups, so a new id shows
        // again.
        if (popupInfo.getDisplayCycle().equals("ALWAYS")) {
            config.setAnnounceShowDone(true);
            mainView.showPushPopup(popupInfo);
        } else {
            if (config.isAnnounceShowDone() && popupInfo.getId().equals(config.getPopupNo())) {
                return false;
            } else {
                config.setAnnounceShowDone(true);
                config.setPopupNo(popupInfo.getId());
                mainView.showPushPopup(popupInfo);
            }

        }
        return true;
    }

    /**
     * The first press, or any press more than 3000 ms after the recorded one, records the time and
     * returns false. A press within 3000 ms returns true and leaves the time unchanged. Example:
     * presses at 0 and 2500 ms give false then true; at 0 and 3500 ms both give false.
     */
    public boolean isDoubleBackPress() {
        if (System.currentTimeMillis() > lastBackPressTime + BACK_PRESS_INTERVAL_MS) {
            lastBackPressTime = System.currentTimeMillis();
            return false;
        }
        return true;
    }


    /**
     * Inserts an empty MediaStore image row titled JPEG_ plus a yyyyMMdd_HHmmss stamp. The URI is
     * kept in captureUri because the camera writes there, and onFileChooserResult returns it when
     * the result carries no data. insert may return null, which openFileChooser checks.
     */
    public Uri createImageUri() {
        final String imageFileName;
        final ContentValues contentValues;
        @SuppressLint("SimpleDateFormat")
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        imageFileName = "JPEG_" + timeStamp + "_";
        contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.TITLE, imageFileName);
        captureUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        return captureUri;
    }

    public Uri createVideoUri() {
        final String videoFileName;
        final ContentValues contentValues;
        @SuppressLint("SimpleDateFormat")
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        videoFileName = "MP4_" + timeStamp + "_";
        contentValues = new ContentValues();
        contentValues.put(MediaStore.Video.Media.TITLE, videoFileName);
        // captureUri stays the photo's: the recorder answers with its video in the result data
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    public BroadcastReceiver getDownloadReceiver() {
        return downloadCompleteReceiver;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public CafeWebViewClient getWebViewClient() {
        return webViewClient;
    }

    @Override public void loadUrl(String url) { mainView.loadPageUrl(url); }
    @Override public String getUrl() { return webViewClient.getCurrentUrl(); }
    @Override public CafeWebViewClient getWebViewController() { return webViewClient; }
    @Override public boolean canGoBack() { return mainView.getContentWebView().canGoBack(); }
    /**
     * Any child in the popup container counts as an open new page.
     */
    @Override public boolean hasNewPage() { return mainView.getWebViewContainer().getChildCount() > 0; }
    @Override public void refreshPage() { mainView.reloadPage(); }
    @Override public void updateSettingIcon() { mainView.setSettingNewPushIcon(config.getNewPushCount()); }
    @Override public boolean isCacheEnabled() { return true; }

    public BroadcastReceiver getFcmReceiver() {
        return fcmReceiver;
    }

    /**
     * The caller's name in CALL_TO_FROM tells the push box where it was opened from; results
     * return under code 4.
     */
    public void openPushBox() {
        Intent intent = new Intent(context, PushNotiBoxActivity.class);
        intent.putExtra("CALL_TO_FROM", MainActivity.class.getSimpleName());
        ((MainActivity) context).startActivityForResult(intent, PUSH_BOX_REQUEST_CODE);
    }

    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.putExtra(Intent.EXTRA_SUBJECT, config.getMallId());
        // The subject is the mall id. The text is the on-screen console log when console view is
        // on, otherwise the main client's current URL.
        if (config.isConsoleLogView()) {
            intent.putExtra(Intent.EXTRA_TEXT, mainView.getConsoleTextview().getText().toString());
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, webViewClient.getCurrentUrl());
        }
        context.startActivity(Intent.createChooser(intent, "Share app"));
    }

    public Cafe24WebViewView getMainView() {
        return mainView;
    }

    /**
     * Launches are sorted by the CALL_TO_FROM extra: FCM push, SCHEME deep link, or anything else,
     * which is checked for a data URI. For FCM, internal links to coupon, mall_news or normal also
     * open SettingActivity. A page load then always follows: external http(s) links load as given,
     * and other links load the main URL plus ADDRESS's query.
     */
    public boolean handleIntent(Intent pushIntent) {
        Bundle bundle = pushIntent.getExtras();
        if (bundle != null) {
            String openMode = bundle.getString("CALL_TO_FROM");
            if (openMode != null && openMode.equals("FCM")) {
                String pushLinkType = bundle.getString("pushlinktype");
                String address = bundle.getString("ADDRESS");

                if (pushLinkType != null && !pushLinkType.equals("external")) {
                    if (address != null && address.contains("://coupon")) {
                        Intent intent = new Intent(context, SettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtras(bundle);
                        ((MainActivity) context).startActivityForResult(intent, 1000);
                    } else if (address != null && (address.contains("://mall_news") || address.contains("://normal"))) {
                        Intent intent = new Intent(context, SettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtras(bundle);
                        ((MainActivity) context).startActivityForResult(intent, 1000);
                    } else {
                        mainView.loadPageUrl(config.getMainUrl());
                    }
                }
                if (pushLinkType != null && pushLinkType.equals("external")) {
                    if (address != null && isWebUrl(address)) {
                        mainView.loadPageUrl(address);
                    } else {
                        mainView.loadPageUrl(config.getMainUrl());
                    }
                } else {
                    if (address != null) {
                        mainView.loadPageUrl(config.getMainUrl() + address.substring(address.contains("?") ? address.lastIndexOf("?") : address.length(), address.length()));
                    } else {
                        mainView.loadPageUrl(config.getMainUrl());
                    }
                }
            } else if (openMode != null && openMode.equals("SCHEME")) {
                Uri uri = Uri.parse(bundle.getString("URI"));
                if (uri != null) {
                    handleScheme(uri, bundle);
                } else {
                    mainView.loadPageUrl(config.getMainUrl());
                }
            } else {
                // Other launches with a data URI first release any custom tab connection. They
                // then load its url parameter only when it is http or https, and the main URL
                // otherwise.
                Uri data = pushIntent.getData();
                if (data != null) {
                    unbindCustomTabs();
                    String url = data.getQueryParameter("url");
                    if (url != null && isWebUrl(url)) {
                        mainView.loadPageUrl(url);
                    } else {
                        mainView.loadPageUrl(config.getMainUrl());
                    }
                } else {
                    mainView.loadPageUrl(config.getMainUrl());
                }
            }
        } else {
            mainView.loadPageUrl(config.getMainUrl());
            // Only the no-extras case returns false, which lets checkLaunchPopup go on to popups.
            return false;
        }
        return true;
    }

    /**
     * Returns the LOGIN_ACTION_EVENTS_LIST extra only once config reports ready, cast without
     * checking its type; otherwise null.
     */
    public ArrayList<ResultMap.ListResult.ListItem> getLoginActionEvents(Intent intent) {
        if (config.isReady() && intent.getExtras() != null) {
            return (ArrayList<ResultMap.ListResult.ListItem>) intent.getExtras().get("LOGIN_ACTION_EVENTS_LIST");
        }
        return null;
    }

    @Override
    public boolean isReady() {
        return ready;
    }


    public Boolean handleUrlLoad(String url) {
        Uri uri = Uri.parse(url);
        if (url.startsWith("login://")) {
            if ((uri.getAuthority()).equalsIgnoreCase("oauth_web")) {
                openLoginTab(uri);
                return true;
            } else {
                String authParam = uri.getQueryParameter("auth_string");
                if (authParam != null && authParam.length() > 10) {
                    // use_autologin 'T' turns auto login on; any other value, or none, turns it
                    // off.
                    config.setAutoLoginSet("T".equals(uri.getQueryParameter("use_autologin")) ? true : false);
                    redirectUrl = uri.getQueryParameter("redirect_url");
                    config.setProvider(uri.getQueryParameter("provider"));
                    config.setGroupNo(uri.getQueryParameter("group_no"));

                    String benefitMileage = uri.getQueryParameter("benefit_mileage");
                    if (benefitMileage != null && benefitMileage.length() > 0) {
                        config.markBenefitsReceived(benefitMileage);
                    }
                    requestLogin(authParam);
                    return true;
                } else {
                    AppUtils.getInstance().showLoadingDialog(context);
                    config.logout(((MainActivity) context).getPushSettingCallback());
                    return false;
                }
            }

        } else {
            // After the session is cleared, push settings are resent only when a redirect page is
            // loaded.
            config.resetSession();
            redirectUrl = uri.getQueryParameter("redirect_url");
            if (redirectUrl != null) {
                mainView.loadPageUrl(redirectUrl);
                updatePushSettings(config.isAutoLoginSet());
            } else {
                mainView.reloadPage();
            }
            return true;
        }
    }

    public Boolean handleRecentProduct(String url) {
        try {
            Uri uri = Uri.parse(url);
            String thumbBgDarkMode = null;
            String imgSrc = uri.getQueryParameter("simg_src");
            config.setRecentProductImageUrl(imgSrc);
            String imgUrl = "";

            if (!AppUtils.getInstance().isEmpty(imgSrc)) {
                imgUrl = config.getMainUrl() + "/web/product/tiny/" + config.getRecentProductImageUrl();
                // a bar darker than the gray #7F7F7F, by brightness 0 to 255, gets the white frame
                int defaultColorVal = 0x7F;
                int colorVal = Color.parseColor(config.getBottomMenuCustomBackground());
                // Example: background #336699 gives (51*299 + 102*587 + 153*114) / 1000 = 92565 /
                // 1000 = 92, below 127, so the frame is white.
                colorVal = (Color.red(colorVal) * 299 + Color.green(colorVal) * 587 + Color.blue(colorVal) * 114) / 1000;

                if (defaultColorVal > colorVal) {
                    thumbBgDarkMode = "white";
                } else {
                    thumbBgDarkMode = "gray";
                }
            } else {
                int itemIndex = mainView.getCafe24ShopFrontBottomBar().findTabIndex("RECENTLY_VIEWED_ITEMS");
                if (itemIndex != -1) {
                    imgUrl = config.getBottomMenuCustomDatas().get(itemIndex).getImageUrl();
                }
            }
            mainView.showRecentlyViewedImage(imgUrl, thumbBgDarkMode);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * With login type autologin the launch intent is routed again; otherwise the page reloads. The
     * argument is ignored.
     */
    public void onAutoLogin(Object o) {
        String loginType = ((MainActivity) context).getLoginType();
        if (loginType.equals("autologin")) {
            handleIntent(((MainActivity) context).getIntent());
        } else {
            mainView.reloadPage();
        }
    }

    public void openRedirectUrl() {
        if (redirectUrl != null) {
            mainView.loadPageUrl(redirectUrl);
        } else {
            mainView.loadPageUrl(config.getMainUrl());
        }
    }

    /**
     * Parses the response text as JSON and stores user_id and user_pw. A null or empty map returns
     * false, and requestLogin then logs out.
     */
    public boolean saveLoginInfo(Object o) {
        String data = (String) o;
        JsonParser parser = new JsonParser(data);
        Map<String, Object> responseMap = (Map<String, Object>) parser.parseValue();

        if (responseMap != null && responseMap.size() > 0) {
            config.setLoginId(responseMap.get("user_id").toString());
            config.setLoginPw(responseMap.get("user_pw").toString());
            return true;
        }
        return false;
    }


    @Override
    public boolean showPushBoxIfAllowed() {
        // The push box opens only when the start page option is on and the language is Korean,
        // English or Japanese, or the country is Taiwan.
        if (config.isStartPagePushUsed() &&
                (config.getLanguageCode().equals(Locale.KOREA.getLanguage()) ||
                        config.getLanguageCode().equals(Locale.ENGLISH.getLanguage()) ||
                        config.getCountryCode().equals(Locale.TAIWAN.getCountry()) ||
                        config.getLanguageCode().equals(Locale.JAPAN.getLanguage()))) {
            openPushBox();
            return true;
        }
        return false;
    }

    public boolean checkPopup() {
        PopupInfo popupInfo = config.getPopupInfo();
        // Only shop number '1' shows launch popups, and only from the begin date to the end date,
        // both ends included, parsed as yyyy-MM-dd HH:mm:ss. Dates that cannot be parsed and
        // unknown popup types return false.
        if (popupInfo != null && (config.getShopNumber().equals("1"))) {
            try {
                String startDate = popupInfo.getBeginDate();
                String endDate = popupInfo.getEndDate();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date startTime = dateFormat.parse(startDate);
                Date endTime = dateFormat.parse(endDate);
                long now = System.currentTimeMillis();
                Date today = new Date(now);
                if (today.before(startTime) || today.after(endTime)) {
                    return false;
                }
            } catch (ParseException e) {
                Log.e(TAG, "Uncaught exception", e);
                return false;
            }
            if (popupInfo.getPopupType().equals("IMAGE")) {
                return showImagePopup(popupInfo);
            } else if (popupInfo.getPopupType().equals("NOTICE")) {
                return showNoticePopup(popupInfo);
            }
        }
        return false;
    }

    /**
     * Only the registration-complete action acts. It fetches the token, stores it and sends push
     * settings.
     */
    public void initFcmReceiver() {
        fcmReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(RegistrationEvents.getInstance().getRegistrationReady())) {

                } else if (action.equals(RegistrationEvents.getInstance().getRegistrationGenerating())) {

                } else if (action.equals(RegistrationEvents.getInstance().getRegistrationComplete())) {
                    FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener((MainActivity) MainPresenter.this.context, new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String newToken = instanceIdResult.getToken();
                            config.setPushToken(newToken);
                            // The first-action flag makes the first push settings update send true
                            // once; later updates send false.
                            if (config.isFirstAction()) {
                                ((BaseActivity) MainPresenter.this.context).updatePushSettings(true);
                                config.setFirstAction(false);
                            } else {
                                ((BaseActivity) MainPresenter.this.context).updatePushSettings(false);
                            }
                        }
                    });

                }
            }
        };
    }

    /**
     * Clears auto login before logging out so the next launch does not sign in again.
     */
    @Override
    public void resetLogin() {
        config.setAutoLoginSet(false);
        AppUtils.getInstance().showLoadingDialog(context);
        config.logout(((MainActivity) context).getPushSettingCallback());
    }

    /**
     * coupon, pushbox and login hosts open SettingActivity with the launch extras and load the
     * main page behind it. web loads its url parameter only when it is http or https. Any other
     * host loads the main page.
     */
    public void handleScheme(Uri uri, Bundle extras) {
        String action = uri.getHost();
        if (action.equals("coupon") || action.equals("pushbox") || action.equals("login")) {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.putExtras(extras);
            ((MainActivity) context).startActivityForResult(intent, 1000);
            mainView.loadPageUrl(config.getMainUrl());
        } else if (action.equals("web")) {
            String url = uri.getQueryParameter("url");
            if (url != null && isWebUrl(url)) {
                mainView.loadPageUrl(url);
            } else {
                mainView.loadPageUrl(config.getMainUrl());
            }
        } else {
            mainView.loadPageUrl(config.getMainUrl());
        }
    }

    private boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
    }

    /**
     * The tab is launched only after the custom tabs service connects, and the WebView then goes
     * back one page if it can. Without a custom tabs browser, a toast is shown and the page goes
     * back the same way.
     */
    public void openLoginTab(final Uri uri) {

        final String customTabsPackage;
        customTabsPackage = AppUtils.getInstance().findCustomTabsPackage(context);
        customTabsConnection = new CustomTabsServiceConnection() {

            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {

                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary));
                builder.setStartAnimations(context, R.anim.push_left_in, R.anim.push_left_out);
                builder.setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // warmup asks the connected browser to prepare before the login URL, taken from
                // login_url, is launched.
                client.warmup(0L);

                String oauthUrl = uri.getQueryParameter("login_url");
                customTabsIntent.intent.setPackage(customTabsPackage);
                customTabsIntent.launchUrl(context, Uri.parse(oauthUrl));
                if (mainView.getContentWebView().canGoBack()) {
                    mainView.getContentWebView().goBack();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Log.e(TAG, "onServiceDisconnected : " + componentName);
            }
        };

        // The connection object is stored either way, so unbindCustomTabs will call unbindService
        // on it later.
        if (customTabsPackage == null) {
            Toast.makeText(context, R.string.custom_tab_possible_version_info, Toast.LENGTH_SHORT).show();
            if (mainView.getContentWebView().canGoBack()) {
                mainView.getContentWebView().goBack();
            }
        } else {
            CustomTabsClient.bindCustomTabsService(context, customTabsPackage, customTabsConnection);
        }
    }

    /**
     * Does nothing without a connection. Nulling it afterwards keeps a repeated call from
     * unbinding twice.
     */
    public void unbindCustomTabs() {

        if (customTabsConnection == null) {
            return;
        }
        context.unbindService(customTabsConnection);
        customTabsConnection = null;
    }

    /**
     * On success with stored credentials, it marks config ready, grants the install benefit and
     * loads redirectUrl as saved by handleUrlLoad. It then sends push settings, resets the push
     * history counter and checks the history. An empty response clears auto login and logs out;
     * API errors close the loading dialog and show an error popup.
     */
    public void requestLogin(final String authParam) {
        ParamMap.AuthParams param = new ParamMap.AuthParams();
        param.put("auth_string", authParam);
        ServiceFactory.createHelper(config).loginWithAuthString(param, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (MainPresenter.this.saveLoginInfo(o)) {
                    MainPresenter.this.config.setReady(true);
                    MainPresenter.this.config.grantInstallBenefit();
                    MainPresenter.this.mainView.loadPageUrl(MainPresenter.this.redirectUrl);
                    MainPresenter.this.updatePushSettings(config.isAutoLoginSet());
                    MainPresenter.this.config.setCounters(new String[]{"/openapi/app/v2/pushhistory"}, 0);
                    ((MainActivity) MainPresenter.this.context).checkPushHistory(((MainActivity) MainPresenter.this.context).getPushCallback());
                } else {
                    MainPresenter.this.config.setAutoLoginSet(false);
                    AppUtils.getInstance().showLoadingDialog(MainPresenter.this.context);
                    MainPresenter.this.config.logout(((MainActivity) MainPresenter.this.context).getPushSettingCallback());
                }
            }

            @Override
            public void onError(ApiResponse error) {
                AppUtils.getInstance().dismissLoadingDialog();
                MainPresenter.this.mainView.showErrorPopup(error);
            }
        });
    }

    /**
     * Each push category and auto login is sent as 'T' or 'F', and member_id only when a login id
     * is stored. Success sets RESULT_OK on the activity; errors are ignored.
     */
    public void updatePushSettings(boolean autoLogin) {
        ParamMap.PushSettingParams param = new ParamMap.PushSettingParams();
        String memberId = config.getLoginId();
        if (memberId != null) {
            param.put("member_id", memberId);
        }
        param.put("push_flag", config.isPushAccepted(PushSettingContract.PushCategory.manual) ? "T" : "F");
        param.put("push_auto_flag", config.isPushAccepted(PushSettingContract.PushCategory.purchase) ? "T" : "F");
        param.put("push_auto_promotion_flag", config.isPushAccepted(PushSettingContract.PushCategory.promotion) ? "T" : "F");
        param.put("auto_login_flag", autoLogin ? "T" : "F");
        param.put("shop_no", config.getShopNumber());

        ((MainActivity) context).sendRequest(param, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                ((MainActivity) context).setResult(Activity.RESULT_OK);
            }

            @Override
            public void onError(ApiResponse error) {

            }
        });
    }

    @Override
    public void onPopupCloseOption(String noticeNo) {
        // Stores the close time in the same yyyy-MM-dd HH:mm:ss form that showImagePopup compares,
        // along with the popup number, then may open the push box.
        config.setPopupShowDone(true);
        long now = System.currentTimeMillis();
        Date today = new Date(now);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        config.setPopupShowTime(dateFormat.format(today));
        config.setPopupNo(noticeNo);

        showPushBoxIfAllowed();
    }

    public CafeWebViewClient createWebViewClient() {
        // The main page client updates the console line, the refresh icon, the bottom bar and the
        // navigation buttons as pages start and finish, and routes special URLs through handleUrl.
        return new CafeWebViewClient(MainPresenter.this.context) {

            private String currentUrl = "";

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                currentUrl = url;
                if (config.isConsoleLogView()) {
                    mainView.setConsoleTextview("current_url : " + url);
                }

                mainView.setRefreshIconState(true, config.getBottomMenuType());

                if (config.isBottomMenuAutoHidden()) {
                    mainView.showBottomToolbar();
                }

                // Non-http(s) URLs that reach onPageStarted are sent through
                // shouldOverrideUrlLoading to handleUrl. Blank pages and web URLs get the default
                // handling.
                if (url != null && !url.equals("about:blank")) {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        super.onPageStarted(view, url, favicon);
                    } else {
                        shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageCommitVisible(final WebView view, final String url) {
                super.onPageCommitVisible(view, url);
                mainView.updateNavigationButtons(config.getBottomMenuType());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mainView.setRefreshIconState(false, config.getBottomMenuType());
                mainView.updateNavigationButtons(config.getBottomMenuType());

                // The page's recent image function runs only when the finished URL equals the last
                // URL that started on this client.
                if (!AppUtils.getInstance().isEmpty(currentUrl)) {
                    if (currentUrl.equals(url)) {
                        view.loadUrl("javascript:EC_MANAGE_PRODUCT_RECENT.getRecentImageUrl()");
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (handleUrl(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mainView.showWebError(errorCode, description);
            }
        };
    }

    public WebChromeClient createChromeClient() {

        return new ChromeClient(this);
    }


    @Override
    public void resetSession() {
        config.resetSession();
    }

    /**
     * RESULT_OK with no data means the camera wrote to captureUri, which is returned. With data,
     * its data string is returned, or null when it is missing. Any other code answers null. The
     * callback is cleared after answering, so a later result cannot reach a finished request.
     */
    public void onFileChooserResult(int resultCode, Intent data) {
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                results = new Uri[]{Uri.parse(captureUri.toString())};

            } else {
                String dataString = data.getDataString();
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
            }
        } else {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    /**
     * Builds a chooser over openable content, with camera capture intents offered as extra
     * entries. The chosen item returns to the activity under request code 1.
     */
    public void openFileChooser() {
        Uri uri = null;

        Intent cameraImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraImageIntent.resolveActivity(context.getPackageManager()) != null) {
            uri = createImageUri();
            if (uri != null) {
                cameraImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                cameraImageIntent = null;
            }
        }

        final Intent cameraVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (cameraVideoIntent.resolveActivity(context.getPackageManager()) != null) {
            uri = createVideoUri();
            if (uri != null) {
                cameraVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                cameraImageIntent = null;
            }
        }

        // The content picker accepts any MIME type. Capture intents are added through
        // EXTRA_INITIAL_INTENTS, so they are listed next to the apps that handle
        // ACTION_GET_CONTENT.
        final Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");

        Intent[] intentArray;
        if (cameraImageIntent != null) {
            intentArray = new Intent[]{cameraImageIntent, cameraVideoIntent};
        } else if (cameraImageIntent != null) {
            intentArray = new Intent[]{cameraImageIntent};
        } else {
            intentArray = new Intent[]{cameraVideoIntent};
        }
        final Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);


        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        ((MainActivity) context).startActivityForResult(chooserIntent, 1);
    }

    public boolean handleUrl(WebView view, String url) {
        if (url != null && !url.equals("about:blank")) {
            if (url.startsWith("login://") || url.startsWith("logout://")) {
                return handleUrlLoad(url);
            }
            if (url.startsWith("recentproduct://")) {
                try {
                    if (mainView.getCafe24ShopFrontBottomBar().findTab("RECENTLY_VIEWED_ITEMS") != null) {
                        return handleRecentProduct(url);
                    }
                } catch (Exception e) {
                }
                return true;
            }
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            return mainView.getContentWebView().handleUrlLoading(view, url);
        } else {
            return false;
        }
    }

    /**
     * Without auto login, the session is cleared before exit so the next launch starts logged out.
     * The WebView is destroyed before the task moves back and the activity finishes.
     */
    public void exitApp() {
        if (!config.isAutoLoginSet()) {
            config.resetSession();
        }
        mainView.destroyWebView();
        ((MainActivity) context).moveTaskToBack(true);
        ((MainActivity) context).finish();
    }
}
