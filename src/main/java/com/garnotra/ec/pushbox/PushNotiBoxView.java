/*
 * Draws the push box screen and carries out the presenter's requests. It inflates its children
 * once the presenter is attached, styles the two tab labels, swaps which of the presenter's two
 * fragments is shown, opens error and confirm dialogs, and keeps the push switch in step with the
 * presenter. The context must be a PushNotiBoxActivity, because it is cast to one for the title
 * bar and the fragment manager. setOnSingClickListener has to run before setPresenter, because
 * inflateViews passes the click listener it holds at that moment to the title bar.
 */
package com.garnotra.ec.pushbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.garnotra.ec.R;
import com.garnotra.ec.dialog.ShopFrontDialog;
import com.garnotra.ec.setting.SettingActivity;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

public class PushNotiBoxView extends RelativeLayout implements PushNotiBoxContract.PushNotiBoxView {

    private TextView descText,txtFirstTabText,txtSecondTabText;
    private ImageView ivLeftBtn,ivRightBtn;
    private Switch pushSwitch;
    private LinearLayout llPushNotiFirstTab,llPushNotiSecondTab;
    private RelativeLayout rlPushNotiTabArea,rlPushAlarmOnOffArea;

    private Context context;
    private OnSingleClickListener clickListener;

    private PushNotiBoxContract.PushNotiPresenter presenter;
    /**
     * Only the most recent dialog is kept. Showing a new one dismisses the previous one first.
     */
    private ShopFrontDialog dialog;

    public PushNotiBoxView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * Called from setPresenter. Every other method that touches a child view assumes this has
     * already run.
     */
    public void inflateViews() {
        View subView = inflate(getContext(), R.layout.pushnoti_view, this);

        ((PushNotiBoxActivity)context).setupTopbar(subView, getContext().getString(R.string.pushnotibox), true, true, clickListener);

        pushSwitch = findViewById(R.id.cbPushBox);
        descText = findViewById(R.id.txtPushDescription);
        llPushNotiFirstTab = findViewById(R.id.llPushNotiFirstTab);
        llPushNotiSecondTab = findViewById(R.id.llPushNotiSecondTab);
        rlPushNotiTabArea = findViewById(R.id.rlPushNotiTabArea);
        txtFirstTabText = findViewById(R.id.txtFirstTabText);
        txtSecondTabText = findViewById(R.id.txtSecondTabText);
        ivLeftBtn = findViewById(R.id.ivLeftBtn);
        ivRightBtn = findViewById(R.id.ivRightBtn);
        rlPushAlarmOnOffArea = findViewById(R.id.rlPushAlarmOnOffArea);
    }

    @Override
    public Switch getCbPushBox() {
        return pushSwitch;
    }

