/*
 * Base screen for the app's activities. It tracks created activities in a shared static list,
 * holds a session obtained from ServiceFactory, and reruns auto-login and push-history checks
 * after the session's delay has passed. onCreate either restarts the app when settings are not
 * configured or adds the activity to the list, then loads the session; onDestroy removes it.
 * onPause starts the session's delay timer, and onResume reads it and cancels it, calling only the
 * callbacks a subclass has set. It also sends push settings, logs in with stored credentials,
 * requests permissions with code 100, tints touched views, and shows push messages one at a time
 * in the single dialog held in the dialog field.
 */
package com.garnotra.ec.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.api.model.ParamMap;
import com.garnotra.ec.api.model.ResultMap;
import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.dialog.ShopFrontDialog;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.pushbox.list.PushBoxApi;
import com.garnotra.ec.pushbox.message.PushBoxItem;
import com.garnotra.ec.pushsetting.PushSettingContract;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.topbar.TopbarActivity;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseActivity extends TopbarActivity implements View.OnTouchListener {

    /**
     * Activities are held in onCreate order, so getTopActivity treats the last entry as the top,
     * and finishAll walks every entry. Entries are removed only in onDestroy, so a finishing
     * activity stays listed until it is destroyed.
     */
    public static final ArrayList<Activity> ACTIVITY_STACK = new ArrayList<>();

    public static final String TAG = "BaseActivity";

    /**
     * Sends each single click to onSingleClick, which does nothing unless a subclass overrides it.
     */
    protected OnSingleClickListener singleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            BaseActivity.this.onSingleClick(view);
        }
    };

    private SettingsManager session;

    private ShopFrontDialog dialog;

    /**
     * When a subclass sets this, onResume calls autoLogin once the delay has elapsed, and login
     * hands it to session.checkLogin.
     */
    private ApiClient.ResultCallback loginCallback;

    private ApiClient.ResultCallback pushSettingCallback;

    /**
     * When set, onResume passes it to checkPushHistory once the delay has elapsed.
     */
    private ApiClient.ResultCallback pushCallback;

    private PermissionListener permissionListener;
    /**
     * Passed to session.checkLogin on each login. autoLogin switches it to "logincheck", and
     * nothing here switches it back.
     */
    private String loginType = "applogin";
    /**
     * Set in onCreate from the device model. When true, onResume skips auto-login, the push check
     * and the timer cancel.
     */
    private boolean emulator = false;

    public interface PermissionListener {
        void onPermissionResult(Boolean bool);
    }

    public static ArrayList<Activity> getActivityStack() {
        return ACTIVITY_STACK;
    }

    protected void bindViews() {
    }

    protected void bindViews(View view) {
    }

    protected void initData() {
    }

    protected void onSingleClick(View view) {
    }

    protected void initListeners() {
    }

    @Override
    protected void onDestroy() {
        // Keeps destroyed activities out of the list that finishAll and getTopActivity rely on.
        ACTIVITY_STACK.remove(this);
        super.onDestroy();
    }

    public void setStatusBarColor(int color) {
        Window window = getWindow();
        // The status bar color takes effect only when the window draws system bar backgrounds and
        // the translucent status flag is clear, which is why both flags change before the color is
        // set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }

    public void restartApp() {
        // Builds this package's launch intent and schedules it with AlarmManager 100 ms ahead. It
        // then ends the process with exit code 0, so the alarm starts a fresh process.
        // FLAG_ONE_SHOT lets the pending intent fire only once.
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 100, activity);
        Runtime.getRuntime().exit(0);
    }

    public static void finishAll() {
        // finish only schedules destruction, and removal happens later in onDestroy, so the list
        // does not change while this loop runs. Each activity closes with no transition animation.
        Iterator<Activity> it = ACTIVITY_STACK.iterator();
        while (it.hasNext()) {
            Activity next = it.next();
            next.finish();
            next.overridePendingTransition(0, 0);
        }
    }

    public static Activity getTopActivity() {
        // Throws IndexOutOfBoundsException when the list is empty, for example before any
        // configured activity has been created.
        return ACTIVITY_STACK.get(ACTIVITY_STACK.size() - 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When settings are not configured, restartApp ends the process and this activity is never
        // added to the list.
        if (!SettingsManager.isConfigured()) {
            restartApp();
        } else {
            ACTIVITY_STACK.add(this);
        }
        // The emulator is detected by matching substrings of the model name.
        if (Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK")) {
            this.emulator = true;
        }
        initSession();
    }

    protected void initSession() {
        this.session = ServiceFactory.obtainSession(getApplicationContext());
        // The stored locale is applied only on API 24 and above, and only when both the language
        // code and the country code are stored.
        if (Build.VERSION.SDK_INT > 23 && this.session.getLanguageCode() != null && this.session.getCountryCode() != null) {
            AppUtils.getInstance().setLocale(this, this.session.getLanguageCode(), this.session.getCountryCode());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Starts the timer that onResume reads with isDelayElapsed to decide whether the
        // background checks run again.
        this.session.startDelayTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is cleared on every resume, before the emulator check returns.
        AppUtils.getInstance().updateBadgeCount(0);
        if (this.emulator) {
            return;
        }
        // Both checks run only after the delay has elapsed. autoLogin checks the delay again and
        // also requires session.isReady.
        if (this.session.isDelayElapsed()) {
            if (this.loginCallback != null) {
                autoLogin();
            }
            if (this.pushCallback != null) {
                checkPushHistory(this.pushCallback);
            }
        }
        // Cancelled after the checks, so the next onPause starts a fresh timer.
        this.session.cancelDelayTimer();
    }

    private void autoLogin() {
        if (this.session.isDelayElapsed() && this.session.isReady()) {
            // Set before login because login's success path passes the current loginType to
            // checkLogin.
            this.loginType = "logincheck";
            login(this.loginCallback);
        }
    }

    public void updatePushSettings(final boolean showSettingDialog) {
        ParamMap.ParamMapOne paramMapOne = new ParamMap.ParamMapOne();
        // Each push category becomes "T" when accepted and "F" otherwise, and auto_login_flag is
        // always "F". The dialog appears only on success, and errors are dropped.
        paramMapOne.put("push_flag", this.session.isPushAccepted(PushSettingContract.PushCategory.manual) ? "T" : "F");
        paramMapOne.put("push_auto_flag", this.session.isPushAccepted(PushSettingContract.PushCategory.purchase) ? "T" : "F");
        paramMapOne.put("push_auto_promotion_flag", this.session.isPushAccepted(PushSettingContract.PushCategory.promotion) ? "T" : "F");
        paramMapOne.put("auto_login_flag", "F");
        paramMapOne.put("shop_no", this.session.getShopNumber());
        sendRequest(paramMapOne, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                if (showSettingDialog) {
                    BaseActivity.this.showPushSettingDialog();
                }
            }

            @Override
            public void onError(ApiResponse message) {
            }
        });
    }

    /**
     * Posts the map as push configuration through a helper built from the session. On success,
     * setResult runs before the caller's callback, so the callback must not be null.
     */
    public void sendRequest(ParamMap.ParamMapOne paramMapOne, final ApiClient.ResultCallback callback) {
        ServiceFactory.createHelper(this.session).setPushConfig(paramMapOne, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // Marks this screen's result as RESULT_OK before passing success on to the caller.
                BaseActivity.this.setResult(RESULT_OK);
                callback.onSuccess(data);
            }

            @Override
            public void onError(ApiResponse message) {
                callback.onError(message);
            }
        });
    }

    private void showPushSettingDialog() {
        String description;
        // The manual category alone picks the on or off text. Both versions are filled with the
        // current date and the shop name.
        if (this.session.isPushAccepted(PushSettingContract.PushCategory.manual)) {
            description = getString(R.string.push_on_description, new Object[]{AppUtils.getInstance().formatCurrentDate(), this.session.getShopName()});
        } else {
            description = getString(R.string.push_off_description, new Object[]{AppUtils.getInstance().formatCurrentDate(), this.session.getShopName()});
        }
        // The sync flag is set before the finishing check, so it is recorded even when no dialog
        // is shown.
        this.session.setPushSync(true);
        if (isFinishing()) {
            return;
        }
        // The previous dialog is dismissed first, so the dialog field always refers to the one on
        // screen.
        AppUtils.getInstance().dismissDialog(this.dialog);
        this.dialog = AppUtils.getInstance().createTitledDialog(this, getString(R.string.push_notification_setting), description, getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity.this.dialog.dismiss();
            }
        });
        this.dialog.show();
    }

    @TargetApi(23)
    public boolean requestPermission(String[] permissions) {
        // Only the first permission's state decides the outcome. If it is not granted, all the
        // given permissions are requested with code 100, which onRequestPermissionsResult handles,
        // and false is returned so the caller waits for the listener.
        if (checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            shouldShowRequestPermissionRationale(permissions[0]);
            requestPermissions(permissions, 100);
            return false;
        }
        Log.e(TAG, "permission already allow");
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without a listener, any result, whatever its request code, shows a toast and finishes
        // every activity in the list.
        if (this.permissionListener == null) {
            Toast.makeText(this, getString(R.string.marshmallow_permission_please_accept), Toast.LENGTH_SHORT).show();
            finishAll();
            return;
        }
        switch (requestCode) {
            case 100:
                // Only the first result is checked. An empty array, which Android delivers when
                // the request is interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.permissionListener.onPermissionResult(true);
                    return;
                } else {
                    this.permissionListener.onPermissionResult(false);
                    return;
                }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Sends the stored login id and password. On success, the response is cast to String and
     * passed with loginType and the caller's callback to session.checkLogin. On error, the loading
     * dialog is dismissed before the error is forwarded.
     */
    public void login(final ApiClient.ResultCallback callback) {
        ParamMap.ParamMapTwo paramMapTwo = new ParamMap.ParamMapTwo();
        paramMapTwo.put("email", this.session.getLoginId());
        paramMapTwo.put("password", this.session.getLoginPw());
        ServiceFactory.createHelper(this.session).loginWithCredentials(paramMapTwo, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                BaseActivity.this.session.checkLogin((String) response, BaseActivity.this.loginType, callback);
            }

            @Override
            public void onError(ApiResponse message) {
                AppUtils.getInstance().dismissLoadingDialog();
                callback.onError(message);
            }
        });
    }

    public void setPermissionListener(PermissionListener listener) {
        this.permissionListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On press, a color filter goes on the background, or on the image drawable of an
        // ImageView with no background. Release or cancel clears it. Returning false leaves the
        // event unconsumed, so the view's own click handling still runs.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v.getBackground() != null) {
                    v.getBackground().setColorFilter(Color.parseColor("#33000000"), PorterDuff.Mode.SRC_ATOP);
                    v.invalidate();
                    break;
                } else if (v instanceof ImageView) {
                    ((ImageView) v).getDrawable().setColorFilter(Color.parseColor("#33000000"), PorterDuff.Mode.SRC_ATOP);
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (v.getBackground() != null) {
                    v.getBackground().clearColorFilter();
                    v.invalidate();
                    break;
                } else if (v instanceof ImageView) {
                    ((ImageView) v).getDrawable().clearColorFilter();
                    v.invalidate();
                    break;
                }
                break;
        }
        return false;
    }

    public void checkPushHistory(final ApiClient.ResultCallback callback) {
        // Compares the current time with the counter stored for the push-history path, both as int
        // values. Within 180000 ms it returns without a request and without calling the callback.
        // For example, with a counter of 1,000,000 and a time of 1,150,000 the check is skipped;
        // at 1,200,000 the list is requested.
        if (Math.abs(Integer.valueOf(Long.valueOf(AppUtils.getInstance().currentTimeMillis()).intValue()).intValue() - this.session.getCounter("/openapi/app/v2/pushhistory").intValue()) < 180000) {
            return;
        }
        final PushBoxApi pushBoxApi = new PushBoxApi(this);
        pushBoxApi.requestList(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The unread count is updated before the caller's callback sees the data, which is
                // cast to a raw ArrayList.
                BaseActivity.this.updateUnreadCount(pushBoxApi, (ArrayList) data);
                callback.onSuccess(data);
            }

            @Override
            public void onError(ApiResponse message) {
                callback.onError(message);
            }
        }, this.session.getShopNumber());
    }

    public void setLoginCallback(ApiClient.ResultCallback callback) {
        this.loginCallback = callback;
    }

    public ApiClient.ResultCallback getLoginCallback() {
        return this.loginCallback;
    }

    public void setPushSettingCallback(ApiClient.ResultCallback callback) {
        this.pushSettingCallback = callback;
    }

    public ApiClient.ResultCallback getPushSettingCallback() {
        return this.pushSettingCallback;
    }

    public void setPushCallback(ApiClient.ResultCallback callback) {
        this.pushCallback = callback;
    }

    public ApiClient.ResultCallback getPushCallback() {
        return this.pushCallback;
    }

    public void setOnPermissionListener(PermissionListener listener) {
        this.permissionListener = listener;
    }

    public SettingsManager getSession() {
        return this.session;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getLoginType() {
        return this.loginType;
    }

    public ShopFrontDialog getDialog() {
        return this.dialog;
    }

    public void setDialog(ShopFrontDialog dialog) {
        this.dialog = dialog;
    }

    public boolean isEmulator() {
        return this.emulator;
    }

    private void updateUnreadCount(PushBoxApi pushBoxApi, ArrayList<PushBoxItem> arrayList) {
        // A null or empty list leaves the stored count unchanged.
        if (arrayList != null && arrayList.size() > 0) {
            this.session.setNewPushCount(pushBoxApi.updateAndCount(arrayList));
        }
    }

    // Opens the given address; subclasses that show web content override this.
    protected void openUrl(String url) {
    }

    public boolean handlePushMessages(ArrayList<ResultMap.ListResult.ListItem> messages) {
        // Only the first message is looked at, and the list must not be empty. With both a name
        // and a url, a dialog opens that url. With only a name, the message alone is shown.
        // Otherwise openUrl gets the main url joined with the url.
        ResultMap.ListResult.ListItem listItem = messages.get(0);
        String name = listItem.getName();
        final String relativeUrl = listItem.getUrl();
        if (name == null || name.isEmpty() || relativeUrl == null || relativeUrl.isEmpty()) {
            if (name != null && !name.isEmpty()) {
                showPushMessage(messages, 0);
            } else {
                openUrl(this.session.getMainUrl() + relativeUrl);
            }
        } else {
            showDialog(name, this.session.getMainUrl() + relativeUrl);
        }
        return true;
    }

    public void showDialog(String message, final String url) {
        if (isFinishing()) {
            return;
        }
        AppUtils.getInstance().dismissDialog(this.dialog);
        // The dialog is built on the top activity in the list, while isFinishing checks this
        // activity. Confirm dismisses the dialog and then calls this activity's openUrl.
        this.dialog = AppUtils.getInstance().createMessageDialog(getTopActivity(), message, getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity.this.dialog.dismiss();
                BaseActivity.this.openUrl(url);
            }
        });
        this.dialog.show();
    }

    public void showPushMessage(final ArrayList<ResultMap.ListResult.ListItem> messages, final int index) {
        if (isFinishing()) {
            return;
        }
        AppUtils.getInstance().dismissDialog(this.dialog);
        // Shows the name of the message at index. handlePushMessages always passes 0.
        this.dialog = AppUtils.getInstance().createMessageDialog(getTopActivity(), messages.get(index).getName(), getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity.this.dialog.dismiss();
                // Removes the message just shown, then shows the next one until the list is empty.
                // When it empties, openUrl is called with null.
                messages.remove(index);
                if (messages.size() > 0) {
                    BaseActivity.this.handlePushMessages(messages);
                } else {
                    BaseActivity.this.openUrl(null);
                }
            }
        });
        this.dialog.show();
    }
}
