/*
 * Runs the login screen's logic and drives both the activity and the view; its context must be a
 * LoginActivity, because every activity call casts to that type. The constructor installs a click
 * listener on the view before assigning itself as presenter, and start() then has the activity set
 * up listeners and data, turns auto-login on, sets the keyboard panel state and loads the provider
 * list behind a loading dialog. The login button stores the entered id and password in the
 * settings and hands off to the activity's login. A provider button sends its decoded URL back to
 * the caller as result code 5 and closes the screen.
 */
package com.garnotra.ec.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.util.Preconditions;

import com.garnotra.ec.R;
import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.api.model.ResultMap;
import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class LoginPresenter implements LoginContract.Presenter {

  private final static String TAG = "LoginPresenter";
  private ArrayList<ResultMap.MenuResult> snsItems;
  private Context context;
  private SettingsManager loginModel;
  private LoginContract.View view;

  @SuppressLint("RestrictedApi")
  public LoginPresenter(Context context, SettingsManager loginModel,
      LoginContract.View loginView) {
    this.context = context;
    this.loginModel = loginModel;
    // A null view throws here, before any listener is attached.
    this.view = Preconditions.checkNotNull(loginView, "loginView cannot be null!");
    // This must come before setPresenter, because the view's setPresenter inflates the layout and
    // attaches this listener to its widgets; in the reverse order the widgets would get a null
    // listener.
    this.view.setOnSingClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View view) {
        LoginPresenter.this.onClick(view);
      }
    });
    view.setPresenter(this);
  }

  @Override
  public void restoreState(Bundle state) {
    // The saved bundle is ignored, and the whole start sequence runs again.
    start();
  }

  public void callActivityInitListeners() {
    ((LoginActivity) context).initListeners();
  }

  public void callActivityInitData() {
    ((LoginActivity) context).initData();
  }

  public void onClick(View v) {
    int id = v.getId();
    // The label and its arrow both act as the toggle for a panel. The view decides which panel to
    // flip from the id, so this branch and the next make the same call.
    if (id == R.id.txtHangleWord || id == R.id.ivhangleWord) {
      view.togglePanel(loginModel.getLanguageCode(), id);
    } else if (id == R.id.txtSpecialWord || id == R.id.ivSpecialWord) {
      view.togglePanel(loginModel.getLanguageCode(), id);
    } else if (id == R.id.btnLogin) {
      // On invalid input the view has already shown a message dialog and returned false, so
      // nothing is stored.
      if (view.validateInput()) {
        loginModel.setLoginId(view.getEtid().getText().toString());
        loginModel.setLoginPw(view.getEtpassword().getText().toString());
        doLogin();
      }
    } else if (id == R.id.btnSnsLogin) {
      // The tag is the provider item that setSnsLoginList attached to this button. finish runs
      // whether or not handleSnsResult set a result.
      handleSnsResult((ResultMap.MenuResult) v.getTag());
      ((LoginActivity) context).finish();
    } else if (id == R.id.ivRightBtn) {
      ((LoginActivity) context).onBackPressed();
    }
  }

  @Override
  public boolean isValidPassword(String password) {
    // Both bounds are inclusive: "abc" (3 characters) fails, "abcd" (4) passes, and a 16-character
    // password passes while 17 characters fail.
    return (4 <= password.length() && password.length() <= 16);
  }

  public void loadSnsLoginList() {
    // Both callbacks dismiss the loading dialog opened in start(). A failure passes null, which
    // makes the view hide the provider area.
    ServiceFactory.createHelper(loginModel).requestSnsLoginList(new ApiClient.ResultCallback() {
      @Override
      public void onSuccess(Object resultData) {
        // The helper's result is cast without a check, so it must be a list of MenuResult.
        snsItems = (ArrayList<ResultMap.MenuResult>) resultData;
        AppUtils.getInstance().dismissLoadingDialog();
        view.setSnsLoginList(snsItems);
      }

      @Override
      public void onFailure(ApiResponse error) {
        AppUtils.getInstance().dismissLoadingDialog();
        view.setSnsLoginList(null);
      }
    });
  }

  @Override
  public void start() {
    // The activity's setup comes first. Passing id 0 to togglePanel opens no panel; for a
    // non-Korean language it hides the keyboard help area instead.
    callActivityInitListeners();
    callActivityInitData();
    setAutoLogin(true);
    view.togglePanel(loginModel.getLanguageCode(), 0);
    AppUtils.getInstance().showLoadingDialog(context);
    loadSnsLoginList();
  }

  @Override
  public void setAutoLogin(boolean b) {
    loginModel.setAutoLoginSet(b);
  }

  public void handleSnsResult(ResultMap.MenuResult snsResult) {
    // If decoding throws, url stays null and no result is set.
    String url = null;
    try {
      // The item's url holds a URL-encoded path that is appended to the main URL; result code 5
      // sends it back to the caller as RETURN_URL.
      url = URLDecoder.decode(snsResult.getUrl(), "utf-8");
    } catch (UnsupportedEncodingException e) {
      Log.e(TAG, "Uncaught exception", e);
    }
    // An empty decoded path also sets no result.
    if (url != null && url.length() > 0) {
      Intent intent = new Intent();
      // The main URL and the decoded path are joined with no separator added, so the path must
      // carry its own leading slash if one is needed.
      intent.putExtra("RETURN_URL", loginModel.getMainUrl() + url);
      ((LoginActivity) context).setResult(5, intent);
      ((LoginActivity) context)
          .overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }
  }

  public void doLogin() {
    // The loading dialog opens here. The login type is set before the activity's login runs with
    // the activity's own callback.
    AppUtils.getInstance().showLoadingDialog(context);
    ((LoginActivity) context).setLoginType("applogin");
    ((LoginActivity) context).login(((LoginActivity) context).getLoginCallback());
  }

  @Override
  public void resetSession() {
    loginModel.resetSession();
  }

}