    @Override
    public void showTabs() {

        // The selected tab gets the tab_left background and the darker bold text; the other label
        // switches to the light color and normal weight.
        rlPushNotiTabArea.setBackgroundResource(R.drawable.tab_left);
        txtFirstTabText.setTextColor(Color.parseColor("#1b1b1b"));
        txtSecondTabText.setTextColor(Color.parseColor("#bdbcbc"));
        txtFirstTabText.setTypeface(txtFirstTabText.getTypeface(), Typeface.BOLD);
        txtSecondTabText.setTypeface(txtSecondTabText.getTypeface(), Typeface.NORMAL);

        FragmentTransaction transaction = ((PushNotiBoxActivity)context).getSupportFragmentManager().beginTransaction();
        transaction.hide(presenter.secondFragment());
        transaction.show(presenter.firstFragment());
        // The presenter's back-press target follows whichever fragment is shown, so back presses
        // reach the first fragment while this tab is open.
        presenter.setBackPressListener(presenter.firstFragment().getBackPressListener());
        // commitAllowingStateLoss lets the switch happen even after the activity has saved its
        // state, at the cost that the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showSecondTabs() {

        rlPushNotiTabArea.setBackgroundResource(R.drawable.tab_right);
        txtFirstTabText.setTextColor(Color.parseColor("#bdbcbc"));
        txtSecondTabText.setTextColor(Color.parseColor("#1b1b1b"));
        txtFirstTabText.setTypeface(txtFirstTabText.getTypeface(), Typeface.NORMAL);
        txtSecondTabText.setTypeface(txtSecondTabText.getTypeface(), Typeface.BOLD);

        FragmentTransaction transaction = ((PushNotiBoxActivity)context).getSupportFragmentManager().beginTransaction();
        transaction.hide(presenter.firstFragment());
        transaction.show(presenter.secondFragment());
        presenter.setBackPressListener(presenter.secondFragment().getBackPressListener());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void setPresenter(PushNotiBoxContract.PushNotiPresenter presenter) {
        this.presenter = presenter;
        inflateViews();
    }

    @Override
    public void setOnSingClickListener(OnSingleClickListener singClickListener) {
        this.clickListener = singClickListener;
    }

    @Override
    public void setButtons(int leftBtnVisible, int rightBtnVisible, String previousFrag) {
        ivLeftBtn.setVisibility(leftBtnVisible);
        ivRightBtn.setVisibility(rightBtnVisible);
        // A null previousFrag, or any name other than SettingActivity's simple name, takes the
        // else branch, which also moves the presenter to tab 1. runOnUiThread runs each block
        // immediately when already on the UI thread and posts it otherwise.
        if(previousFrag != null && previousFrag.equals(SettingActivity.class.getSimpleName())) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        } else {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                }
            });
            presenter.setTab(1);
        }
    }

    @Override
    public void setPushBoxAlarmSetting(int visibility) {
        // The visibility value is applied to the alarm area as given. Only VISIBLE also wires the
        // switch and resets it to unchecked.
        rlPushAlarmOnOffArea.setVisibility(visibility);
        if(visibility == View.VISIBLE) {
            pushSwitch.setOnClickListener(clickListener);
            setPushCheckBoxSetting(false);
        }
        // The description text and tab click listeners are set whatever the visibility, so the
        // tabs respond to clicks only after this method has been called.
        descText.setText(context.getString(R.string.push_notification_on_question));

        llPushNotiFirstTab.setOnClickListener(clickListener);
        llPushNotiSecondTab.setOnClickListener(clickListener);
    }

    @Override
    public void setPushDescription(String description) {
        descText.setText(description);
    }

    @Override
    public void setPushBoxTabVisible(int visible) {
        rlPushNotiTabArea.setVisibility(visible);
    }

    @Override
    public void showError(String message) {
        // When the activity is finishing, no dialog is created or shown.
        if(!((Activity)context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog);
            dialog = AppUtils.getInstance().createTitledDialog(
                    context,
                    context.getString(R.string.push_notification_setting),
                    message,
                    context.getString(R.string.confirm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
    }

    @Override
    public void showConfirm(String message) {
        if(!((Activity)context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog);
            dialog = AppUtils.getInstance().createMessageDialog(
                    context,
                    message,
                    context.getString(R.string.confirm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Confirming also unchecks the switch, and that change is not reported
                            // back to the presenter.
                            setPushCheckBoxSetting(false);
                        }
                    });
            dialog.show();
        }
    }

    /**
     * The listener is detached before setChecked so that programmatic changes never reach
     * presenter.setChecked. A fresh listener is attached afterwards, so only user toggles are
     * reported.
     */
    public void setPushCheckBoxSetting(boolean check) {

        pushSwitch.setOnCheckedChangeListener(null);

        pushSwitch.setChecked(check);

        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.setChecked(isChecked);
            }
        });
    }

    /**
     * A listener passed to the view itself is ignored. Clicks are wired on the child views and the
     * title bar instead.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // 사용할 경우에 추가서정
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // 사용할 경우에 추가서정
    }

}
