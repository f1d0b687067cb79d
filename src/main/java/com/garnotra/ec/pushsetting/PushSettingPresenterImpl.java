/*
 * Connects the push settings screen to the stored session and the remote settings request. A
 * switch change reaches savePushSettings, which sends all three flags plus login and shop data
 * through the activity. On success it marks the activity result OK and lets the view apply the
 * category, which calls back into getPushMessage to store each flag and build the confirmation
 * text. On failure it clears the sync flag and shows a reconnect dialog. It also reports whether
 * system notifications and the relevant channel are allowed, and opens the system settings page on
 * request.
 */
package com.garnotra.ec.pushsetting;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.api.model.ParamMap;
import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

public class PushSettingPresenterImpl implements PushSettingContract.PushSettingPresenter {
    private PushSettingContract.PushSettingViewContract view;

    private Context context;

    private int retryCount = 0;

    private SettingsManager mSession;

    /**
     * The click listener is handed to the view before attach, because attach inflates the layout
     * and passes the stored listener to the top bar.
     */
    public PushSettingPresenterImpl(PushSettingActivity context, PushSettingContract.PushSettingViewContract view, SettingsManager pSession) {
        this.context = context;
        this.view = view;
        this.view.setOnSingClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onLeftButtonClicked(v);
            }
        });

        this.view.attach(this, pSession.getLanguageCode());

        this.mSession = pSession;
    }

    /**
     * Only the top-bar left button is handled; it leaves the screen through the activity's back
     * handling.
     */
    public void onLeftButtonClicked(View v) {
        if (v.getId() == R.id.ivLeftBtn) {
            retryCount = 1;
            ((PushSettingActivity)context).onBackPressed();
        }
    }

    /**
     * Stores the flag for the category and marks the settings as synced. The benefit is granted
     * only when turning on and the session is ready. The message is chosen by reading the flag
     * back from the session rather than from pushFlag. Both texts are filled with the current date
     * and the shop name.
     */
    @Override
    public String getPushMessage(PushSettingContract.PushCategory pushCategory, boolean pushFlag) {
        String msgPushCondition = "";
        if (pushFlag) {
            mSession.setPushAccepted(pushCategory, true);
            if (mSession.isReady()) {
                mSession.grantPushBenefit();
            }
        } else {
            mSession.setPushAccepted(pushCategory, false);
        }
        mSession.setPushSync(true);
        if (mSession.isPushAccepted(pushCategory)) {
            msgPushCondition = context.getString(R.string.push_on_description, AppUtils.getInstance().formatCurrentDate(),
                    mSession.getShopName());
        } else {
            msgPushCondition = context.getString(R.string.push_off_description, AppUtils.getInstance().formatCurrentDate(),
                    mSession.getShopName());
        }
        return msgPushCondition;
    }

    /**
     * Runs asynchronously, so the loading dialog shown by the view before this call is dismissed
     * in both callbacks. On success, RESULT_OK tells the calling screen that a change was saved.
     */
    @Override
    public void savePushSettings(PushSettingContract.PushCategory pushCategory, boolean pushSettingFlagManual, boolean pushSettingFlagAutoPurchase, boolean pushSettingFlagAutoPromotion) {
        requestPushSettings(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object pObject) {
                AppUtils.getInstance().dismissLoadingDialog();
                ((PushSettingActivity) context).setResult(Activity.RESULT_OK);
                String msgPushCondition = view.applyPushCategory(pushCategory, pushSettingFlagManual, pushSettingFlagAutoPurchase, pushSettingFlagAutoPromotion, mSession.getCountryCode());
                view.showPushConditionDialog(msgPushCondition);
            }

            @Override
            public void onFailure(ApiResponse error) {
                AppUtils.getInstance().dismissLoadingDialog();
                // Clearing the sync flag records that the local values were not confirmed by the
                // server.
                mSession.setPushSync(false);
                ((PushSettingActivity) context).onPostResume();
                view.showReconnectDialog();
            }
        }, pushSettingFlagManual, pushSettingFlagAutoPurchase, pushSettingFlagAutoPromotion);
    }

    /**
     * Flags are sent as "T" or "F", and member_id is left out when there is no login id. For
     * example, manual on, purchase off and promotion on give push_flag=T, push_auto_flag=F and
     * push_auto_promotion_flag=T.
     */
    public void requestPushSettings(ApiClient.ResultCallback callback, boolean pushSettingFlagManual, boolean pushSettingFlagAutoPurchase, boolean pushSettingFlagAutoPromotion) {
        ParamMap.ParamMapOne params = new ParamMap.ParamMapOne();
        String memberId = mSession.getLoginId();
        if(memberId != null) {
            params.put("member_id", memberId);
        }
        params.put("push_flag", pushSettingFlagManual ? "T" : "F");
        params.put("push_auto_flag", pushSettingFlagAutoPurchase ? "T" : "F");
        params.put("push_auto_promotion_flag", pushSettingFlagAutoPromotion ? "T" : "F");
        params.put("auto_login_flag", mSession.isAutoLoginSet() ? "T" : "F");
        params.put("shop_no", mSession.getShopNumber());
        ((PushSettingActivity) context).sendRequest(params, callback);
    }

    /**
     * Tries the app's notification page, focused on the mall_news channel. If no activity handles
     * that intent, it opens the general app list instead and returns false.
     */
    @Override
    public boolean openSystemNotificationSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                    .putExtra(Settings.EXTRA_CHANNEL_ID, "mall_news");
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ane) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            context.startActivity(intent);
            return false;
        }
    }

    /**
     * The switch's tag must already hold a PushCategory, which setSwitchState sets first. On
     * Android O and later, the result is false if app notifications are off or the matching
     * channel exists with importance NONE; a missing channel counts as enabled. Below O, only the
     * app-wide setting is checked.
     */
    @Override
    public boolean isChannelEnabled(View mSwitch) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = mNotificationManager.getNotificationChannel(((PushSettingContract.PushCategory)mSwitch.getTag()) == PushSettingContract.PushCategory.manual ? "mall_news" : "normal");
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled() || (mChannel != null && mChannel.getImportance() == NotificationManager.IMPORTANCE_NONE)) {
                return false;
            }
        }
        else {
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Migrates the stored push settings only while the manual key is absent, so later calls do
     * nothing.
     */
    @Override
    public void start() {
        if (!mSession.hasPushManualKey()) {
            mSession.migratePushSettings();
        }
    }

    /**
     * Applies the slide transition before rerunning the migration check.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        view.overrideSlideAnimation();
        start();
    }
}
