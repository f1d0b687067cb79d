/*
 * Declares the two halves of the settings screen's view–presenter pair. View lists the calls a
 * presenter makes to fill sections and open dialogs, and Presenter lists the actions the view
 * triggers from switches and dialog buttons. Both interfaces are package-private, so their
 * implementations live in this package.
 */
package com.garnotra.ec.setting;

import android.widget.Switch;

import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.api.model.ResultMap;
import com.garnotra.ec.base.BasePresenter;
import com.garnotra.ec.base.BaseView;
import com.garnotra.ec.response.ApiResponse;

import java.util.ArrayList;

public class SettingContract {

    /**
     * Implemented by SettingView; getcbAutoLoginBox lets the presenter reach the auto-login switch
     * itself.
     */
    interface View extends BaseView<Presenter> {

        void showPushArea();

        void setFavoriteList(ArrayList<ResultMap.KeyValue> favoriteList, String keywordName);

        void callPhone(String consumerNumber);

        /**
         * isLowerVersion decides whether the server version rows and the update prompt are shown.
         */
        void setAppVersionUI(String appVersionCode, String lastestGooogleStoreCode, boolean isLowerVersion);

        void showNetworkErrorDialog(ApiResponse response);

        void setLoginUI(boolean isAutoLoginUse, boolean isLogin, String adminId, String userName,
                        boolean isPush, boolean isTabMenu, boolean isFavorite);

        void showLogoutQuestionDialog();

        void showCallConfirmDialog(String consumerCenterNum);

        void showReconnectDialog();

        void showCallNotPossibleDialog();

        void showWebviewCacheDialog();

        void showCacheDeletedDialog();

        Switch getcbAutoLoginBox();

        void setConsumerCenterAreaUI(String consumerNumber);

        void setCouponAreaUI(String couponUseFlag);

        void setTabMenuAreaUI(boolean isTabUse);

        void setMultiShopAreaUI(boolean isMulti);

    }

    /**
     * Called back by the view from dialog buttons and switch listeners.
     */
    interface Presenter extends BasePresenter<BasePresenter> {

        void clearWebViewCache();

        void logout(ApiClient.ResultCallback callback);

        void loadSettingInfo();

        boolean isAutoLogin();

        void setAutoLogin(boolean isAutoLogin);

        void setLoggedIn(boolean flag);

        /**
         * The view always passes null for value; the flags are in the order push, tab menu,
         * favorite, coupon.
         */
        void cancelAutoLogin(boolean isPush, boolean isTabMenu, boolean isFavorite, boolean isCoupon, String value);

        void setTabMenuEnabled(boolean isEnabled);
    }
}
