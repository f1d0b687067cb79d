/*
 * Extends WebView with a scroll listener hook and sends URLs that a page tries to open toward
 * outside apps. handleUrlLoading sorts a URL by its prefix. Intent URIs are resolved or sent to
 * the store, and one app-specific scheme is checked for installation. Market links wait for the
 * GET_ACCOUNTS permission on Android 6.0 and later, and the rest are handed to the system as
 * ACTION_VIEW. openUrlWithAccountCheck opens store links only when a com.google account exists.
 * Both rely on the constructor's context being an Activity, and a BaseActivity for market links.
 */
package com.garnotra.ec.webview;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.garnotra.ec.R;
import com.garnotra.ec.base.BaseActivity;

import java.net.URISyntaxException;

/**
 * <b>Monitering Scrolling</b>
 */
public class MyWebView extends WebView {

    private final static String TAG = "MyWebView";
    /**
     * Kept from the constructor and used for starting activities, the package manager, toasts and
     * the account service; the casts in handleUrlLoading need it to be an Activity.
     */
    private Context context;

    public MyWebView(Context context) {
        super(context);
        this.context = context;
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private int loadState = 1;

    private Handler handler = new Handler();

    private boolean pendingFlag = false;

    private final Handler mainHandler = new Handler();

    // Scroll Listener ****************************
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the WebView's native resources as soon as it leaves the window; after destroy
        // the view must not be used, so it cannot be re-attached.
        destroy();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Forwards every scroll change to the listener when one is set; l and t are the new
        // horizontal and vertical offsets, oldl and oldt the previous ones.
        if (scrollCallback != null)
            scrollCallback.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Null until setOnScrollChangedCallback is called; setting null again stops the forwarding.
     */
    private OnScrollChangedCallback scrollCallback;

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        scrollCallback = onScrollChangedCallback;
    }

    /**
     * Scroll Listener 이벤트 콜백 Interface
     */
    static public interface OnScrollChangedCallback {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }


    /**
     * 결제 페이지에서 호출하는 JS Bridge 이름에 등록하기 위한 빈 객체
     */
    public class KcpPayAppBridge {
    }

    /**
     * Has no members, like KcpPayAppBridge; NewPageActivity binds instances of these three classes
     * to popup pages as KCPPayApp, KCPPayPinInfo and KCPPayPinRet, which defines those names for
     * page scripts.
     */
    public class KcpPayPinInfoBridge {
    }

    public class KcpPayPinRetBridge {
    }



    /**
     * url로 intent 시작할 때 오류 해결
     *
     * @param view, url
     * @return
     */
    public boolean handleUrlLoading(WebView view, final String url) {

        Log.d(TAG, "[PayDemoActivity] called__test - url=[" + url + "]");
        // Returns true when the URL was handed off here and false when it could not be, decided
        // per branch below.
        if (url.startsWith("intent")) {
            Intent intent = null;
            try {
                // URI_INTENT_SCHEME parses the intent: form, including any package it names; a
                // malformed string yields false.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                Log.d(TAG, "[PayDemoActivity] URISyntaxException=["+e.getMessage()+"]");
                return false;
            }

            if(context.getPackageManager().resolveActivity(intent, 0) == null){
                String pkgName = intent.getPackage();
                if(pkgName != null){
                    Uri uri = Uri.parse("market://details?id="+pkgName);
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));

                    return true;
                }
            }

            // Otherwise only the intent's data URI is viewed with ACTION_VIEW, not the parsed
            // intent itself; this path is also taken when nothing resolves and no package is
            // named.
            Intent callbackIntent = new Intent(Intent.ACTION_VIEW, intent.getData());
            try{
                context.startActivity(callbackIntent);
            } catch(ActivityNotFoundException e) {
                Log.d(TAG, "[PayDemoActivity] ActivityNotFoundException=["+e.getMessage()+"]");
                return false;
            }
            return true;
        }


        // Only a missing app is handled here; with the app installed, the URL continues to the
        // final else branch and is viewed with ACTION_VIEW.
        if (url.startsWith("mpocket.online.ansimclick")) {
            // 앱이 설치되지 않았을 시 설치를 위한 안드로이드 마켓 이동
            if (!new lib.app.install.util.AppInstallChecker((Activity)context).isInstalled("kr.co.samsungcard.mpocket")) {
                Toast.makeText(context, R.string.please_retry_after_app_install, Toast.LENGTH_LONG).show();
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.samsungcard.mpocket")));
                return true;
            }
        }

        //TODO: Android 6.0 Permission
        if (url.startsWith("market://")) {

            // Before Android 6.0 there are no runtime permissions, so the link opens at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return openUrlWithAccountCheck(url);
            }

            ((BaseActivity) context).setPermissionListener(new BaseActivity.PermissionListener() {

                @Override
                public void onPermissionResult(Boolean pass) {
                    // 권한 체크 결과 확인.
                    if (pass)
                        openUrlWithAccountCheck(url);
                }

            });

            // openUrlWithAccountCheck needs GET_ACCOUNTS to list accounts; the listener set above
            // opens the link later, and only when pass is true.
            String[] permissions = {
                    Manifest.permission.GET_ACCOUNTS};

            // 권한 체크 이후로직
            if (((BaseActivity) context).requestPermission(permissions)) {
                // When requestPermission returns true the link opens now and its result is
                // returned; otherwise the method returns true and opening is left to the listener.
                return openUrlWithAccountCheck(url);
            }

        } else {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                if (url.contains("tstore://") || url.contains("vguardend://")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Opens the link only when a com.google account exists; with none, it opens the system
     * add-account screen filtered to that type, leaves the link unopened and still returns true.
     */
    private boolean openUrlWithAccountCheck(final String url){

        try {
            Intent i;
            final Account[] accounts = ((AccountManager)context.getSystemService(context.ACCOUNT_SERVICE)).getAccountsByType("com.google");
            if (accounts.length == 0) {
                i = new Intent("android.settings.ADD_ACCOUNT_SETTINGS").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("account_types", new String[] { "com.google" });
                context.startActivity(i);
            } else {
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(i);
            }
        }catch (SecurityException e){
            // Listing accounts without GET_ACCOUNTS can throw SecurityException, which is reported
            // as false.
            return false;
        } catch (Exception e){
            if (url.contains("tstore://") || url.contains("vguardend://")) {
                return false;
            }else{
                // Other failures, such as no app able to view the link, show the install prompt
                // and still report true.
                Toast.makeText(context, R.string.please_app_install, Toast.LENGTH_LONG).show();
            }
        }
        return true;
    }
}
