/*
 * Implements the view side of the intro screen. It inflates the intro layout, toggles the loading
 * bar, sizes and loads the splash icon, and shows each dialog the presenter requests. All dialogs
 * share one dialog field, so each dialog method first dismisses whatever is open, and does nothing
 * if the hosting IntroActivity is finishing. Button handlers call back into the presenter, or
 * finish or background the activity, or open the security settings with requestCode, whose result
 * IntroActivity checks in onActivityResult. The view casts its context to IntroActivity
 * throughout, so it must be hosted by one.
 */
package com.garnotra.ec.intro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestOptions;
import com.garnotra.ec.R;
import com.garnotra.ec.dialog.ShopFrontDialog;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.MyGlideModule;
import com.garnotra.ec.utils.OnSingleClickListener;
import com.garnotra.ec.utils.ViewUtils;

import java.util.Locale;

public class IntroView extends RelativeLayout implements IntroContract.View {

  /**
   * Stored at construction and used interchangeably with getContext(), including in the casts to
   * IntroActivity.
   */
  private Context context;
  private RelativeLayout introLoadingBar;
  /**
   * Set by setPresenter. loadIcon and the dialog callbacks dereference it, so it must be set
   * before they run.
   */
  private IntroContract.Presenter presenter;
  /**
   * Returned by getSecuritySettingsRequestCode, which IntroActivity compares in onActivityResult.
   */
  private final int requestCode = 1;
  /**
   * The single dialog currently shown. Each show method replaces it; only the push dialog's
   * buttons reset it to null.
   */
  private ShopFrontDialog dialog;

  public IntroView(Context context) {
    super(context);
    this.context = context;
    initView();
  }

