/*
 * Declares the presenter and view roles of the push-notification settings screen and the
 * categories a setting belongs to. The view forwards switch changes to the presenter, which saves
 * them remotely and then calls the view's applyPushCategory, which in turn asks the presenter for
 * the confirmation text.
 */
package com.garnotra.ec.pushsetting;

import android.view.View;

import com.garnotra.ec.base.BasePresenter;
import com.garnotra.ec.base.BaseView;

public class PushSettingContract {
    public interface PushSettingPresenter extends BasePresenter<BasePresenter> {
        String getPushMessage(PushCategory pushCategory, boolean pushFlag);

        void savePushSettings(PushCategory pushCategory, boolean pushSettingFlagManual, boolean pushSettingFlagAutoPurchase, boolean pushSettingFlagAutoPromotion);

        boolean openSystemNotificationSettings();

        boolean isChannelEnabled(View mSwitch);
    }

    public interface PushSettingViewContract extends BaseView<PushSettingPresenter> {
        void showPushConditionDialog(String pushCondition);

        void showReconnectDialog();

        void setPushSettingManualFlag(boolean pushSettingFlagManual);

        void updateAutoPushState(boolean pushSettingFlagAuto, boolean pushSettingFlagMarketing, String countryCode);

        void setAutoLogin(boolean autoLogin);

        void setLoginDone(boolean loginDone);

        void attach(PushSettingPresenter presenter, String language);

        String applyPushCategory(PushCategory pushCategory, boolean isCheck, boolean pushSettingFlagAutoPurchase, boolean pushSettingFlagAutoPromotion, String countryCode);

        void overrideSlideAnimation();
    }

    /**
     * Categories are compared by identity and stored as switch tags. manual maps to the mall_news
     * notification channel and every other category to the normal channel.
     */
    public enum PushCategory {
        manual(0),
        purchase(1),
        promotion(2),
        auto(3),
        all(10),
        old(100);

        private int code;

        PushCategory(int code) {
            this.code = code;
        }
    }
}
