/*
 * Builds the settings screen as a custom RelativeLayout and acts as the passive view for a
 * presenter. setPresenter stores the presenter and inflates the layout; after that the presenter
 * calls the set*UI methods to show or hide sections and the show* methods to open dialogs. User
 * actions come back two ways: taps on section areas go to one shared single-click listener
 * supplied from outside, while switch toggles and dialog buttons call presenter methods directly.
 * All dialogs share one field, so opening a new one first dismisses the previous one. The hosting
 * Context is cast to SettingActivity throughout and must also be a View.OnTouchListener.
 */
package com.garnotra.ec.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.garnotra.ec.R;
import com.garnotra.ec.api.model.ResultMap;
import com.garnotra.ec.dialog.ShopFrontDialog;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Locale;

public class SettingView extends RelativeLayout
        implements SettingContract.View {

    private SettingContract.Presenter presenter;
    /**
     * Same object as getContext(); the code below casts it to SettingActivity for finishing
     * checks, the title bar, callbacks and push counts, so this view only works inside that
     * activity.
     */
    private Context context;

    private RelativeLayout leftArea;
    private RelativeLayout loginConditionArea;
    private RelativeLayout pushArea;
    private RelativeLayout pushSettingArea;
    private RelativeLayout appInfoArea;
    private TextView consumerCenterIcon;
    private TextView logoutButton;
    private TextView loginIdText;
    private TextView serverVerText;
    private TextView updateButton;
    private TextView serverVerValue;
    private ImageView loginIcon;
    private TextView pushNotiIcon;
    private Switch bottomMenuBox;
    private Switch autoLoginBox;
    private Switch pushBox;

    private RelativeLayout pushNotiBox;

    /**
     * Container that setFavoriteList rebuilds on every call, with one inflated row per entry.
     */
    private LinearLayout favoriteListArea;
    private RelativeLayout favoriteArea;
    private TextView favoriteTitle;
    private RelativeLayout openSourceLicenseArea;
    private RelativeLayout consumerCenterArea;

    private TextView cacheClearButton;
    private RelativeLayout couponArea;
    private RelativeLayout multiShopArea;
    private RelativeLayout multiShopItem;
    private ImageView multiShopFlag;
    private TextView multiShopText;
    private TextView appVerValue;

    /**
     * The one dialog this view owns at a time. Every show method dismisses it before replacing it,
     * and the button listeners read this field when clicked, so they close whichever dialog is
     * current.
     */
    private ShopFrontDialog dialog;
    /**
     * Shared handler for taps on the login, logout, coupon, consumer center, multi-shop, push,
     * license, cache and update controls. It must be set before setPresenter, because initView
     * wires it immediately.
     */
    private OnSingleClickListener onSingClickListener;
    /**
     * Touch listener given to the tappable areas; initView overwrites it with the hosting context.
     */
    private View.OnTouchListener onTouchListener;

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    @Override
    public void setPresenter(SettingContract.Presenter presenter) {
        this.presenter = presenter;

        // Inflation happens here rather than in the constructor, so the single-click listener must
        // already be set before the presenter is handed over.
        initView();
    }

    @Override
    public void setOnSingClickListener(OnSingleClickListener onSingClickListener) {
        this.onSingClickListener = onSingClickListener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        // Stores the listener for later use on child areas instead of attaching it to this layout
        // itself.
        this.onTouchListener = onTouchListener;
    }

    /**
     * Listeners passed here are dropped; taps are routed through the single-click listener
     * instead.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {

    }

    public void initView() {
        // Inflates into this layout, which is passed as the root, so the returned view is this
        // same layout and the lookups below search its new children.
        View inflate = inflate(getContext(), R.layout.settings_view, this);

        ((SettingActivity) getContext()).setupTopbar(inflate, getContext().getString(R.string.setting), false, true, onSingClickListener);

        leftArea = inflate.findViewById(R.id.rlLoginArea);
        logoutButton = inflate.findViewById(R.id.txtLogoutBtn);
        loginIcon = inflate.findViewById(R.id.ivLogin);
        loginConditionArea = inflate.findViewById(R.id.rlLoginConditionArea);
        loginIdText = inflate.findViewById(R.id.txtLoginID);
        autoLoginBox = inflate.findViewById(R.id.cbAutoLoginBox);
        bottomMenuBox = inflate.findViewById(R.id.cbBottomMenuBox);

        pushArea = inflate.findViewById(R.id.rlPushArea);

        pushSettingArea = inflate.findViewById(R.id.rlPushSettingArea);
        pushNotiIcon = inflate.findViewById(R.id.ivPushNotiBoxIcon);

        pushNotiBox = inflate.findViewById(R.id.rlPushNotiBox);

        couponArea = inflate.findViewById(R.id.rlCouponArea);

        multiShopItem = inflate.findViewById(R.id.rlMultiShopItem);
        multiShopArea = inflate.findViewById(R.id.rlMultiShopArea);
        couponArea = inflate.findViewById(R.id.rlCouponArea);

        appVerValue = inflate.findViewById(R.id.txtAppVerValue);

        openSourceLicenseArea = inflate.findViewById(R.id.rlOpenSourceLicenseArea);
        // Wired with the click listener as it is at this moment; a listener set later does not
        // reach these two controls or the title bar.
        openSourceLicenseArea.setOnClickListener(onSingClickListener);

        cacheClearButton = inflate.findViewById(R.id.txtCacheClearBtn);
        cacheClearButton.setOnClickListener(onSingClickListener);

        serverVerText = inflate.findViewById(R.id.txtSerVer);
        serverVerValue = inflate.findViewById(R.id.txtSerVerValue);
        updateButton = inflate.findViewById(R.id.txtUpdateGo);
        appInfoArea = inflate.findViewById(R.id.rlAppInfoArea);
        consumerCenterIcon = inflate.findViewById(R.id.ivConsumerCenter);
        favoriteListArea = inflate.findViewById(R.id.llFavoriteListArea);
        favoriteArea = inflate.findViewById(R.id.rlFavoriteArea);
        favoriteTitle = inflate.findViewById(R.id.txtFavoriteTitle);
        consumerCenterArea = inflate.findViewById(R.id.rlConsumerCenterArea);
        multiShopFlag = inflate.findViewById(R.id.ivMultiShopFlag);
        multiShopText = inflate.findViewById(R.id.txtMultiShop);

        // Replaces any earlier touch listener with the hosting activity, so the context must
        // implement View.OnTouchListener or this cast throws. Every later
        // setOnTouchListener(onTouchListener) call on a child area attaches the activity.
        setOnTouchListener((OnTouchListener) context);
        openSourceLicenseArea.setOnTouchListener(onTouchListener);
    }

    @Override
    public Switch getcbAutoLoginBox() {
        // Exposed through the contract so the presenter can reach the auto-login switch directly.
        return autoLoginBox;
    }

    public RelativeLayout getAppVerArea() {
        return appInfoArea;
    }

    public Switch getcbPushBox() {
        return this.pushBox;
    }

    public ShopFrontDialog getDialog(){
        return this.dialog;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void callPhone(String consumerNumber) {
        // 전화 기능이 가능한 경우에만 다이얼이 실행될 수 있도록 빈처리
        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without a ready SIM cannot place calls, so a warning dialog is shown instead of
        // the dialer.
        if (mgr.getSimState() != TelephonyManager.SIM_STATE_READY) {
            if (!((SettingActivity) context).isFinishing()) {
                AppUtils.getInstance().dismissDialog(dialog); // 중복실행 방지
                dialog = AppUtils.getInstance().createWarningMessageDialog(context,
                        context.getString(R.string.not_possable_call),
                        context.getString(R.string.confirm),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                dialog.show();
            }
        } else {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still starts
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + consumerNumber));
            context.startActivity(intent);
        }
    }

    @Override
    public void showCallConfirmDialog(final String consumerCenterNum) {
        // Nothing is shown once the activity is finishing, so no dialog is attached to a closing
        // screen.
        if (!((SettingActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog); // 중복실행 방지
            // The first listener handles cancel; the second closes the dialog and then opens the
            // dialer with the same number.
            dialog = AppUtils.getInstance().createTwoButtonDialog(context,
                    consumerCenterNum,
                    null,
                    context.getString(R.string.cancel),
                    context.getString(R.string.call),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    },
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + consumerCenterNum));
                            context.startActivity(intent);
                        }
                    });

            dialog.show();
        }

    }

    @Override
    public void setTabMenuAreaUI(boolean isTabUse) {
        // The switch is checked before the listener below is attached, so this initial state does
        // not reach the presenter. A false value leaves the switch as it already was.
        if (isTabUse)
            bottomMenuBox.setChecked(true);

        bottomMenuBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Forwards each user toggle to the presenter. Calling setChecked with the value
                // the switch already has does not fire the listener again, so there is no loop.
                if (isChecked) {
                    bottomMenuBox.setChecked(true);

                    presenter.setTabMenuEnabled(true);
                } else {
                    bottomMenuBox.setChecked(false);

                    presenter.setTabMenuEnabled(false);
                }
            }
        });
    }

    @Override
    public void setCouponAreaUI(String couponUseFlag) {
        // Only the exact flag "T" shows the area and wires its tap; any other value hides it.
        // couponUseFlag must be non-null.
        if (couponUseFlag.equals("T")) {
            couponArea.setVisibility(VISIBLE);
            couponArea.setOnClickListener(onSingClickListener);
            couponArea.setOnTouchListener(onTouchListener);
        } else {
            couponArea.setVisibility(GONE);
        }
    }

    @Override
    public void setFavoriteList(ArrayList<ResultMap.KeyValue> favoriteList, String keywordName) {
        favoriteArea.setVisibility(VISIBLE);

        // Clears the rows from a previous call so repeated updates do not duplicate entries, and
        // so that child index i below matches the row just added.
        if (favoriteListArea.getChildCount() != 0) {
            favoriteListArea.removeAllViews();
        }

        // A null or empty list hides the whole section and leaves it with no rows.
        if (favoriteList != null && favoriteList.size() > 0) {
            favoriteArea.setVisibility(VISIBLE);
            favoriteTitle.setText(keywordName);

            for (int i = 0; i < favoriteList.size(); i++) {
                View child = LayoutInflater.from(context).inflate(R.layout.setting_favorite_item, null);

                TextView txtTitle = child.findViewById(R.id.txtTitle);
                txtTitle.setText(favoriteList.get(i).getKey());
                favoriteListArea.addView(child);
                // Each row carries its KeyValue as a tag: the key is the shown title, and on tap
                // the value is parsed as a URI and opened with ACTION_VIEW.
                favoriteListArea.getChildAt(i).setTag(favoriteList.get(i));
                favoriteListArea.getChildAt(i).setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        ResultMap.KeyValue item = (ResultMap.KeyValue) v.getTag();

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getValue()));
                        context.startActivity(intent);
                    }
                });
                favoriteListArea.getChildAt(i).setOnTouchListener(onTouchListener);
            }

        } else {
            favoriteArea.setVisibility(GONE);
        }
    }

    @Override
    public void setConsumerCenterAreaUI(String consumerNumber) {
        // A null number hides the section. Otherwise the number itself becomes the label, and taps
        // go to the shared click handler.
        if (consumerNumber != null) {
            consumerCenterArea.setVisibility(VISIBLE);

            consumerCenterIcon.setText(consumerNumber);

            consumerCenterArea.setOnClickListener(onSingClickListener);
            consumerCenterArea.setOnTouchListener(onTouchListener);
        } else {
            consumerCenterArea.setVisibility(GONE);
        }
    }

    @Override
    public void setMultiShopAreaUI(boolean isMulti) {
        if (!isMulti) {
            multiShopArea.setVisibility(GONE);
        } else {
            multiShopArea.setVisibility(VISIBLE);
            multiShopItem.setOnClickListener(onSingClickListener);
            multiShopItem.setOnTouchListener(onTouchListener);

            // Matches on the language code only, in the order below. A locale outside these six
            // languages leaves the flag and text from the layout unchanged.
            Locale defaultLocale = AppUtils.getInstance().getDefaultLocale();
            Locale spLocale = new Locale("es", "ES");
            Locale portLocale = new Locale("pt", "BR");

            if (Locale.KOREA.getLanguage().equals(defaultLocale.getLanguage())) {
                multiShopFlag.setImageResource(R.drawable.nflag_kr);
                multiShopText.setText(context.getString(R.string.language_korea));
            } else if (Locale.ENGLISH.getLanguage().equals(defaultLocale.getLanguage())) {
                multiShopFlag.setImageResource(R.drawable.nflag_us);
                multiShopText.setText(context.getString(R.string.language_english));
            } else if (Locale.CHINA.getLanguage().equals(defaultLocale.getLanguage())) {
                // Chinese is split by country: zh_CN shows the mainland flag, and any other
                // country, such as zh_TW or zh_HK, shows the Taiwan flag.
                if (Locale.CHINA.getCountry().equals(defaultLocale.getCountry())) {
                    multiShopFlag.setImageResource(R.drawable.nflag_cn);
                    multiShopText.setText(context.getString(R.string.language_china));
                } else {
                    multiShopFlag.setImageResource(R.drawable.nflag_tw);
                    multiShopText.setText(context.getString(R.string.language_taiwan));
                }

            } else if (Locale.JAPAN.getLanguage().equals(defaultLocale.getLanguage())) {
                multiShopFlag.setImageResource(R.drawable.nflag_jp);
                multiShopText.setText(context.getString(R.string.language_japan));
            } else if (spLocale.getLanguage().equals(defaultLocale.getLanguage())) {
                multiShopFlag.setImageResource(R.drawable.nflag_es);
                multiShopText.setText(context.getString(R.string.language_spain));
            } else if (portLocale.getLanguage().equals(defaultLocale.getLanguage())) {
                multiShopFlag.setImageResource(R.drawable.nflag_pt);
                multiShopText.setText(context.getString(R.string.language_portugal));
            }
        }
    }

    @Override
    public void setAppVersionUI(String appVersionCode, String lastestGooogleStoreCode, boolean isLowerVersion) {
        appVerValue.setText(appVersionCode);
        serverVerValue.setText(lastestGooogleStoreCode);

        // When the installed version is behind the store version, both version rows show and the
        // button becomes a tappable update prompt.
        if (isLowerVersion) {
            serverVerText.setVisibility(VISIBLE);
            serverVerValue.setVisibility(VISIBLE);
            updateButton.setVisibility(VISIBLE);
            updateButton.setText(context.getString(R.string.now_is_not_lastest_version));
            updateButton.setTextColor(Color.parseColor("#1b1b1b"));
            updateButton.setOnClickListener(onSingClickListener);
        } else {
            // Otherwise the button stays visible but is restyled as plain right-aligned grey text,
            // with no click listener set here.
            serverVerText.setVisibility(GONE);
            serverVerValue.setVisibility(GONE);
            updateButton.setBackground(null);
            updateButton.setTextColor(Color.parseColor("#999999"));
            updateButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    public void showLogoutSuccessDialog() {
        if (!((SettingActivity) context).isFinishing()) { // 화면이 종료되지 않았을때에만 DialogView 처리
            AppUtils.getInstance().dismissDialog(dialog); // 중복실행 방지

            dialog = AppUtils.getInstance().createWarningMessageDialog(context,
                    context.getString(R.string.logout_success),
                    context.getString(R.string.confirm),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The flag is set before start() so it is already in place when the
                            // presenter restarts.
                            presenter.setLoggedIn(true);
                            presenter.start();
                        }
                    });

            dialog.show();
        }
    }

    public void showRetryDialog(final ApiResponse response) {
        if (!((SettingActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog); // 중복실행 방지
            dialog = AppUtils.getInstance().createTwoButtonDialog(context,
                    response.getErrorMessage(),
                    null,
                    context.getString(R.string.finish),
                    context.getString(R.string.retry),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    },
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Retry logs out again with the activity's push-setting callback.
                            presenter.logout(((SettingActivity) context).getPushSettingCallback());
                        }
                    });
            dialog.show();
        }
    }

    @Override
    public void showLogoutQuestionDialog() {
        if (!((SettingActivity) context).isFinishing()) { // 화면이 종료되지 않았을때에만 DialogView 처리
            AppUtils.getInstance().dismissDialog(dialog); // 중복실행 방지

            dialog = AppUtils.getInstance().createTwoButtonDialog(context,
                    context.getString(R.string.logout_question),
                    null,
                    context.getString(R.string.cancel),
                    context.getString(R.string.confirm),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    },
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Confirming logs out with the activity's push-setting callback.
                            presenter.logout(((SettingActivity) context).getPushSettingCallback());
                        }
                    });

            dialog.show();
        }
    }

    @Override
    public void showNetworkErrorDialog(ApiResponse response) {
        if (!((SettingActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog); // 중복실행 방지
            dialog = AppUtils.getInstance().createTwoButtonDialog(context,
                    response.getErrorMessage(),
                    null,
                    context.getString(R.string.confirm),
                    context.getString(R.string.retry),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The left button closes the whole settings screen, while the right
                            // button retries by calling presenter.loadSettingInfo().
                            dialog.dismiss();
                            ((SettingActivity) context).finish();

                        }
                    },
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            presenter.loadSettingInfo();
                        }
                    });
            dialog.show();
        }
    }

    @Override
    public void showReconnectDialog() {
        if (!((SettingActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog); // 중복실행 방지

            dialog = AppUtils.getInstance().createStyledDialog(context,
                    context.getString(R.string.please_reconnent),
                    Gravity.CENTER,
                    context.getString(R.string.confirm),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

            dialog.show();
        }
    }

    @Override
    public void showCallNotPossibleDialog() {
        if (!((SettingActivity) context).isFinishing()) { // 화면이 종료되지 않았을때에만 DialogView 처리
            AppUtils.getInstance().dismissDialog(dialog); // 중복실행 방지

            dialog = AppUtils.getInstance().createWarningMessageDialog(context,
                    context.getString(R.string.not_possable_call),
                    context.getString(R.string.confirm),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

            dialog.show();
        }
    }

    /**
     * The four flags are captured and passed unchanged to cancelAutoLogin when the user confirms.
     */
    public void showAutoLoginCancelDialog(final boolean isPush, final boolean isTabMenu, final boolean isFavorite, final boolean isCoupon) {
        if (!((SettingActivity) context).isFinishing()) { // 화면이 종료되지 않았을때에만 DialogView 처리
            AppUtils.getInstance().dismissDialog(dialog); // 중복실행 방지

            dialog = AppUtils.getInstance().createTwoButtonDialog(context,
                    context.getString(R.string.autologin_cancel_question),
                    null,
                    context.getString(R.string.cancel),
                    context.getString(R.string.confirm),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // Cancel restores auto-login. The presenter is updated first, then the
                            // switch is rechecked, which fires the check listener that setLoginUI
                            // installed while logged in.
                            presenter.setAutoLogin(true);

                            autoLoginBox.setChecked(true);
                        }
                    },
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            presenter.cancelAutoLogin(isPush, isTabMenu, isFavorite, isCoupon, null);
                        }
                    });

            dialog.show();
        }
    }

    @Override
    public void showWebviewCacheDialog() {
        if (!((SettingActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog); // 중복실행 방지

            dialog = AppUtils.getInstance().createTwoButtonDialog(context,
                    context.getString(R.string.webview_cache_init_q),
                    null,
                    context.getString(R.string.cancel),
                    context.getString(R.string.confirm),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    },
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // Cache clearing runs only after the user confirms.
                            presenter.clearWebViewCache();
                        }
                    });

            dialog.show();
        }
    }

    @Override
    public void showCacheDeletedDialog() {
        if (!((SettingActivity) context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(dialog);
            dialog = AppUtils.getInstance().createWarningMessageDialog(context,
                    context.getString(R.string.cache_deleted),
                    context.getString(R.string.confirm),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

            dialog.show();
        }
    }

    @Override
    public void showPushArea() {
        // Re-sends the session's stored new-push count to the icon once the area is visible.
        pushArea.setVisibility(VISIBLE);
        setPushNewPushIcon(((SettingActivity) context).getSession().getNewPushCount());

        pushSettingArea.setOnClickListener(onSingClickListener);
        pushSettingArea.setOnTouchListener(onTouchListener);

        pushNotiBox.setOnClickListener(onSingClickListener);
        pushNotiBox.setOnTouchListener(onTouchListener);
    }

    @Override
    public void setLoginUI(final boolean isAutoLoginUse, final boolean isLogin, String adminId, String userName,
                           final boolean isPush, final boolean isTabMenu, final boolean isFavorite) {
        // The listener is removed first so the programmatic setChecked below does not trigger
        // auto-login handling or the cancel dialog.
        autoLoginBox.setOnCheckedChangeListener(null); // AutoLoginBox CheckListener 해제

        if (isAutoLoginUse) {
            autoLoginBox.setChecked(true);
        } else {
            autoLoginBox.setChecked(false);
        }

        autoLoginBox.setFocusable(false);

        // 로그인 여부에 따른 UI 변경
        if (isLogin) {
            // Shows "adminId(userName)": admin "a1" with user "u" gives "a1(u)". Without an admin
            // ID, only the user name appears.
            if (adminId != null) {
                loginIdText.setText(adminId + "(" + userName + ")");
            } else {
                loginIdText.setText(userName);
            }

            logoutButton.setVisibility(VISIBLE);
            loginConditionArea.setVisibility(VISIBLE);
            loginIcon.setVisibility(GONE);

            autoLoginBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { // 로그인시에만 리스너의 역할 변경

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // When checked: if the presenter does not report auto-login, cancelAutoLogin
                    // runs with isChecked (true) in the coupon position. In both cases
                    // setAutoLogin(false) is then called.
                    if (isChecked) {
                        if (!presenter.isAutoLogin()) {
                            presenter.cancelAutoLogin(isPush, isTabMenu, isFavorite, isChecked, null);
                        }

                        presenter.setAutoLogin(false);
                    } else {
                        // Unchecking asks for confirmation. isLogin is always true inside this
                        // listener, and isChecked (false) fills the coupon argument.
                        if (isLogin) {
                            showAutoLoginCancelDialog(isPush, isTabMenu, isFavorite, isChecked);
                        }
                    }
                }
            });

            logoutButton.setOnClickListener(onSingClickListener);

        } else {
            // Logged out, the switch keeps no listener, since it was cleared above, and the login
            // area becomes the tap target.
            loginIdText.setText(context.getString(R.string.login));
            loginConditionArea.setVisibility(GONE);
            logoutButton.setVisibility(GONE);
            loginIcon.setVisibility(VISIBLE);

            leftArea.setOnClickListener(onSingClickListener);
            leftArea.setOnTouchListener(onTouchListener);
        }
    }

    public void setPushNewPushIcon(int newPushCount) {
        // A count of zero or less hides the badge; a count of 3 shows "3".
        if (newPushCount > 0) {
            pushNotiIcon.setVisibility(VISIBLE);
            pushNotiIcon.setText(String.valueOf(newPushCount));
        } else {
            pushNotiIcon.setVisibility(GONE);
        }
    }
}
