/*
 * Custom layout for the push settings screen, holding a mall-news (manual) switch, an auto master
 * switch, and purchase and promotion sub-switches. Touches on each row area are checked first
 * against system notification permission and then against login. A switch change is sent to the
 * presenter to save all flags, and the presenter's callbacks come back to applyPushCategory and
 * the dialog methods here. Code changes switch states only through setSwitchState, which detaches
 * the change listener so these updates do not trigger a save.
 */
package com.garnotra.ec.pushsetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.garnotra.ec.R;
import com.garnotra.ec.dialog.ShopFrontDialog;
import com.garnotra.ec.login.LoginActivity;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.Locale;

public class PushSettingView extends RelativeLayout implements PushSettingContract.PushSettingViewContract {
    private PushSettingContract.PushSettingPresenter presenter;
    private Switch cbManualPush;
    private Switch cbAutoPush;
    private Switch cbAutoPurchasePush;
    private Switch cbAutoPromotionPush;
    private RelativeLayout rlNormalPushSubArea;
    private RelativeLayout rlSystemNotificationArea;
    private ShopFrontDialog dialog;
    private ShopFrontDialog pushConditionDialog;

    private RelativeLayout rlMallNewsPushArea;
    private RelativeLayout rlNormalPushArea;
    private RelativeLayout rlNormalPurchaseArea;
    private RelativeLayout rlNormalPromotionArea;

    private Context context;
    /**
     * Read once in the constructor, so a token the session receives later is not seen by this
     * view.
     */
    private String pushToken;
    private OnSingleClickListener singleClickListener;

