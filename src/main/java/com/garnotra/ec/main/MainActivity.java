/*
 * Runs the main web-content screen: handlePendingCallbacks builds a MainPresenter around the
 * session and the web view wrapper, then applies the status bar style. Lifecycle, key, back, click
 * and activity-result events go from here either to that presenter or to the wrapper. The
 * callbacks installed in bindViews and initData hide the loading dialog and pass API results back
 * to the presenter. Several handlers use presenter and the web view with no null check, so
 * handlePendingCallbacks must have run before them.
 */
package com.garnotra.ec.main;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.api.model.ResultMap;
import com.garnotra.ec.base.BaseActivity;
import com.garnotra.ec.fcm.RegistrationEvents;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.setting.SettingActivity;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.webview.MyWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Web view wrapper found in handlePendingCallbacks; getWebViewView returns it, and most handlers
   * below reach the page through it.
   */
  private Cafe24WebViewView webView;
  /**
   * Created in handlePendingCallbacks with this activity, the session and the wrapper; it gives
   * the file-chooser handling, the receivers and the navigation decisions.
   */
  private MainPresenter presenter;

  /**
   * Looks up the wrapper and builds the presenter before restoring state from the launch intent's
   * extras, which may be null. The status bar call takes getSession().isStatusBarScrollTransparent()
   * as the transparency flag, getStatusBarBackgroundColor() as the colour string and
   * getStatusBarTextColor() as the theme value.
   */
  public void handlePendingCallbacks() {
    webView = findViewById(R.id.web_view);
    presenter = new MainPresenter(this, getSession(), webView);
    Bundle bundle = getIntent().getExtras();
    presenter.restoreState(bundle);

    applyStatusBarStyle(getSession().isStatusBarScrollTransparent(),
        getSession().getStatusBarBackgroundColor(), getSession().getStatusBarTextColor());
  }

  /**
   * setIntent comes first so that later getIntent calls see this newest intent. When the presenter
   * pulls pending login-action items out of it, they go to handlePushMessages; otherwise the whole
   * intent goes to handleIntent.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    ArrayList<ResultMap.ListResult.ListItem> item = presenter.getLoginActionEvents(intent);
    if (item != null) {
      handlePushMessages(item);
    } else {

      //보류된 응답이 없는 경우
      presenter.handleIntent(intent);
    }
  }

  public Cafe24WebViewView getWebViewView() {
    return webView;
  }


  @Override protected void bindViews() {

    // Both outcomes hide the loading dialog first. Success hands the result to onAutoLogin;
    // failure shows the wrapper's session-error popup with the ApiResponse.
    setLoginCallback(new ApiClient.ResultCallback() {
      @Override public void onSuccess(Object r) {
        AppUtils.getInstance().dismissLoadingDialog();
        presenter.onAutoLogin(r);
      }

      @Override public void onFailure(ApiResponse e) {
        AppUtils.getInstance().dismissLoadingDialog();
        webView.showSessionErrorPopup(e);

      }
    });

    // Success and failure both open the presenter's redirect URL, so navigation continues even
    // when the push-setting request fails.
    setPushSettingCallback(new ApiClient.ResultCallback() {
      @Override public void onSuccess(Object r) {
        AppUtils.getInstance().dismissLoadingDialog();
        presenter.openRedirectUrl();
      }

      @Override public void onFailure(ApiResponse e) {
        AppUtils.getInstance().dismissLoadingDialog();

        presenter.openRedirectUrl();
      }
    });
  }

  @Override protected void initData() {
    // A successful push call only refreshes the settings icon for the current app mode; failures
    // change nothing.
    setPushCallback(new ApiClient.ResultCallback() {
      @Override public void onSuccess(Object r) {
        webView.setSettingNewPushIcon(getSession().getNewPushCount());
      }

      @Override public void onFailure(ApiResponse e) {

      }
    });
  }


  @Override protected void bindViews(View v) {

  }

  /**
   * Finds a public no-argument WebView method by name and calls it on whichever web view is on
   * screen. All exceptions are printed and swallowed, so an unknown name or a missing sub page
   * never stops the lifecycle callback that called it.
   */
  private void invokeWebViewMethod(String method) {
    if (webView != null) {
      try {
        Method m = WebView.class.getMethod(method);
   // Children in the container mean a new-window page is open. The target is then the MyWebView
   // that is the first child of rlNewPageWebViewArea in the last entry of the new-page list. An
   // empty list throws here and falls into the final catch.
   if (webView.getWebViewContainer() != null && getWebViewView().getWebViewContainer().getChildCount() > 0) {  /* 새창으로 열린 탭일 때 */
          View lastPage =
              (View) getWebViewView().getNewWebViewList().get(getWebViewView().getNewWebViewList().size() - 1);
          RelativeLayout subWebViewArea = lastPage.findViewById(R.id.rlNewPageWebViewArea);
          MyWebView cafe24SubWebView = (MyWebView) subWebViewArea.getChildAt(0);
          if (cafe24SubWebView != null) {
            m.invoke(cafe24SubWebView);
          }
        } else {
          m.invoke(getWebViewView().getContentWebView());
        }
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      } catch (Exception e){
        e.printStackTrace();
      }
    }
  }

  @Override protected void onPause() {
    super.onPause();

    //다운로드서비 BroadcastReceiver 해제
    if (presenter != null && presenter.getDownloadReceiver() != null) {
      try {
        // Android throws IllegalArgumentException when the receiver was never registered.
        // Swallowing it keeps onPause safe when onResume skipped registration.
        unregisterReceiver(presenter.getDownloadReceiver());
      } catch (IllegalArgumentException e) {
      }
    }
    if (presenter != null && presenter.getFcmReceiver() != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(presenter.getFcmReceiver());
    }
    // Pause the visible web view and its timers through reflection
    invokeWebViewMethod("onPause");
    // pauseTimers runs after onPause. On WebView it pauses JavaScript timers for every web view in
    // the process, not just the one passed in.
    invokeWebViewMethod("pauseTimers");
  }

  @Override protected void onResume() {
    super.onResume();

    // Listen for the FCM registration broadcast
    if (presenter != null && presenter.getFcmReceiver() != null) {
      // Gets the registration-complete broadcast through LocalBroadcastManager, using the action
      // that RegistrationEvents supplies.
      LocalBroadcastManager.getInstance(this)
          .registerReceiver(presenter.getFcmReceiver(), new IntentFilter(
              RegistrationEvents.getInstance().getRegistrationComplete()));
    }

    getWebViewView().updateNavigationPressed();

    //다운로드 BroadcastReceiver 등록
    IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    if (presenter != null && presenter.getDownloadReceiver() != null) {
      registerReceiver(presenter.getDownloadReceiver(), downloadFilter);
    }

    // Resume the visible web view and its timers through reflection
    invokeWebViewMethod("onResume");
    // Mirrors onPause: the visible web view resumes first, then the global JavaScript timers.
    invokeWebViewMethod("resumeTimers");
  }

  /**
   * A non-null URL is loaded in the wrapper; null instead asks the presenter to check for a launch
   * popup.
   */
  @Override protected void openUrl(String url) {
    if (url != null) {
      getWebViewView().loadPageUrl(url);
    } else {
      presenter.checkLaunchPopup();
    }
  }

  /**
   * Only when this is the last activity on the stack: the first press shows the exit toast, and a
   * press that isDoubleBackPress accepts exits the app. Deeper stacks use the default back
   * behaviour.
   */
  @Override public void onBackPressed() {
    if (getActivityStack().size() == 1) {
      if (!presenter.isDoubleBackPress()) {
        getWebViewView().exitToast();
      } else {
        presenter.exitApp();
      }
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Codes 3 and 1000 share one branch. Code 4 can reopen SettingActivity with 1000, so that result
   * comes back through the 3/1000 branch.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 1:
        presenter.onFileChooserResult(resultCode, data);
        break;
      case 3:
      case 1000:
        getWebViewView().setSettingNewPushIcon(getSession().getNewPushCount());
        try {
          // The bottom-bar lookup may return null or throw. Any exception is ignored, so the push
          // icon refresh and the RETURN_URL handling below still run.
          if (getWebViewView().getCafe24ShopFrontBottomBar().findTab("RECENTLY_VIEWED_ITEMS") != null) {
            presenter.handleRecentProduct("recentproduct://setinfo?simg_src=" + getSession().getRecentProductImageUrl());
          }
        } catch (Exception e) {
        }
        if (data != null && data.getExtras() != null) {
          String returnUrl = data.getExtras().getString("RETURN_URL");

          if (returnUrl != null) {
            // Result code 5 appends the page now in the content view. For example, a return URL of
            // /login becomes /login?current_url=<current page>.
            if (resultCode == 5) {
              Uri.Builder builder = Uri.parse(returnUrl).buildUpon();
              builder.appendQueryParameter("current_url", presenter.getMainView().getContentWebView().getUrl());
              returnUrl = builder.build().toString();
            }
            getWebViewView().loadPageUrl(returnUrl);
          } else {
            // With no return URL, a true login_update extra clears the page's sessionStorage and
            // reloads it through JavaScript.
            if (data.getExtras().getBoolean("login_update")) {
              getWebViewView().getContentWebView().loadUrl("javascript: sessionStorage.clear();location.reload();");
            }
          }


        }
        break;

      case 4:
        if (data != null && data.getExtras() != null) {
          String returnUrl = data.getExtras().getString("RETURN_URL");

          if (returnUrl != null) {
            // A coupon return URL goes back through scheme handling in SettingActivity with
            // CALL_TO_FROM=SCHEME and the URL as ADDRESS. The early return stops the URL from also
            // loading here.
            if (returnUrl.contains("://coupon")) {
              //쿠폰이 발급될 경우 다시 Scheme 핸들링에 들어가야함.
              Bundle bundle = new Bundle();
              Intent intent = new Intent(this, SettingActivity.class);
              intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

              bundle.putString("CALL_TO_FROM", "SCHEME");
              bundle.putString("ADDRESS", returnUrl);
              intent.putExtras(bundle);
              startActivityForResult(intent, 1000);
              return;
            }
            getWebViewView().loadPageUrl(returnUrl);
          }


        }
        break;
        /** WEBVIEW DEBUGGING */
      case 10000:
        // The debug console needs overlay permission, which is only checked on API 23 and up. On
        // lower versions, or when permission is missing, a toast is shown and the session's
        // console-log flag is turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
          webView.showDebugConsole();
        } else {
          Toast.makeText(this, "webview debug를 하려면 옵션을 켜주세요", Toast.LENGTH_SHORT).show();
          getSession().setConsoleLogView(false);
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // If the content view or its container is not there yet, every key goes straight to the
    // default handling.
    if (getWebViewView().getContentWebView() == null || getWebViewView().getWebViewContainer() == null ) {
      return super.onKeyDown(keyCode, event);
    }
    if (keyCode == KeyEvent.KEYCODE_BACK) {

      /** 웹 화면에서 backgesture 등을 처리하는 곳입니다*/
      if(!getWebViewView().handleBackKey()){
        // The back key is consumed only when the wrapper's handleBackKey reports that it dealt
        // with it, for example by going back in the web page.
        return super.onKeyDown(keyCode, event);
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }


  @Override public void onClick(View v) {
   // Every click this activity receives is passed to the presenter.
   presenter.onViewClick(v);
  }

  @Override protected void onStop() {
    super.onStop();
  }

  /**
   * When transparent, the decor view gets a full-screen layout flag, the status bar turns
   * transparent and the progress bar gets rule 8. Otherwise it gets rule 6 and the parsed colour.
   * `changes` holds the decor view flags read on entry, and the text-colour flag is set or cleared
   * on main_view from that value.
   */
  public void applyStatusBarStyle(boolean isTransparent, String statusBarColor,
      String statusBarThemeValue) {
    int changes = getWindow().getDecorView().getSystemUiVisibility();
    if (isTransparent) {
      getWebViewView().alignProgressBarRule(getWebViewView().getProgressBar(), RelativeLayout.ALIGN_BOTTOM);
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
    } else {
      getWebViewView().alignProgressBarRule(getWebViewView().getProgressBar(), RelativeLayout.ALIGN_TOP);
      String validColor = statusBarColor;
      try {
        // Color.parseColor throws on null or malformed text, so any failure falls back to the
        // fixed grey.
        setStatusBarColor(Color.parseColor(validColor));
      } catch (Exception e) {
        setStatusBarColor(Color.parseColor("#5d5d5d"));
      }
    }
    if (Build.VERSION.SDK_INT >= 23) {
      // A null theme counts as "white". Only "dark", in any case, turns on the light-status-bar
      // flag so the status bar text is dark.
      if (statusBarThemeValue == null) {
        statusBarThemeValue = "white";
      }
      if (statusBarThemeValue.equalsIgnoreCase("dark")) {
        //설정한 statusbar 글자 색상 변경
        findViewById(R.id.main_view).setSystemUiVisibility(changes | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      } else {
        //원래대로 색상 변경
        findViewById(R.id.main_view).setSystemUiVisibility(changes & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
    }
  }
}
