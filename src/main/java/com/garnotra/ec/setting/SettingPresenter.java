/*
 * Drives the settings screen of a SettingActivity: it reads stored preferences from
 * SettingsManager, feeds them to the view and turns the view's clicks into activity launches,
 * server requests or preference changes. Setup goes through restoreState, which calls start() at
 * once or first fetches settingInfo from the server and calls start() from the success callback.
 * start() binds and fills the view, then routes any link extras on the activity's intent to the
 * coupon, push-box or login screen. The context is cast to SettingActivity throughout, so it must
 * be that activity. Switching account wipes the stored account, local database and cookies and
 * restarts from IntroActivity.
 */
package com.garnotra.ec.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.api.model.ParamMap;
import com.garnotra.ec.api.model.ResultMap.MenuLinkResult;
import com.garnotra.ec.base.BaseActivity;
import com.garnotra.ec.coupon.CouponActivity;
import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.intro.IntroActivity;
import com.garnotra.ec.license.LicenseActivity;
import com.garnotra.ec.localdb.DatabaseHelper;
import com.garnotra.ec.login.LoginActivity;
import com.garnotra.ec.multishop.MultiShopActivity;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.pushbox.PushNotiBoxActivity;
import com.garnotra.ec.pushsetting.PushSettingActivity;
import com.garnotra.ec.pushsetting.PushSettingContract;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.Locale;

public class SettingPresenter implements SettingContract.Presenter {

    /**
     * Used both as a plain Context and, through casts, as the owning SettingActivity.
     */
    private Context context;
    private SettingsManager model;
    private SettingContract.View view;

    private Boolean loggedIn = false;
    private boolean autoLogin = false;
    /**
     * Null until loadSettingInfo succeeds; read by handleLinkBundle, showCouponAndCsArea and
     * callConsumerCenter.
     */
    private MenuLinkResult settingInfo;
    /**
     * When true, both outcomes of the cancelAutoLogin request reset it and switch account instead
     * of saving the auto-login flag.
     */
    private boolean pendingRelogin = false;

    private final int delayMillis = 3000;

