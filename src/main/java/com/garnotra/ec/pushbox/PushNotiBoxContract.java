/*
 * Pairs the push box screen with its presenter. The view exposes tab switching, button and
 * alarm-area visibility, dialogs and the push switch. The presenter provides the two tab fragments
 * and handles the current back-press target, the switch state, tab selection and loading.
 */
package com.garnotra.ec.pushbox;

import android.widget.Switch;

import com.garnotra.ec.pushbox.list.PushBoxApi;

public class PushNotiBoxContract {

    interface PushNotiBoxView extends com.garnotra.ec.base.BaseView<PushNotiPresenter> {
        void showTabs();
        void setButtons(int leftBtnVisible, int rightBtnVisible, String previousFrag);
        void showError(String message);
        void showSecondTabs();
        void showConfirm(String message);
        void setPushDescription(String description);
        Switch getCbPushBox();
        void setPushBoxAlarmSetting(int visible);
        void setPushBoxTabVisible(int visible);

    }
    interface PushNotiPresenter {
        void setTab(int index);
        void setBackPressListener(com.garnotra.ec.base.BaseFragment.BackPressListener backPressListener);
        void setChecked(boolean checked);
        com.garnotra.ec.base.BaseFragment firstFragment();
        com.garnotra.ec.base.BaseFragment secondFragment();
        /**
         * Returns a PushBoxApi, which the first fragment uses to count and save items. It is not
         * the list's RecyclerView adapter.
         */
        PushBoxApi pushBoxApi();
        void load();
        void showFirstTab();
        void showSecondTab();
        void start(android.os.Bundle bundle);
    }
}
