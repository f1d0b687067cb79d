/*
 * Declares the main screen's view and presenter interfaces. The presenter adds URL loading,
 * back-navigation and new-page checks, page refresh and settings-icon updates to BasePresenter.
 */
package com.garnotra.ec.main;

import com.garnotra.ec.base.BasePresenter;
import com.garnotra.ec.base.BaseView;
import com.garnotra.ec.webview.CafeWebViewClient;

public class MainContract {

   interface View extends BaseView {
  }

  interface Presenter extends BasePresenter<BasePresenter> {
    void loadUrl(String url);

    String getUrl();

    CafeWebViewClient getWebViewController();

    boolean canGoBack();

    boolean hasNewPage();

    void refreshPage();
    void updateSettingIcon();
    String getBaseUrl();
    CafeWebViewClient getWebViewClient();
    boolean isReady();
    boolean isCacheEnabled();
    boolean showPushBoxIfAllowed();
    void resetLogin();
    void onPopupCloseOption(String noticeNo);
    void resetSession();

  }
}
