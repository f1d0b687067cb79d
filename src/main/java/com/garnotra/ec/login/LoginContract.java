/*
 * Declares the contract between the login screen and its presenter. The view reports a panel tap,
 * shows login providers and validates input; the presenter sets auto-login, checks passwords and
 * resets the session.
 */
package com.garnotra.ec.login;

import android.widget.EditText;

import com.garnotra.ec.api.model.ResultMap;
import com.garnotra.ec.base.BasePresenter;
import com.garnotra.ec.base.BaseView;

import java.util.ArrayList;

public class LoginContract {

  interface View extends BaseView<Presenter> {

    /**
     * The id is the tapped widget's id, or 0 when no widget was tapped.
     */
    void togglePanel(String languageCode, int id);

    void setSnsLoginList(ArrayList<ResultMap.MenuResult> snsItems);

    boolean validateInput();

    EditText getEtid();

    EditText getEtpassword();
  }

  interface Presenter extends BasePresenter<BasePresenter> {
    void setAutoLogin(boolean b);

    boolean isValidPassword(String password);

    void resetSession();
  }
}