    private String language;
    /**
     * loginDone and autoLogin start from the session and are replaced through the setters;
     * together they decide whether the auto switch is usable.
     */
    private boolean loginDone;
    private boolean autoLogin;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            // A push token shorter than 5 characters is treated as missing.
            if (pushToken != null && (pushToken == null || pushToken.length() >= 5)) {
                // Stays null if the id matches none of the four switches, and is passed to the
                // presenter as is.
                PushSettingContract.PushCategory pushCategory = null;

                int viewId = compoundButton.getId();
                if (viewId == R.id.cbMallNewsPushBox) {
                    pushCategory = PushSettingContract.PushCategory.manual;
                } else if (viewId == R.id.cbNormalPushBox) {
                    pushCategory = PushSettingContract.PushCategory.auto;
                    // In Korea the master switch also sets both sub-switches to its own state. It
                    // does this through setSwitchState, so their listeners do not fire a second
                    // save.
                    if (ServiceFactory.obtainSession(context).getCountryCode().equalsIgnoreCase(Locale.KOREA.getCountry())) {
                        setSwitchState(cbAutoPurchasePush, PushSettingContract.PushCategory.purchase, isChecked);
                        setSwitchState(cbAutoPromotionPush, PushSettingContract.PushCategory.promotion, isChecked);
                    }
                } else if (viewId == (R.id.cbPurchasePushBox)) {
                    pushCategory = PushSettingContract.PushCategory.purchase;
                } else if (viewId == (R.id.cbPromotionPushBox)) {
                    pushCategory = PushSettingContract.PushCategory.promotion;
                }

                // The presenter's success or failure callback dismisses this loading dialog.
                AppUtils.getInstance().showLoadingDialog(context);
                // All three switch states are sent, not just the changed one, because the request
                // always carries every flag.
                presenter.savePushSettings(pushCategory, cbManualPush.isChecked(),
                        cbAutoPurchasePush.isChecked(),
                        cbAutoPromotionPush.isChecked());

            } else {
                // Dialogs are skipped while the activity is finishing, so no window is attached to
                // a closing activity.
                if (!((PushSettingActivity) context).isFinishing()) {
                    // The shared dialog field is also used by the system-push and reconnect
                    // dialogs, so any earlier dialog is dismissed before the field is replaced.
                    AppUtils.getInstance().dismissDialog(dialog);
                    dialog = AppUtils.getInstance().createMessageDialog(context, context.getString(R.string.push_alarm_token_missing), context.getString(R.string.confirm), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            presenter.start();
                        }
                    });
                    dialog.show();
                }
            }
        }
    };

    /**
     * Only ACTION_UP is checked. The mall news row tests the manual switch's channel, and every
     * other row tests the auto switch's channel. A blocked channel shows the system-settings
     * dialog; otherwise a missing login opens LoginActivity with request code 1. Returning true
     * for other actions, including ACTION_DOWN, keeps the row receiving the gesture so this check
     * can run.
     */
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!presenter.isChannelEnabled(v == rlMallNewsPushArea ? cbManualPush : cbAutoPush)) {
                    showSystemPushDialog();
                    return false;
                } else if (!loginDone) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    ((PushSettingActivity) context).startActivityForResult(intent, 1);
                    return false;
                }
            }

            return true;
        }
    };

    /**
     * Reads the token, the auto-login flag and the ready state from the session once. The layout
     * is not inflated until attach, so the switch fields are null before that.
     */
    public PushSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.pushToken = ServiceFactory.obtainSession(getContext()).getPushToken();
        this.autoLogin = ServiceFactory.obtainSession(getContext()).isAutoLoginSet();
        this.loginDone = ServiceFactory.obtainSession(getContext()).isReady();
    }

    public Switch getCbManualPush() {
        return cbManualPush;
    }

    public Switch getCbAutoPush() {
        return cbAutoPush;
    }

    public Switch getCbAutoPurchasePush() {
        return cbAutoPurchasePush;
    }

    public Switch getCbAutoPromotionPush() {
        return cbAutoPromotionPush;
    }

    public RelativeLayout getmRlNormalPushSubArea() {
        return rlNormalPushSubArea;
    }

    public ShopFrontDialog getDialog() {
        return dialog;
    }

    public ShopFrontDialog getmPushConditionDialog() {
        return pushConditionDialog;
    }

    /**
     * Must run before any switch update, because inflateView fills the switch fields and
     * setSwitchState relies on the presenter set here.
     */
    @Override
    public void attach(PushSettingContract.PushSettingPresenter presenter, String language) {
        this.presenter = presenter;
        this.language = language;
        inflateView();
    }


    @Override
    public void setPresenter(PushSettingContract.PushSettingPresenter presenter) {
    }

    @Override
    public void setOnSingClickListener(OnSingleClickListener singleClick) {
        this.singleClickListener = singleClick;
    }

    /**
     * Depends on setOnSingClickListener having run already, since the top bar receives the
     * listener stored then.
     */
    public void inflateView() {
        View view = inflate(getContext(), R.layout.pushsetting_view, this);
        ((PushSettingActivity) getContext()).setupTopbar(view, getContext().getString(R.string.push_notification_setting), true, false, singleClickListener);

        cbManualPush = (Switch) view.findViewById(R.id.cbMallNewsPushBox);
        cbAutoPush = (Switch) view.findViewById(R.id.cbNormalPushBox);
        cbAutoPurchasePush = (Switch) view.findViewById(R.id.cbPurchasePushBox);
        cbAutoPromotionPush = (Switch) view.findViewById(R.id.cbPromotionPushBox);

        rlNormalPushSubArea = (RelativeLayout) view.findViewById(R.id.rlNormalPushSubArea);

        rlSystemNotificationArea = (RelativeLayout) view.findViewById(R.id.rlSystemNodificationArea);
        rlMallNewsPushArea = (RelativeLayout) view.findViewById(R.id.rlMallNewsPushArea);
        rlNormalPushArea = (RelativeLayout) view.findViewById(R.id.rlNormalPushArea);
        rlNormalPushSubArea = (RelativeLayout) view.findViewById(R.id.rlNormalPushSubArea);
        rlNormalPurchaseArea = (RelativeLayout) view.findViewById(R.id.rlNormalPurchaseArea);
        rlNormalPromotionArea = (RelativeLayout) view.findViewById(R.id.rlNormalPromotionArea);

        // For any non-null language other than Korean, the auto push row is hidden. A null
        // language keeps the row visible.
        if (language != null && !language.equals(Locale.KOREA.getLanguage())) {
            rlNormalPushArea.setVisibility(GONE);
        }

        rlMallNewsPushArea.setOnTouchListener(touchListener);
        rlNormalPushArea.setOnTouchListener(touchListener);
        rlNormalPurchaseArea.setOnTouchListener(touchListener);
        rlNormalPromotionArea.setOnTouchListener(touchListener);
    }

    /**
     * Cancel only closes the dialog. The settings button hands off to the presenter and ignores
     * whether the exact page opened.
     */
    public void showSystemPushDialog() {
        if (!((PushSettingActivity) getContext()).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog);
            dialog = AppUtils.getInstance().createTwoButtonTitledDialog(getContext(), getContext().getString(R.string.pushsetting_system_push_on_popup_title),
                    getContext().getString(R.string.pushsetting_system_push_on_popup_des), null,
                    getContext().getString(R.string.cancel), getContext().getString(R.string.setting), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            presenter.openSystemNotificationSettings();
                        }
                    });
            dialog.show();
        }
    }

    /**
     * Posts the transition to the UI thread, so it can be called from any thread.
     */
    @Override
    public void overrideSlideAnimation() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    /**
     * Uses its own field, so it does not replace a dialog held in dialog.
     */
    @Override
    public void showPushConditionDialog(String pushCondition) {
        if (!((PushSettingActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(pushConditionDialog);

            pushConditionDialog = AppUtils.getInstance().createTitledDialog(context, context.getString(R.string.push_notification_setting),
                    pushCondition, context.getString(R.string.confirm), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushConditionDialog.dismiss();
                        }
                    });
            pushConditionDialog.show();
        }
    }

    @Override
    public void showReconnectDialog() {
        if (!((PushSettingActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog);
            dialog = AppUtils.getInstance().createStyledDialog(context, context.getString(R.string.please_reconnent), Gravity.CENTER, context.getString(R.string.confirm), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void setPushSettingManualFlag(boolean pushSettingFlagManual) {
        setSwitchState(cbManualPush, PushSettingContract.PushCategory.manual, pushSettingFlagManual);
    }

    /**
     * The auto switch is usable only when the user is logged in with auto-login set. Otherwise it
     * is forced off, disabled, and the sub-area hidden. When usable, the switch is on if either
     * sub-flag is on. For example, purchase true, promotion false and code KR turn auto on,
     * purchase on and promotion off, and show the sub-area.
     */
    @Override
    public void updateAutoPushState(boolean pushSettingFlagAutoPurchase, boolean pushSettingFlagAutoPromotion, String countryCode) {
        if (loginDone && autoLogin) {
            // Enabling happens before setSwitchState, which can disable the switch again if its
            // channel is blocked.
            cbAutoPush.setEnabled(true);
            cbAutoPush.setClickable(true);
            if (!pushSettingFlagAutoPurchase && !pushSettingFlagAutoPromotion) {
                setSwitchState(cbAutoPush, PushSettingContract.PushCategory.auto, false);
                setNormalPushSubAreaVisibile(GONE);
            } else {
                setSwitchState(cbAutoPush, PushSettingContract.PushCategory.auto, true);
                setNormalPushSubAreaVisibile(VISIBLE);

                // The sub-area was just made visible; outside Korea it is hidden again and the
                // sub-switches are left untouched.
                if (countryCode.equalsIgnoreCase(Locale.KOREA.getCountry())) {
                    setSwitchState(cbAutoPurchasePush, PushSettingContract.PushCategory.purchase, pushSettingFlagAutoPurchase);
                    setSwitchState(cbAutoPromotionPush, PushSettingContract.PushCategory.promotion, pushSettingFlagAutoPromotion);
                    rlNormalPushSubArea.setVisibility(VISIBLE);
                } else {
                    rlNormalPushSubArea.setVisibility(GONE);
                }
            }

        } else {
            setSwitchState(cbAutoPush, PushSettingContract.PushCategory.auto, false);
            cbAutoPush.setEnabled(false);
            cbAutoPush.setClickable(false);
            setNormalPushSubAreaVisibile(GONE);
        }
    }

    public void setNormalPushSubAreaVisibile(int visibile) {
        rlNormalPushSubArea.setVisibility(visibile);
    }

    public void setPushSettingAutoPurchaseFlag(boolean pushSettingFlagAutoPurchase) {
        setSwitchState(cbAutoPurchasePush, PushSettingContract.PushCategory.purchase, pushSettingFlagAutoPurchase);
    }

    public void setPushSettingAutoPromotionFlag(boolean pushSettingFlagAutoPromotion) {
        setSwitchState(cbAutoPromotionPush, PushSettingContract.PushCategory.promotion, pushSettingFlagAutoPromotion);
    }


    /**
     * The listener is removed first and reattached only on the enabled branch. Because of this,
     * setChecked here never triggers a save, and a switch with a blocked channel is left without a
     * listener. The tag must be set before isChannelEnabled, which reads it. The
     * system-notification hint row follows whichever switch was updated last.
     */
    public void setSwitchState(Switch mSwitch, PushSettingContract.PushCategory pushCategory, boolean pushFlag) {
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch.setTag(pushCategory);
        if (!presenter.isChannelEnabled(mSwitch)) {
            mSwitch.setEnabled(false);
            mSwitch.setClickable(false);
            rlSystemNotificationArea.setVisibility(View.VISIBLE);
        } else {
            mSwitch.setEnabled(true);
            mSwitch.setClickable(true);
            rlSystemNotificationArea.setVisibility(View.GONE);
            // Without a push token, the switch is always shown off, and a requested on state is
            // also cleared in the session.
            if (pushToken != null) {
                if (pushFlag) {
                    mSwitch.setChecked(true);
                } else {
                    mSwitch.setChecked(false);

                }
            } else {
                if (pushFlag) {
                    ServiceFactory.obtainSession(context).setPushAccepted(pushCategory, false);
                }
                mSwitch.setChecked(false);
            }
            mSwitch.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    @Override
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    @Override
    public void setLoginDone(boolean loginDone) {
        this.loginDone = loginDone;
    }

    /**
     * Called after the server accepted the flags; each branch stores the affected flags through
     * getPushMessage and returns its text. For auto, purchase is stored and then promotion, and
     * the returned text is the promotion one. The all and old categories, or a null category,
     * store nothing and return an empty string.
     */
    @Override
    public String applyPushCategory(PushSettingContract.PushCategory pushCategory, boolean isCheck, boolean pushSettingFlagAutoPurchase, boolean pushSettingFlagAutoPromotion, String countryCode) {
        String msgPushCondition = "";
        if (pushCategory == PushSettingContract.PushCategory.manual) {
            msgPushCondition = presenter.getPushMessage(pushCategory, isCheck);

        } else if (pushCategory == PushSettingContract.PushCategory
                .auto) {
            msgPushCondition = presenter.getPushMessage(PushSettingContract.PushCategory.purchase, pushSettingFlagAutoPurchase);
            msgPushCondition = presenter.getPushMessage(PushSettingContract.PushCategory.promotion, pushSettingFlagAutoPromotion);
            // The sub-area stays visible only when both sub-flags are on.
            if (pushSettingFlagAutoPurchase && pushSettingFlagAutoPromotion) {
                setNormalPushSubAreaVisibile(VISIBLE);
            } else {
                setNormalPushSubAreaVisibile(GONE);
            }
        } else if (pushCategory == PushSettingContract.PushCategory.purchase || pushCategory == PushSettingContract.PushCategory.promotion) {
            msgPushCondition = presenter.getPushMessage(pushCategory,
                    pushCategory == PushSettingContract.PushCategory.purchase ? pushSettingFlagAutoPurchase : pushSettingFlagAutoPromotion);
            // When both sub-flags end up off, the auto master switch is refreshed to off through
            // updateAutoPushState.
            if (!pushSettingFlagAutoPurchase && !pushSettingFlagAutoPromotion) {
                setNormalPushSubAreaVisibile(GONE);
                updateAutoPushState(pushSettingFlagAutoPurchase, pushSettingFlagAutoPromotion, countryCode);
            }
        }
        return msgPushCondition;
    }
}
