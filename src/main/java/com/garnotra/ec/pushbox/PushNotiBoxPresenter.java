/*
 * Runs the push-notification inbox screen, whose context must be a PushNotiBoxActivity because
 * several methods cast it to that type. load() resets the new-push count and shows the
 * alarm-setting prompt when push is not accepted. It then fetches two lists: mall news through a
 * callback request, and the normal box through an AsyncTask queued 100 ms later. Each result
 * builds its fragment and reports to onTabLoaded, which waits on two flags and then adds both
 * fragments in one transaction and picks the tab to show. updatePushSetting sends the push choice
 * to the server and mirrors the outcome into the local settings.
 */
package com.garnotra.ec.pushbox;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.api.model.ParamMap;
import com.garnotra.ec.base.BaseFragment;
import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.pushbox.list.PushBoxApi;
import com.garnotra.ec.pushbox.message.PushBoxItem;
import com.garnotra.ec.pushsetting.PushSettingContract;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.setting.SettingActivity;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Locale;

public class PushNotiBoxPresenter implements PushNotiBoxContract.PushNotiPresenter {

    private Context                                             context;
    private SettingsManager userSettings;
    private PushNotiBoxContract.PushNotiBoxView view;
    /**
     * Written only through setTab; handleArguments and the list fragment's item tap both set it to
     * 1.
     */
    private int selectedTab = 0;
    /**
     * Both fragments stay null until their own load completes, and onTabLoaded dereferences them
     * only once both flags are true.
     */
    private PushNotiFirstFragment firstFragment;
    private PushNotiListFragment secondFragment;
    private BaseFragment.BackPressListener listener = null;

    /**
     * These are only ever set to true, in onTabLoaded.
     */
    private boolean mallNewsLoaded = false;
    private boolean normalLoaded = false;
    private PushBoxApi pushBoxApi;
    /**
     * Holds the ADDRESS extra, kept only when the screen was opened from SettingActivity or FCM;
     * onTabLoaded uses it to choose the starting tab.
     */
    private String callAddress = null;

    @Override
    public BaseFragment firstFragment() {
        return getFirstFragment();
    }

    @Override
    public BaseFragment secondFragment() {
        return getSecondFragment();
    }

