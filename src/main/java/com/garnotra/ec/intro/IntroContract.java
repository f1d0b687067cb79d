/*
 * Declares the intro screen's contract. View lists the dialog and loading-bar operations that
 * IntroView implements. Presenter lists the callbacks those dialogs invoke: push consent, the
 * update answer, shop resolution, intent handling and message confirmation. LaunchSource
 * enumerates four launch origins, each carrying a numeric code.
 */
package com.garnotra.ec.intro;

import android.content.Intent;

import com.garnotra.ec.base.BasePresenter;
import com.garnotra.ec.base.BaseView;
import com.garnotra.ec.multishop.model.ShopInfo;

import java.util.Locale;

/**
 * Contract between the intro screen and its presenter; View holds the UI operations the presenter
 * may request.
 */
public class IntroContract {
  interface View extends BaseView<Presenter> {
    void showLoadingBar();
    void showUnknownSourceDialog();
    void showRootedDialog();
    void showMessageAndExitDialog(String validateStatus);
    void loadIcon();
    void showPushDialog();
    /**
     * updateType 2 is an update the user may skip; any other type forces it.
     */
    void showUpdateDialog(String message, int updateType);
    void showLanguageDialog(Locale locale);
    void showRetryDialog(String msg);
    void showMessageDialog(String message);
    void showReconnectDialog();
    void showFinishDialog();
    void showNoShopDialog();
    void showExitDialog(String message);
    void hideLoadingBar();
    void finishActivity();
  }

  /**
   * Callbacks fired by the view's dialog buttons. resolveShop receives language and country codes,
   * which showLanguageDialog takes from a Locale.
   */
  interface Presenter extends BasePresenter<BasePresenter> {
    void setPushEnabled(boolean isEnabled);
    String getIconUrl();
    void onPushPopupClosed();
    void setUpdatePopupAnswered(boolean answered);
    void onUpdateSkipped();
    ShopInfo resolveShop(String defaultLanguage, String defaultCountry);
    void onNoShopConfirmed();
    void handleIntent(Intent intent);
    void onMessageConfirmed();
  }

  public enum LaunchSource {
    NOBUNDLE(0), FCM(1), SCHEME(2), LOGIN_ACTION_EVENT(3);
    /**
     * Codes run 0 to 3 in declaration order.
     */
    private int code;

    LaunchSource(int code) {
      this.code = code;
    }
  }
}