  public IntroView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initView();
  }

  @Override public void setPresenter(IntroContract.Presenter presenter) {
    this.presenter = presenter;
  }

  /**
   * Called by both constructors. It inflates into this layout itself, so rlIntroLoading is found
   * among this view's own children.
   */
  public void initView() {
    inflate(getContext(), R.layout.intro_view, this);
    introLoadingBar = findViewById(R.id.rlIntroLoading);
  }

  /**
   * Resolves the hosting activity through ViewUtils instead of casting the context.
   */
  @Override public void finishActivity() {
    ViewUtils.getActivity(this).finish();
  }

  public ShopFrontDialog getDialog() {
    return dialog;
  }

  public RelativeLayout getIntroLoadingBar() {
    return introLoadingBar;
  }

  @Override public void hideLoadingBar() {
    introLoadingBar.setVisibility(View.GONE);
  }

  @Override public void setOnSingClickListener(OnSingleClickListener onSingClickListener) {
  }

  /**
   * Stretches the icon view to the whole display rectangle, then loads the presenter's icon URL
   * through Glide with splash fallbacks.
   */
  @Override public void loadIcon() {
    ImageView ivIntroIcon = findViewById(R.id.ivIntroIcon);
    ViewGroup.LayoutParams param = ivIntroIcon.getLayoutParams();
    WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    Rect size = new Rect();
    display.getRectSize(size);
    // getRectSize fills a rect anchored at 0,0, so right and bottom are the width and height; a
    // 1080x2340 display gives right 1080 and bottom 2340.
    int width = size.right;
    int height = size.bottom;
    param.width = width;
    param.height = height;
    ivIntroIcon.setLayoutParams(param);
    String introIconImgURL = presenter.getIconUrl();

    // With no URL the splash drawable is the placeholder. With a URL the placeholder id is 0,
    // which names no resource. Either way the splash drawable stays the error image.
    int defaultResId = introIconImgURL == null ? R.drawable.splash : 0;
    RequestOptions requestOptions = new RequestOptions();
    requestOptions.placeholder(defaultResId);
    requestOptions.error(R.drawable.splash);
    MyGlideModule.load(context, introIconImgURL, requestOptions, null, ivIntroIcon);
  }

  /**
   * Confirming opens the system security settings for a result, so the flow resumes in
   * IntroActivity.onActivityResult when the user returns.
   */
  @Override public void showUnknownSourceDialog() {
    if (!((IntroActivity) getContext()).isFinishing()) {
      AppUtils.getInstance().dismissDialog(dialog);
      dialog = AppUtils.getInstance()
          .createWarningMessageDialog(getContext(),
              getContext().getString(R.string.can_not_running_app_because_checked_unknown_source_apps),
              getContext().getString(R.string.confirm), new OnClickListener() {
                @Override public void onClick(View v) {
                  dialog.dismiss();
                  Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                  intent.addCategory(Intent.CATEGORY_DEFAULT);
                  ViewUtils.getActivity(IntroView.this).startActivityForResult(intent, requestCode);
                }
              });
      dialog.show();
    }
  }

  /**
   * Offers only a finish button. It sends the task to the back before finishing, so the app cannot
   * continue past this dialog.
   */
  @Override public void showRootedDialog() {
    if (!((IntroActivity) getContext()).isFinishing()) {
      AppUtils.getInstance().dismissDialog(dialog);
      dialog = AppUtils.getInstance()
          .createWarningMessageDialog(getContext(), getContext().getString(R.string.can_not_running_app_because_rooted_phone),
              getContext().getString(R.string.finish), new OnClickListener() {
                @Override public void onClick(View v) {
                  dialog.dismiss();
                  ViewUtils.getActivity(IntroView.this).moveTaskToBack(true);
                  ViewUtils.getActivity(IntroView.this).finish();
                }
              });
      dialog.show();
    }
  }

  @Override public void showMessageAndExitDialog(String message) {
    if (!((IntroActivity) getContext()).isFinishing()) {
      AppUtils.getInstance().dismissDialog(dialog);
      dialog = AppUtils.getInstance().createWarningMessageDialog(context, message, getContext().getString(R.string.finish), new OnClickListener() {
        @Override public void onClick(View v) {
          dialog.dismiss();
          ((IntroActivity) getContext()).moveTaskToBack(true);
          ((IntroActivity) getContext()).finish();
        }
      });
      dialog.show();
    }
  }

  /**
   * Both buttons record the push choice and null the dialog field before onPushPopupClosed runs.
   * Whatever that callback shows therefore starts with no stale dialog. Cancel stores false before
   * dismissing; confirm dismisses first, then stores true.
   */
  @Override public void showPushDialog() {
    if (!((IntroActivity) getContext()).isFinishing()) {
      AppUtils.getInstance().dismissDialog(dialog);
      dialog = AppUtils.getInstance()
          .createTwoButtonTitledDialog(getContext(), getContext().getString(R.string.push_popup_title),
              getContext().getString(R.string.push_popup_description), null, getContext().getString(R.string.cancel),
              getContext().getString(R.string.confirm), new OnClickListener() {
                @Override public void onClick(View view) {
                  presenter.setPushEnabled(false);
                  dialog.dismiss();
                  dialog = null;
                  presenter.onPushPopupClosed();
                }
              }, new OnClickListener() {
                @Override public void onClick(View view) {
                  dialog.dismiss();
                  dialog = null;
                  presenter.setPushEnabled(true);
                  presenter.onPushPopupClosed();
                }
              });
      dialog.show();
    }
  }

  /**
   * Both button handlers read updateType, which is why it is declared final for the anonymous
   * listeners.
   */
  @Override public void showUpdateDialog(String message, final int updateType) {
    if (!((IntroActivity) context).isFinishing()) {
      AppUtils.getInstance().dismissDialog(dialog);
      dialog = AppUtils.getInstance()
          .createTwoButtonOptionalDialog(context, message, null, getContext().getString(R.string.cancel),
              getContext().getString(R.string.now_update), new OnClickListener() {
                // Cancel button. For update type 2 the presenter marks the popup as answered and
                // handles the refusal; any other type simply closes the activity.
                @Override public void onClick(View v) {
                  dialog.dismiss();
                  if (updateType == 2) {
                    presenter.setUpdatePopupAnswered(true);
                    presenter.onUpdateSkipped();
                  } else {
                    ((IntroActivity) context).finish();
                  }
                }
              }, new OnClickListener() {
                // Update button: opens the Play Store and always finishes, after marking update
                // type 2 as answered.
                @Override public void onClick(View v) {
                  dialog.dismiss();
                  if (updateType == 2) {
                    presenter.setUpdatePopupAnswered(true);
                  }
                  AppUtils.getInstance().openPlayStore(context);
                  ((IntroActivity) context).finish();
                }
              });
      dialog.show();
    }
  }

  /**
   * Shows the no-more-shop message. On confirm it resolves a shop from the locale before calling
   * the same onNoShopConfirmed that showNoShopDialog uses; for example, a Korean-Korea locale
   * passes "ko" and "KR".
   */
  @Override public void showLanguageDialog(final Locale locale) {
    if (!((IntroActivity) context).isFinishing()) {
      AppUtils.getInstance().dismissDialog(dialog);
      dialog = AppUtils.getInstance()
          .createStyledDialog(context, getContext().getString(R.string.no_more_shop), 3,
              getContext().getString(R.string.confirm), new OnClickListener() {
                @Override public void onClick(View v) {
                  dialog.dismiss();
                  presenter.resolveShop(locale.getLanguage(), locale.getCountry());
                  presenter.onNoShopConfirmed();
                }
              });
      dialog.show();
    }
  }

  /**
   * The first handler retries login with the activity's login callback, then re-handles the
   * launching intent. The second handler checks push history with the activity's push callback.
   */
  @Override public void showRetryDialog(String message) {
    if (!((IntroActivity) context).isFinishing()) {
      AppUtils.getInstance().dismissDialog(dialog);
      dialog = AppUtils.getInstance()
          .createTwoButtonDialog(context, message, null, context.getString(R.string.cancel), context.getString(R.string.confirm),
              new OnClickListener() {
                @Override public void onClick(View v) {
                  dialog.dismiss();
                  ((IntroActivity) context).login(((IntroActivity) context).getLoginCallback());
                  presenter.handleIntent(((IntroActivity) context).getIntent());
                }
              }, new OnClickListener() {
                @Override public void onClick(View v) {
                  dialog.dismiss();
                  ((IntroActivity) context).checkPushHistory(((IntroActivity) context).getPushCallback());
                }
              });
      dialog.show();
    }
  }

  @Override public void showMessageDialog(String message) {
    if (!((IntroActivity) context).isFinishing()) {
      AppUtils.getInstance().dismissDialog(dialog);
      dialog = AppUtils.getInstance().createMessageDialog(context, message, getContext().getString(R.string.confirm), new OnClickListener() {
        @Override public void onClick(View v) {
          // The presenter is notified before this dialog is dismissed.
          presenter.onMessageConfirmed();
          dialog.dismiss();
        }
      });
      dialog.show();
    }
  }

  /**
   * Confirming backgrounds the task and finishes, so the app ends rather than retrying the
   * connection.
   */
  @Override public void showReconnectDialog() {
    if (!((IntroActivity) getContext()).isFinishing()) {
      AppUtils.getInstance().dismissDialog(dialog);
      dialog = AppUtils.getInstance()
          .createStyledDialog(getContext(), getContext().getString(R.string.please_reconnent), Gravity.CENTER,
              getContext().getString(R.string.confirm), new OnClickListener() {
                @Override public void onClick(View v) {
                  dialog.dismiss();
                  ((IntroActivity) context).moveTaskToBack(true);
                  ((IntroActivity) context).finish();
                }
              });
      dialog.show();
    }
  }

  /**
   * createConfirmDialog supplies its own text. Confirming only finishes the activity, without
   * moving the task to the back.
   */
  @Override public void showFinishDialog() {
    if (!((IntroActivity) getContext()).isFinishing()) {
      AppUtils.getInstance().dismissDialog(dialog);
      dialog = AppUtils.getInstance().createConfirmDialog(context, new OnClickListener() {
        @Override public void onClick(View v) {
          dialog.dismiss();
          ((IntroActivity) getContext()).finish();
        }
      });
      dialog.show();
    }
  }

  /**
   * Confirming hands control to onNoShopConfirmed without resolving a shop, unlike
   * showLanguageDialog.
   */
  @Override public void showNoShopDialog() {
    if (!((IntroActivity) getContext()).isFinishing()) {
      AppUtils.getInstance().dismissDialog(dialog);
      dialog = AppUtils.getInstance()
          .createStyledDialog(context, context.getString(R.string.no_more_shop), 3, context.getString(R.string.confirm),
              new OnClickListener() {
                @Override public void onClick(View v) {
                  dialog.dismiss();
                  presenter.onNoShopConfirmed();
                }
              });
      dialog.show();
    }
  }

  /**
   * Unlike showMessageAndExitDialog, confirming finishes without moving the task to the back.
   */
  @Override public void showExitDialog(String message) {
    if (!((IntroActivity) getContext()).isFinishing()) {
      AppUtils.getInstance().dismissDialog(dialog);
      dialog = AppUtils.getInstance().createMessageDialog(context, message, context.getString(R.string.confirm), new OnClickListener() {
        @Override public void onClick(View v) {
          dialog.dismiss();
          ((IntroActivity) getContext()).finish();
        }
      });
      dialog.show();
    }
  }

  /**
   * Counterpart of hideLoadingBar. GONE there removes the bar from the layout, and VISIBLE here
   * restores it.
   */
  @Override public void showLoadingBar() {
    introLoadingBar.setVisibility(VISIBLE);
  }

  /** Request code used when opening the security settings screen. */
  public int getSecuritySettingsRequestCode() {
    return requestCode;
  }
}