    public SettingPresenter(@NonNull Context context, @NonNull SettingsManager model, @NonNull SettingContract.View view) {
        this.context = context;
        this.model = model;
        this.view = view;
        // Every single click on the view's registered controls is funnelled into onViewClick.
        this.view.setOnSingClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onViewClick(v);
            }
        });
        this.view.setPresenter(this);
    }

    /**
     * A non-Korean language goes straight to start(). Korean, or a missing language, goes through
     * loadSettingInfo(), which loads settingInfo from the server before start() runs.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (model.getLanguageCode() != null && (!model.getLanguageCode().equals(Locale.KOREA.getLanguage()))) {
            start();
        } else {
            loadSettingInfo();
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public MenuLinkResult getSettingInfo(){
        return settingInfo;
    }

    @Override
    public boolean isAutoLogin() {
        return autoLogin;
    }

    @Override
    public void setLoggedIn(boolean flag) {
        loggedIn = flag;
    }

    @Override
    public void start() {
        // The activity's bindViews and initData run before any of the view setters below.
        callActivityBindViews();
        callActivityInitData();

        // 로그인 영역 UI 처리
        view.setLoginUI(model.isAutoLoginSet(),model.isReady(),null,
                model.getLoginId(),model.isPushAccepted(PushSettingContract.PushCategory.manual),
                model.isPushAccepted(PushSettingContract.PushCategory.purchase),
                model.isPushAccepted(PushSettingContract.PushCategory.promotion));

        // 멀티쇼핑 영역 UI 처리
        view.setMultiShopAreaUI(model.isDisplayShopMoveMenu());

        // 탭메뉴 영역 UI 처리
        view.setTabMenuAreaUI(model.isBottomMenuAutoHidden());

        // 앱버젼 UI 처리
        view.setAppVersionUI(model.getAppVersion(), model.getServerVersion(), model.isUpdateAvailable());

        // API 처리
        model.setCounters(new String[]{"/openapi/app/v2/pushhistory"}, 0);

        // Same language test as restoreState. For example, "ja" shows the push area, a language
        // with country "TW" shows it too, while other non-Korean languages show neither area;
        // Korean or a missing language fills the coupon and CS areas from settingInfo.
        if (model.getLanguageCode() != null && (!model.getLanguageCode().equals(Locale.KOREA.getLanguage()))) {
            if (isEnglishOrJapanese()) {
                view.showPushArea();
            }
        } else {
            // 쿠폰함, 메뉴 링크, CS센터 연락처 영역 UI 처리 (ko 설정일 경우)
            showCouponAndCsArea();
        }

        // Runs last, after the screen is filled; its return value is not used here.
        handleLinkBundle(((SettingActivity) context).getIntent().getExtras());
    }

    @Override
    public void setTabMenuEnabled(boolean tabMenuUse) {
        // The tab-menu switch is stored as the bottom-menu auto-hidden flag.
        model.setBottomMenuAutoHidden(tabMenuUse);
    }

    @Override
    public void logout(ApiClient.ResultCallback callback) {
        model.logout(callback);
    }

    /***
     * 팝업, FCM, 스킴 링크 수신시 처리 로직
     */
    public boolean handleLinkBundle(Bundle bundle){
        // Returns true only when a screen was launched. A POPUP call with LINK_TYPE APP_COUPON_BOX
        // opens the coupon box; FCM and SCHEME calls are matched on the address text; any other
        // input returns false.
        if(bundle != null) {
            // The extras are routed once: later start() calls must not reopen the same screen.
            ((SettingActivity) context).getIntent().replaceExtras((Bundle) null);
            String calltoFrom = bundle.getString("CALL_TO_FROM");
            if(calltoFrom != null) {
                if (calltoFrom.equals("POPUP")) {
                    String linkType = bundle.getString("LINK_TYPE");
                    if (linkType != null && linkType.equals("APP_COUPON_BOX")) {
                        return startActivityWithBundle(CouponActivity.class, bundle, 3);
                    }
                } else if(calltoFrom.equals("FCM") || calltoFrom.equals("SCHEME")) {
                    String address = bundle.getString("ADDRESS");
                    // When ADDRESS is empty, the URI extra is used in its place.
                    if(address == null || address.length() == 0) {
                        Uri uri = Uri.parse(bundle.getString("URI", ""));
                        if(uri != null) {
                            address = uri.toString();
                        }
                    }
                    // The tests run in order. For example, an address containing "://pushbox"
                    // skips the coupon test and opens PushNotiBoxActivity with request code 4; an
                    // address containing "://coupon" while settingInfo is null falls through and,
                    // with no other match, returns false.
                    if(address != null) {
                        // A coupon link opens the coupon box only when settingInfo was loaded and
                        // reports coupon_is_used as "T". Otherwise the chain goes on to the
                        // push-box (mall_news, normal, pushbox) and login checks.
                        if (address.contains("://coupon")
                                && settingInfo != null && settingInfo.get("coupon_is_used").equalsIgnoreCase("T")) {
                            return startActivityWithBundle(CouponActivity.class, bundle, 3);
                        } else if (address.contains("://mall_news")
                                || address.contains("://normal") || address.contains("://pushbox")) {
                            return startActivityWithBundle(PushNotiBoxActivity.class, bundle, 4);
                        } else if (address.contains("://login")) {
                            return startActivityWithBundle(LoginActivity.class, bundle, 1);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 전달받은 타겟 액티비티 타입과 bundle을 이용해서 원하는 엑티비티를 실행한다.
     */
    private boolean startActivityWithBundle(Class<?> target, Bundle bundle, int requestCode) {
        // All incoming extras are copied first, then CALL_TO_FROM is overwritten, so the target
        // sees this screen as its caller instead of POPUP, FCM or SCHEME. Any exception is logged
        // and reported as false.
        try {
            Intent intent = new Intent(context, target);
            intent.putExtras(bundle);
            // An existing instance of the target activity is brought to the front rather than a
            // new one stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("CALL_TO_FROM", SettingActivity.class.getSimpleName());
            ((SettingActivity)context).startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            Log.e(SettingPresenter.class.getSimpleName(), e.getMessage());
        }
        return false;
    }

    @Override
    public void loadSettingInfo() {
        // No request and no loading dialog while the activity is finishing.
        if (!((SettingActivity)context).isFinishing()) {
            AppUtils.getInstance().showLoadingDialog(context);
            ServiceFactory
                    .createHelper(model)
                    .requestSettingInfo(new ApiClient.ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            AppUtils.getInstance().dismissLoadingDialog();
                            // start() then runs the whole fill again with settingInfo present, so
                            // the Korean coupon and CS areas get their data.
                            settingInfo = (MenuLinkResult) result;
                            start();
                        }

                        @Override
                        public void onFailure(ApiResponse response) {
                            AppUtils.getInstance().dismissLoadingDialog();
                            // start() is not called on failure, so the screen is left to the error
                            // dialog.
                            view.showNetworkErrorDialog(response);
                        }
                    });
        }
    }

    public void switchAccount(final String domain) {
        // Shop 정보 처리
        model.setApiAccessAddress(domain);

        // Shop 이름
        String shopId = domain.substring(0, domain.indexOf("."));
        model.setMallId(shopId);

        // API URL 설정
        model.setMainUrl("https://" + domain);

        // 계정 데이터 clear
        // After a switch, push is off and the push agreement and first-launch flows are required
        // again.
        model.setPushAccepted(PushSettingContract.PushCategory.all, false);

        model.setFirstPermissionPopup(true);
        model.setFirstAction(true);

        // 자동로그인 데이터 클리어
        model.setAutoLoginSet(false);
        model.setLoginId(null);
        model.setLoginPw(null);
        // The session is reset only when the model reports it is ready.
        if (model.isReady()) {
            model.resetSession();
        }
        model.clearCredentials();

        model.setAppVersion(null);

        // 로컬 DB clear
        DatabaseHelper.getInstance(context).deleteDatabase();

        // Web View cookie clear
        model.getCookieManager().removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) { }
        });

        // Intro 로 back
        Intent intent = new Intent(this.context, IntroActivity.class);
        // CLEAR_TASK together with NEW_TASK starts IntroActivity in a cleared task, since the
        // account data under the current screens has just been cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The settings activity finishes right after Intro is started.
        context.startActivity(intent);
        ((SettingActivity)context).finish();
    }

    /**
     * Each boolean is sent as "T" or "F"; for example isPush true and isAutoLogin false give
     * push_flag "T" and auto_login_flag "F". member_id is left out when no login id is stored.
     */
    @Override
    public void cancelAutoLogin(final boolean isPush, final boolean isPushAuto, final boolean isPushPromotion, final boolean isAutoLogin, final String domain) {
        // 자동로그인 전송 파라미터 설정
        ParamMap.ParamMapOne paramMap = new ParamMap.ParamMapOne();
        String memberId = model.getLoginId();
        if (memberId != null) {
            paramMap.put("member_id", memberId);
        }
        paramMap.put("push_flag", isPush ? "T" : "F");
        paramMap.put("push_auto_flag", isPushAuto ? "T" : "F");
        paramMap.put("push_auto_promotion_flag", isPushPromotion ? "T" : "F");
        paramMap.put("auto_login_flag", isAutoLogin ? "T" : "F");
        paramMap.put("shop_no", model.getShopNumber());

        AppUtils.getInstance().showLoadingDialog(context);
        ((SettingActivity)context).sendRequest(paramMap, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // On success RESULT_OK is set for the activity in both branches, before the branch
                // is chosen.
                AppUtils.getInstance().dismissLoadingDialog();
                // 로그인 액티비티 결과 처리
                ((SettingActivity)context).setResult(Activity.RESULT_OK);

                // 자동로그인 해제 후 재로그인일 경우 로그인하기, 아닐 경우 자동로그인 설정 저장
                if (pendingRelogin) {
                    pendingRelogin = false;
                    switchAccount(domain);
                } else {
                    saveAutoLoginFlag();
                }
            }

            @Override
            public void onFailure(ApiResponse response) {
                AppUtils.getInstance().dismissLoadingDialog();

                // 자동로그인 해제 실패 후 재로그인일 경우 로그인하기, 아닐 경우 실패 처리
                if (pendingRelogin) {
                    pendingRelogin = false;
                    switchAccount(domain);
                } else {
                    // Without a pending relogin, a failure clears the stored auto-login flag,
                    // refills the screen and offers a reconnect. Link extras were already cleared,
                    // so this start() does not route them again.
                    model.setAutoLoginSet(false);
                    start();
                    view.showReconnectDialog();
                }
            }
        }
        );
    }

    /**
     * Copies the view's auto-login checkbox state into the stored flag.
     */
    public void saveAutoLoginFlag() {
        if (view.getcbAutoLoginBox().isChecked()) {
            model.setAutoLoginSet(true);
        } else {
            model.setAutoLoginSet(false);
        }
    }

    public void onViewClick(View v){
        // Dispatches on the clicked view's id; an id not listed here does nothing.
        int id = v.getId();
        if(id == R.id.rlLoginArea) {
            openLogin();
        } else if (id == R.id.txtLogoutBtn) {
            view.showLogoutQuestionDialog();
        } else if(id == R.id.rlPushSettingArea) {
            openPushSetting();
        } else if(id == R.id.rlPushNotiBox) {
            openPushNotiBox();
        } else if(id == R.id.rlCouponArea) {
            openCoupon();
        } else if(id == R.id.rlConsumerCenterArea) {
            callConsumerCenter();
        } else if(id == R.id.rlMultiShopItem) {
            openMultiShop();
        } else if(id == R.id.txtUpdateGo) {
            openUpdate();
        } else if(id == R.id.rlOpenSourceLicenseArea) {
            openLicense();
        } else if(id == R.id.txtCacheClearBtn) {
            view.showWebviewCacheDialog();
        } else if (id == R.id.ivRightBtn) {
            ((SettingActivity)context).onBackPressed();
        }
    }

    /**
     * settingInfo is null until loadSettingInfo() has loaded it. The NullPointerException is
     * caught, so the push area is still shown while the coupon, favorites and CS parts stay unset.
     */
    public void showCouponAndCsArea() {
        try {
            view.showPushArea();
            view.setCouponAreaUI(settingInfo.get("coupon_is_used"));
            view.setFavoriteList(settingInfo.getMenuLinks(),settingInfo.get("title"));
            view.setConsumerCenterAreaUI(settingInfo.get("cs_center"));
        } catch (NullPointerException e) {}
    }

    /**
     * Uses request code 3, the same code as coupon links in handleLinkBundle.
     */
    public void openCoupon() {
        Intent intent = new Intent(context, CouponActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an instance already on the back stack and removes the
        // screens above it; the other open methods below use the same pair.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((SettingActivity)context).startActivityForResult(intent, 3);
    }

    public void openPushNotiBox() {
        Intent intent = new Intent(context, PushNotiBoxActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("CALL_TO_FROM", SettingActivity.class.getSimpleName());
        ((SettingActivity)context).startActivityForResult(intent, 4);
    }

    /**
     * Request code 6; login uses 1, coupon 3 and push box 4.
     */
    public void openPushSetting() {
        Intent intent = new Intent(context, PushSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("CALL_TO_FROM", SettingActivity.class.getSimpleName());
        ((SettingActivity)context).startActivityForResult(intent, 6);
    }

    /**
     * Opens login only when the model is not ready; otherwise the click has no effect.
     */
    public void openLogin() {
        if (!model.isReady()) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((SettingActivity)context).startActivityForResult(intent, 1);
        }
    }

    /**
     * The settings screen closes after the store page is opened.
     */
    public void openUpdate() {
        AppUtils.getInstance().openPlayStore(context);
        ((SettingActivity)context).finish();
    }

    /**
     * Started without a request code, so no result comes back to this screen; openLicense does the
     * same.
     */
    public void openMultiShop() {
        Intent intent = new Intent(context, MultiShopActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("CALL_TO_FROM",SettingActivity.class.getSimpleName());
        context.startActivity(intent);
    }

    /**
     * On API 23 and up, the listener is registered before requestPermission so a later grant
     * result still reaches it; when requestPermission returns true the call is placed at once.
     * Below API 23 the SIM state decides between the not-possible and the confirm dialog.
     */
    public void callConsumerCenter() {
        // 권한 처리 (android 6.0 이상인 경우)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[] {Manifest.permission.READ_PHONE_STATE};
            ((SettingActivity)context).setOnPermissionListener(new BaseActivity.PermissionListener() {
                @Override
                public void onPermissionResult(Boolean isSuccess) {
                    if(isSuccess) {
                        // call service
                        view.callPhone(settingInfo.get("cs_center"));
                    } else {
                        Toast.makeText(context, context.getString(R.string.marshmallow_permission_read_phone_status), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            if (((SettingActivity)context).requestPermission(permissions)) {
                view.callPhone(settingInfo.get("cs_center"));
            }
        } else {
            // 전화가 가능한 단말인지 확인
            TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // Below API 23, a device without a ready SIM is treated as unable to call.
            boolean isPossiblePhone = (manager.getSimState() == TelephonyManager.SIM_STATE_READY);

            if(!isPossiblePhone) {
                // 전화 불가능 단말
                view.showCallNotPossibleDialog();
            } else {
                // 전화 확인 팝업
                view.showCallConfirmDialog(settingInfo.get("cs_center"));
            }
        }
    }

    public void openLicense() {
        Intent intent = new Intent(context, LicenseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Both the internal and the external cache directories are cleared before the dialog is shown.
     */
    @Override
    public void clearWebViewCache() {
        // 웹뷰 캐쉬 제거하기
        AppUtils.getInstance().clearCache(context, context.getCacheDir());
        AppUtils.getInstance().clearCache(context, context.getExternalCacheDir());
        view.showCacheDeletedDialog();

        // The stored app version is cleared here as in switchAccount.
        model.setAppVersion(null);
    }

    /**
     * Only kept in memory; the stored auto-login flag is not changed.
     */
    @Override
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void callActivityBindViews() {
        ((SettingActivity)context).bindViews();
    }

    public void callActivityInitData() {
        ((SettingActivity)context).initData();
    }

    /**
     * True for language "en" or "ja", or for country "TW" whatever the language. Requires a
     * non-null language code, which start() checks before calling it.
     */
    public boolean isEnglishOrJapanese() {
        return (model.getLanguageCode().equals(Locale.ENGLISH.getLanguage()) ||
                model.getLanguageCode().equals(Locale.JAPAN.getLanguage()) ||
                model.getCountryCode().equals(Locale.TAIWAN.getCountry())
        );
    }
}