    /**
     * Registers the click listener and this presenter on the view, so the view can call back as
     * soon as it is built.
     */
    public PushNotiBoxPresenter(Context context, SettingsManager userSettings,
                                @NonNull PushNotiBoxContract.PushNotiBoxView view) {
        this.context = context;
        this.userSettings = userSettings;
        this.view = view;
        this.view.setOnSingClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                PushNotiBoxPresenter.this.onViewClicked(view);
            }
        });
        this.view.setPresenter(this);
    }

    @Override
    public PushBoxApi pushBoxApi() {
        return pushBoxApi;
    }

    public PushNotiFirstFragment getFirstFragment() {
        return firstFragment;
    }

    public PushNotiListFragment getSecondFragment() {
        return secondFragment;
    }

    public BaseFragment.BackPressListener getListener() {
        return listener;
    }

    @Override
    public void setBackPressListener(BaseFragment.BackPressListener listener) {
        this.listener = listener;
    }

    public void callActivityBindViews() {
        ((PushNotiBoxActivity) context).bindViews();
    }

    public void callActivityInitData() {
        ((PushNotiBoxActivity) context).initData();
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        // Both header buttons close the screen through the activity's back press.
        if (id == R.id.ivLeftBtn || id == R.id.ivRightBtn) {
            ((PushNotiBoxActivity) this.context).onBackPressed();
        } else if (id == R.id.llPushNotiFirstTab) {
            showFirstTab();
        } else if (id == R.id.llPushNotiSecondTab) {
            showSecondTab();
        }
    }
    @Override
    public void load() {
        callActivityBindViews();
        // The activity's callbacks are set first; the wait for the tab loads is the dialog below.
        callActivityInitData();
        // Opening the box clears the new-push count.
        userSettings.setNewPushCount(0);
        // Settings are migrated only when the manual key is missing.
        if(!userSettings.hasPushManualKey()) {
            userSettings.migratePushSettings();
        }
        boolean pushAccepted;
        // For Korean or an unset language, any of three categories counts as accepted; otherwise
        // only manual counts. For example, language "en" with only promotion accepted gives false,
        // so the prompt is shown.
        if(userSettings.getLanguageCode() == null || userSettings.getLanguageCode().equals(Locale.KOREA.getLanguage())) {
            pushAccepted = userSettings.isPushAccepted(PushSettingContract.PushCategory.manual)
                    || userSettings.isPushAccepted(PushSettingContract.PushCategory.purchase)
                    || userSettings.isPushAccepted(PushSettingContract.PushCategory.promotion);
        } else {
            pushAccepted = userSettings.isPushAccepted(PushSettingContract.PushCategory.manual);
        }
        view.setPushBoxAlarmSetting(pushAccepted ? View.GONE : View.VISIBLE);
        // A new PushBoxApi is created on each load, before either request uses it.
        pushBoxApi = new PushBoxApi(context);
        AppUtils.getInstance().showLoadingDialog(context);
        loadMallNews();
        // new Handler() binds to the current thread's Looper, so the normal-box task starts from
        // that thread 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNormalBox();
            }
        }, 100);
    }

    @Override
    public void showFirstTab() {
        view.showTabs();
    }

    @Override
    public void showSecondTab() {
        view.showSecondTabs();
    }

    @Override
    public void start(Bundle bundle) {
        // load() runs before handleArguments, so the loads are already under way when callAddress
        // and the tab are set.
        load();
        handleArguments(bundle);
    }

    /**
     * SettingActivity or FCM callers get the first button visible and the second hidden, and their
     * ADDRESS is kept. Any other caller, or a null bundle, gets the reverse and tab 1. For
     * example, CALL_TO_FROM "FCM" with an ADDRESS containing "://normal" opens the second tab
     * after loading.
     */
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            String callToFrom = bundle.getString("CALL_TO_FROM");
            if (callToFrom != null && (callToFrom.equals(SettingActivity.class.getSimpleName()) || callToFrom.equals("FCM"))) {
                this.view.setButtons(View.VISIBLE, View.GONE, callToFrom);
                this.callAddress = bundle.getString("ADDRESS");
                return;
            }
            this.view.setButtons(View.GONE, View.VISIBLE, callToFrom);
            setTab(1);
            return;
        }
        this.view.setButtons(View.GONE, View.VISIBLE, null);
        setTab(1);
    }
    /**
     * Both callbacks create the first fragment and report "mall_news", so a failed request still
     * lets the screen finish loading, with no items.
     */
    public void loadMallNews() {
        this.pushBoxApi.requestList(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                firstFragment = PushNotiFirstFragment.newInstance();
                firstFragment.setPresenter(PushNotiBoxPresenter.this);
                // The raw ArrayList from the callback is passed through filterAllowed before the
                // fragment gets it.
                firstFragment.setItems(pushBoxApi.filterAllowed((ArrayList) object));
                onTabLoaded("mall_news");
            }

            @Override
            public void onError(ApiResponse error) {
                // On error the dialog is dismissed here, as well as later once both tabs are
                // loaded.
                AppUtils.getInstance().dismissLoadingDialog();
                firstFragment = PushNotiFirstFragment.newInstance();
                firstFragment.setPresenter(PushNotiBoxPresenter.this);
                firstFragment.setItems((ArrayList<PushBoxItem>)null);
                onTabLoaded("mall_news");
            }

        }, userSettings.getShopNumber());
    }

    public void onTabLoaded(String tabName) {
        // If the activity is finishing, only the loading dialog is dismissed. In that case neither
        // flag is set, so the fragments are never attached.
        if (!((PushNotiBoxActivity) this.context).isFinishing()) {
            if (tabName.equals("mall_news")) {
                this.mallNewsLoaded = true;
            } else {
                this.normalLoaded = true;
            }
            // The fragments are attached only once both tabs have finished loading
            if (this.mallNewsLoaded && this.normalLoaded) {
                PushNotiBoxActivity pushNotiBoxActivity = (PushNotiBoxActivity) this.context;
                FragmentTransaction beginTransaction = pushNotiBoxActivity.getSupportFragmentManager().beginTransaction();
                // The tab bar is only made visible here, never hidden. It is shown when both lists
                // have items, or when the normal list is empty but the second pushbox was opened
                // before. For example, 3 normal items and 0 mall-news items leave it unchanged.
                if (this.secondFragment.getItemCount() > 0) {
                    if (this.firstFragment.getItemCount() > 0) {
                        this.view.setPushBoxTabVisible(View.VISIBLE);
                    }
                } else if (this.userSettings.isSecondPushboxOpen()) {
                    this.view.setPushBoxTabVisible(View.VISIBLE);
                }
                // The isAdded checks keep a fragment from being added to the container twice.
                if (!this.firstFragment.isAdded()) {
                    beginTransaction.add(R.id.rlPushNotiInfoArea, this.firstFragment, "FIRST_FRAGMENT");
                }
                if (!this.secondFragment.isAdded()) {
                    beginTransaction.add(R.id.rlPushNotiInfoArea, this.secondFragment, "SECOND_FRAGMENT");
                }
                // commitAllowingStateLoss lets the commit go ahead after the activity state is
                // saved, and accepts that the transaction may be lost on restore.
                beginTransaction.commitAllowingStateLoss();
                AppUtils.getInstance().dismissLoadingDialog();
                // A null address, or any address without "://normal", opens the first tab.
                if (this.callAddress == null || !this.callAddress.contains("://normal")) {
                    showFirstTab();
                } else {
                    showSecondTab();
                }
            }
        } else {
            AppUtils.getInstance().dismissLoadingDialog();
        }
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public void loadNormalBox() {
        new LoadNormalBoxTask().execute(new Void[0]);
    }

    public void updatePushSetting(boolean pushOn, boolean autoLogin, String str) {
        // A single on/off value is sent for all three push flags. For example, pushOn=true sends "T"
        // for push_flag, push_auto_flag and push_auto_promotion_flag.
        final String pushFlag = pushOn ? "T" : "F";
        // member_id is sent only when a login id exists, and shop_no always is.
        ParamMap.ParamMapOne paramMapOne = new ParamMap.ParamMapOne();
        String loginId = this.userSettings.getLoginId();
        if (loginId != null) {
            paramMapOne.put("member_id", loginId);
        }
        paramMapOne.put("push_flag", pushFlag);
        paramMapOne.put("push_auto_flag", pushFlag);
        paramMapOne.put("push_auto_promotion_flag", pushFlag);
        paramMapOne.put("auto_login_flag", autoLogin ? "T" : "F");
        paramMapOne.put("shop_no", this.userSettings.getShopNumber());
        // Both callbacks dismiss this dialog.
        AppUtils.getInstance().showLoadingDialog(this.context);
        ((PushNotiBoxActivity) this.context).sendRequest(paramMapOne, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                String description;
                AppUtils.getInstance().dismissLoadingDialog();
                // After a successful request, the local categories follow the checkbox state as it
                // is now, not the argument pushOn.
                if (PushNotiBoxPresenter.this.view.getCbPushBox().isChecked()) {
                    PushNotiBoxPresenter.this.userSettings.setPushAccepted(PushSettingContract.PushCategory.manual, true);
                    PushNotiBoxPresenter.this.userSettings.setPushAccepted(PushSettingContract.PushCategory.purchase, true);
                    PushNotiBoxPresenter.this.userSettings.setPushAccepted(PushSettingContract.PushCategory.promotion, true);
                    // The benefit is granted only when the settings report isReady.
                    if(PushNotiBoxPresenter.this.userSettings.isReady()) {
                        PushNotiBoxPresenter.this.userSettings.grantPushBenefit();
                    }
                } else {
                    PushNotiBoxPresenter.this.userSettings.setPushAccepted(PushSettingContract.PushCategory.manual, false);
                    PushNotiBoxPresenter.this.userSettings.setPushAccepted(PushSettingContract.PushCategory.purchase, false);
                    PushNotiBoxPresenter.this.userSettings.setPushAccepted(PushSettingContract.PushCategory.promotion, false);
                }

                // The description is chosen from the manual category just written above and filled
                // with the current date and the shop name.
                if (PushNotiBoxPresenter.this.userSettings.isPushAccepted(PushSettingContract.PushCategory.manual)) {
                    description = context.getString(R.string.push_on_description,
                            AppUtils.getInstance().formatCurrentDate(),
                            PushNotiBoxPresenter.this.userSettings.getShopName());
                } else {
                    description = context.getString(R.string.push_off_description,
                            new Object[]{AppUtils.getInstance().formatCurrentDate(),
                                    PushNotiBoxPresenter.this.userSettings.getShopName()});
                }
                // Sync is recorded as true on success and false on error.
                PushNotiBoxPresenter.this.userSettings.setPushSync(true);
                PushNotiBoxPresenter.this.view.setPushDescription(description);
            }

            @Override
            public void onError(ApiResponse errorResponse) {
                AppUtils.getInstance().dismissLoadingDialog();
                PushNotiBoxPresenter.this.userSettings.setPushSync(false);
                PushNotiBoxPresenter.this.view.showConfirm(PushNotiBoxPresenter.this.context.getString(R.string.please_reconnent));
            }
        });
    }

    @Override
    public void setTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    @Override
    public void setChecked(boolean checked) {
        String pushToken = this.userSettings.getPushToken();
        // A token that is null or shorter than 5 characters shows a confirm message and sends
        // nothing. For example, "abcd" has length 4 and is rejected.
        if (pushToken == null || (pushToken != null && pushToken.length() < 5)) {
            this.view.showConfirm(context.getString(R.string.push_alarm_token_missing));
        } else {
            updatePushSetting(checked, this.userSettings.isAutoLoginSet(), null);
        }
    }

    /**
     * doInBackground counts unread items, then loads the "normal" list and builds the second
     * fragment off the UI thread. onPostExecute then reports completion on the UI thread.
     */
    private class LoadNormalBoxTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            String shopNumber = PushNotiBoxPresenter.this.userSettings.getShopNumber();
            PushNotiBoxPresenter.this.pushBoxApi.countUnread("normal", shopNumber);
            PushNotiBoxPresenter.this.secondFragment = PushNotiListFragment.newInstance();
            PushNotiBoxPresenter.this.secondFragment.setPresenter(PushNotiBoxPresenter.this);
            PushNotiBoxPresenter.this.secondFragment.setItems(PushNotiBoxPresenter.this.pushBoxApi.loadList("normal", shopNumber));
            return null;
        }

        @Override
        protected void onPostExecute(Void r2) {
            PushNotiBoxPresenter.this.onTabLoaded("normal");
        }
    }
}
