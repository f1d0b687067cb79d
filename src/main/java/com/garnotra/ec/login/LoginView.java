/*
 * Provides the login screen's layout. It builds its widgets only when a presenter is assigned,
 * forwards taps to the presenter's click listener, and shows input-error and server-error dialogs.
 * The click and touch listeners must be stored before setPresenter runs, because initViews
 * attaches them to the widgets. One keyboard help image is shared by two mutually exclusive panels
 * (Hangul and special characters), and the open panel's flag decides whether a tap opens or
 * closes. Provider buttons are built from the list the presenter loads, and each fetches its
 * background image over OkHttp. Replies come on a background thread, so they are posted to the
 * main thread.
 */
package com.garnotra.ec.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.garnotra.ec.R;
import com.garnotra.ec.api.model.ResultMap;
import com.garnotra.ec.dialog.ShopFrontDialog;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class LoginView extends RelativeLayout implements LoginContract.View {

  /**
   * At most one of these two flags is true; opening one panel closes the other.
   */
  private boolean hangulPanelOpen = false;
  private boolean specialPanelOpen = false;

  private OnSingleClickListener clickListener;

  private View.OnTouchListener touchListener;

  /**
   * One dialog field is shared by every dialog method. Each method dismisses the previous dialog
   * before replacing it, so only one stays on screen.
   */
  private ShopFrontDialog dialog;

  private TextView hangulWordText;
  private ImageView hangulWordArrow;
  private TextView specialWordText;
  private ImageView specialWordArrow;
  private ImageView keyboardImage;
  private TextView loginButton;
  private EditText idEditText;
  private EditText passwordEditText;
  private CheckBox autoLoginCheckBox;
  private Context context;
  private LoginContract.Presenter presenter;
  private LinearLayout snsLoginArea;
  private TextView snsLoginTitle;

  /**
   * This constructor leaves the context field unset, and setSnsLoginList and
   * showAutoLoginCancelDialog read that field rather than getContext().
   */
  public LoginView(Context context) {
    super(context);
  }

  public LoginView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  @Override
  public void setPresenter(LoginContract.Presenter presenter) {
    this.presenter = presenter;
    // Inflating happens only here, so every widget field stays null until a presenter is assigned.
    initViews();
  }

  @Override
  public void setOnSingClickListener(OnSingleClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public void initViews() {
    // inflate attaches the layout to this view and returns this view, so later findViewById calls
    // search the inflated children.
    View v = inflate(getContext(), R.layout.login_view, this);
    ((LoginActivity) getContext())
        .setupTopbar(v, getContext().getString(R.string.login), false, true, clickListener);
    this.hangulWordText = (TextView) findViewById(R.id.txtHangleWord);
    this.hangulWordArrow = (ImageView) findViewById(R.id.ivhangleWord);
    this.specialWordText = (TextView) findViewById(R.id.txtSpecialWord);
    this.specialWordArrow = (ImageView) findViewById(R.id.ivSpecialWord);
    this.keyboardImage = (ImageView) findViewById(R.id.ivKeyboardImg);
    this.loginButton = (TextView) findViewById(R.id.btnLogin);
    this.snsLoginArea = (LinearLayout) findViewById(R.id.llsnsloginArea);
    this.snsLoginTitle = (TextView) findViewById(R.id.txtsnslogin);
    this.idEditText = (EditText) findViewById(R.id.etID);
    this.passwordEditText = (EditText) findViewById(R.id.etPassword);
    this.autoLoginCheckBox = (CheckBox) findViewById(R.id.cbAutoLogin);

    hangulWordText.setOnClickListener(clickListener);
    hangulWordArrow.setOnClickListener(clickListener);
    specialWordArrow.setOnClickListener(clickListener);
    specialWordText.setOnClickListener(clickListener);
    loginButton.setOnClickListener(clickListener);
    // Asks the input method to start in English mode for the id field.
    idEditText.setPrivateImeOptions("defaultInputmode=english;");
    // The overridden setOnTouchListener only stores the activity as touchListener and does not
    // register it on this layout. The next two lines and each provider button use that stored
    // listener, so the activity must implement OnTouchListener.
    setOnTouchListener((OnTouchListener) getContext());
    autoLoginCheckBox.setOnTouchListener(this.touchListener);
    loginButton.setOnTouchListener(this.touchListener);
  }

  @Override
  public void togglePanel(String languageCode, int id) {
    // The keyboard help panel is only offered for the Korean language
    if (languageCode == null || languageCode.equals(Locale.KOREA.getLanguage())) {
      // Id 0 changes nothing for Korean, while a non-Korean language hides the whole keyboard area
      // whatever the id.
      if (id != 0) {
        // Any other non-zero id is treated as the special-character panel.
        if (id == R.id.txtHangleWord || id == R.id.ivhangleWord) {
          if (!hangulPanelOpen) {
            // If the other panel is open, it is closed and its label and arrow are reset, before
            // the shared image is swapped and shown.
            if (specialPanelOpen) {
              specialPanelOpen = false;
              specialWordText.setTextColor(Color.parseColor("#adadad"));
              specialWordArrow.setImageResource(R.drawable.arrow_down);
            }
            keyboardImage.setImageResource(R.drawable.keyboard_img);
            keyboardImage.setVisibility(View.VISIBLE);
            hangulPanelOpen = true;
            hangulWordText.setTextColor(Color.parseColor("#424242"));
            hangulWordArrow.setImageResource(R.drawable.arrow_up_ov);
          } else {
            // Closing hides the shared image and returns the label and arrow to their closed look.
            keyboardImage.setVisibility(View.GONE);
            hangulPanelOpen = false;
            hangulWordText.setTextColor(Color.parseColor("#adadad"));
            hangulWordArrow.setImageResource(R.drawable.arrow_down);
          }
        } else {
          if (!specialPanelOpen) {
            if (hangulPanelOpen) {
              hangulPanelOpen = false;
              hangulWordText.setTextColor(Color.parseColor("#adadad"));
              hangulWordArrow.setImageResource(R.drawable.arrow_down);
            }
            keyboardImage.setImageResource(R.drawable.special_text);
            keyboardImage.setVisibility(View.VISIBLE);
            specialPanelOpen = true;
            specialWordText.setTextColor(Color.parseColor("#424242"));
            specialWordArrow.setImageResource(R.drawable.arrow_up_ov);
          } else {
            keyboardImage.setVisibility(View.GONE);
            specialPanelOpen = false;
            specialWordText.setTextColor(Color.parseColor("#adadad"));
            specialWordArrow.setImageResource(R.drawable.arrow_down);
          }
        }
      }
    } else {
      findViewById(R.id.rlKeyboardArea).setVisibility(View.GONE);
    }
  }

  @Override
  public void setSnsLoginList(ArrayList<ResultMap.MenuResult> snsItems) {
    // A null or empty list hides the provider area and its title, and switches the id field to
    // adjust-resize mode.
    if (snsItems != null && snsItems.size() != 0) {
      snsLoginArea.setVisibility(View.VISIBLE);
      snsLoginTitle.setVisibility(View.VISIBLE);
      for (int i = 0; i < snsItems.size(); i++) {
        // The inflated item has no parent until addView below.
        View view = LayoutInflater.from(context).inflate(R.layout.login_sns_item, null);
        ((TextView) view.findViewById(R.id.btnSnsLogin)).setText(snsItems.get(i).getText());
        final TextView snsButton = view.findViewById(R.id.btnSnsLogin);
        if (snsItems.get(i).getTextColor() != null) {
          // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
          snsButton.setTextColor(Color.parseColor(snsItems.get(i).getTextColor()));
        }
        String url = snsItems.get(i).getImageUrl();
        // OkHttp calls these methods off the main thread, so every widget change is posted to the
        // UI thread. Nothing is changed once the activity is finishing.
        Callback callBack = new Callback() {
          // A failed download or a non-success reply falls back to the btn_error background and
          // the primary text color.
          private void applyErrorBackground() {
            if (!((Activity) context).isFinishing()) {
              snsButton.setBackground(context.getResources().getDrawable(R.drawable.btn_error));
              snsButton
                  .setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
          }

          @Override
          public void onFailure(@NonNull Call call, IOException e) {
            Log.e("TAG", e.getMessage());
            ((Activity) context).runOnUiThread(this::applyErrorBackground);
          }

          @Override
          public void onResponse(@NonNull Call call, Response response) {
            if (!((Activity) context).isFinishing()) {
              if(response.isSuccessful()) {
                // The body is read fully into a bitmap before the response is closed, and only the
                // bitmap crosses to the main thread.
                final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                response.close();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                  @Override
                  public void run() {
                    byte[] chunk = bitmap.getNinePatchChunk();
                    // A bitmap that carries a nine-patch chunk is drawn as a stretchable
                    // nine-patch; any other bitmap is drawn as a plain background.
                    if (NinePatch.isNinePatchChunk(chunk)) {
                      NinePatchDrawable drawable = new NinePatchDrawable(context.getResources(), new NinePatch(bitmap, chunk, null));
                      drawable.setTargetDensity(AppUtils.getInstance().getDensityDpi() + 100);
                      snsButton.setBackground((drawable));
                    } else {
                      snsButton.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                    }
                  }
                });
              } else {
                ((Activity) context).runOnUiThread(this::applyErrorBackground);
              }
            }
          }
        };
        // The request is queued before the view is added; the callback holds snsButton directly,
        // so it does not depend on the view's position.
        AppUtils.getInstance().enqueueRequest(url, callBack);
        snsLoginArea.addView(view);
        // getChildAt(i) refers to the item just added only while snsLoginArea holds no other
        // children. The tag carries the item to the presenter's click handler.
        snsLoginArea.getChildAt(i).findViewById(R.id.btnSnsLogin).setTag(snsItems.get(i));
        snsLoginArea.getChildAt(i).findViewById(R.id.btnSnsLogin)
            .setOnClickListener(clickListener);
        snsLoginArea.getChildAt(i).findViewById(R.id.btnSnsLogin)
            .setOnTouchListener(this.touchListener);
      }
    } else {
      AppUtils.getInstance().setAdjustResizeMode(idEditText, (Activity) getContext());
      snsLoginArea.setVisibility(View.GONE);
      snsLoginTitle.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean validateInput() {
    // The checks run only while the activity is not finishing; otherwise the method returns true.
    if (!((LoginActivity) getContext()).isFinishing()) {
      AppUtils.getInstance().dismissDialog(dialog);
      // The checks run in order: empty id, then empty password, then the presenter's length rule.
      // The first failure shows its dialog and returns false.
      if (idEditText.getText().length() == 0) {
        dialog = AppUtils.getInstance().createMessageDialog(getContext(),
            getContext().getString(R.string.login_fail_because_no_id),
            getContext().getString(R.string.confirm),
            new OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog.dismiss();
                // When the dialog is confirmed, focus returns to the field at fault and the
                // activity is put in adjust-resize mode for it.
                idEditText.requestFocus();
                AppUtils.getInstance()
                    .setAdjustResizeMode(idEditText, (Activity) getContext());
              }
            }
        );
        dialog.show();
        return false;
      }
      if (passwordEditText.getText().length() == 0) {
        dialog = AppUtils.getInstance().createMessageDialog(getContext(),
            getContext().getString(R.string.login_fail_because_no_pw),
            getContext().getString(R.string.confirm),
            new OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog.dismiss();
                passwordEditText.requestFocus();
                AppUtils.getInstance()
                    .setAdjustResizeMode(passwordEditText, (Activity) getContext());
              }
            }
        );
        dialog.show();
        return false;
      }
      // For example, "abc" fails the 4 to 16 character rule. Confirming this dialog focuses the id
      // field, not the password field.
      if (!presenter.isValidPassword(passwordEditText.getText().toString())) {
        dialog = AppUtils.getInstance().createMessageDialog(getContext(),
            getContext().getString(R.string.login_fail_because_pw_wrong),
            getContext().getString(R.string.confirm),
            new OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog.dismiss();
                idEditText.requestFocus();
                AppUtils.getInstance()
                    .setAdjustResizeMode(idEditText, (Activity) getContext());
              }
            }
        );
        dialog.show();
        return false;
      }
    }
    return true;
  }

  @Override
  public EditText getEtid() {
    return idEditText;
  }

  public void setEtid(String newId) {
    idEditText.setText(newId);
  }

  @Override
  public EditText getEtpassword() {
    return passwordEditText;
  }

  public void setEtpassword(String newPw) {
    passwordEditText.setText(newPw);
  }

  public CheckBox getCbAutoLogin() {
    return autoLoginCheckBox;
  }

  public void setCbAutoLogin(CheckBox cbAutoLogin) {
    this.autoLoginCheckBox = cbAutoLogin;
  }

  @Override
  public void setOnTouchListener(OnTouchListener clickListener) {
    this.touchListener = clickListener;
  }

  /**
   * The dialog shows the server's error message. Confirming it resets the session and, if the
   * auto-login box is checked, turns auto-login on again.
   */
  public void showErrorDialog(ApiResponse apiResponse) {
    if (!((LoginActivity) getContext()).isFinishing()) {
      AppUtils.getInstance().dismissDialog(dialog);
      dialog = AppUtils.getInstance().createMessageDialog(getContext(),
          apiResponse.getErrorMessage(),
          getContext().getString(R.string.confirm),
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              presenter.resetSession();
              if (getCbAutoLogin().isChecked()) {
                presenter.setAutoLogin(true);
              }
              dialog.dismiss();
            }
          });
      dialog.show();
    }
  }

  // Decodes an image file directly into a bitmap resource
  private static ResourceDecoder<File, Bitmap> bitmapFileLoader = new ResourceDecoder<File, Bitmap>() {
    @Nullable
    @Override
    public Resource<Bitmap> decode(@NonNull final File source, int width, int height, @NonNull Options options) {
      // The width and height requested are ignored, and the file is decoded at full size.
      final Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
      return new Resource<Bitmap>() {
        @Override
        @NonNull
        public Class<Bitmap> getResourceClass() {
          return (Class<Bitmap>) bitmap.getClass();
        }

        @Override
        @NonNull
        public Bitmap get() {
          return bitmap;
        }

        @Override
        public int getSize() {
          // The reported size is the bitmap's byte count, which is what a cache would charge for
          // this resource.
          return bitmap.getByteCount();
        }

        @Override
        public void recycle() {
          bitmap.recycle();
        }
      };
    }

    @Override
    public boolean handles(@NonNull File source, @NonNull Options options) {
      // Returning false means this decoder accepts no file.
      return false;
    }
  };


  /**
   * Cancel only closes the dialog. Confirm unchecks the auto-login box, makes it clickable and
   * enabled again, and turns auto-login off in the settings obtained from ServiceFactory.
   */
  public void showAutoLoginCancelDialog() {
    if (!((LoginActivity) context).isFinishing()) {
      AppUtils.getInstance().dismissDialog(dialog);
      dialog = AppUtils.getInstance().createTwoButtonDialog(context,
          context.getString(R.string.autologin_cancel_question),
          null,
          context.getString(R.string.cancel),
          context.getString(R.string.confirm),
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
          },
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
              autoLoginCheckBox.setChecked(false);
              autoLoginCheckBox.setClickable(true);
              autoLoginCheckBox.setEnabled(true);
              ServiceFactory.obtainSession(context).setAutoLoginSet(false);
            }
          });
      dialog.show();
    }
  }
}
