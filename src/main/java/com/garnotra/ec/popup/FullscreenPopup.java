/*
 * Dialog that shows the session's popup image over the whole screen, with a label for the left
 * close option chosen by the popup frequency. The constructor sets a translucent, title-less theme
 * and centers the window; setupPopup must then be called to inflate the layout, attach the
 * caller's three click listeners and start an asynchronous image load. When the bitmap arrives,
 * the image view is sized to the screen width with the bitmap's aspect ratio.
 */
package com.garnotra.ec.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.garnotra.ec.R;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.MyGlideModule;

public class FullscreenPopup extends Dialog {
    private ImageView contentImage;
    private LinearLayout closeOptionLayout;
    private RelativeLayout closeArea;
    private Context context;
    /**
     * When false, the back key leaves the popup open.
     */
    private boolean cancelable = true;

    public FullscreenPopup(Context context, boolean cancelable) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.cancelable = cancelable;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        findViewById(android.R.id.content).setBackgroundColor(Color.parseColor("#88000000"));
    }

    public void setupPopup(View.OnClickListener optionListener, View.OnClickListener closeListener, View.OnClickListener imageListener) {
        // The session's popup info and its frequency must be non-null, since both are dereferenced
        // without checks.
        PopupInfo popup = ServiceFactory.obtainSession(context).getPopupInfo();

        String imageUrl = popup.getImageUrl();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fullscreen_popup, null);

        contentImage = (ImageView) view.findViewById(R.id.rlContentImage);
        closeOptionLayout = (LinearLayout) view.findViewById(R.id.llPopUpCloseOption);
        closeArea = (RelativeLayout) view.findViewById(R.id.rlCloseArea);

        contentImage.setOnClickListener(imageListener);
        closeOptionLayout.setOnClickListener(optionListener);
        closeArea.setOnClickListener(closeListener);


        String frequency = popup.getFrequency();
        // Exactly "DAY" selects the per-day label; any other value, including a different case,
        // gets the never-show-again label.
        if (frequency.equals("DAY")) {
            TextView txtLeftButtonText = (TextView) view.findViewById(R.id.txtLeftButtonText);
            txtLeftButtonText.setText(context.getString(R.string.popupLeftbtntype_day));
        } else {
            TextView txtLeftButtonText = (TextView) view.findViewById(R.id.txtLeftButtonText);
            txtLeftButtonText.setText(context.getString(R.string.never_show_again));
        }

        DrawableCrossFadeFactory options = new DrawableCrossFadeFactory.Builder()
                .setCrossFadeEnabled(true)
                .build();

        MyGlideModule.loadBitmap(context, imageUrl, null, options, new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull final Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                // The placeholder stays visible until a bitmap arrives, so a load that never
                // succeeds leaves it shown.
                view.findViewById(R.id.rlEmptyImage).setVisibility(View.GONE);

                ViewGroup.LayoutParams params = contentImage.getLayoutParams();
                // Both sides go through the same conversion, so apart from rounding to int only
                // their ratio matters to the height below.
                int width = (int) AppUtils.getInstance().pxToDp(bitmap.getWidth(), context);
                int height = (int) AppUtils.getInstance().pxToDp(bitmap.getHeight(), context);

                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Rect size = new Rect();
                display.getRectSize(size);
                // The display rect starts at zero, so its right edge is the screen width in
                // pixels.
                int w = size.right;
                int h = 0;

                // Fit the image to the screen width, keeping its aspect ratio
                if (width != 0 && height != 0) {
                    // For example, a 360 by 640 image on a 1080-pixel-wide screen gives h = 640 *
                    // 1080 / 360 = 1920; if either side rounds to 0, h stays 0.
                    h = (height * w) / width;
                }

                params.width = w;
                params.height = h;
                // The context must be an Activity for this cast; a finishing activity gets no
                // layout or image update.
                if (!((Activity) context).isFinishing()) {
                    contentImage.setLayoutParams(params);
                    contentImage.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable errorDrawable) {
            }
        });

        // Wrap-content, centered params let the layout's own size place it in the middle of the
        // translucent window.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setContentView(view, layoutParams);
    }

    @Override
    public void onBackPressed() {
        if (cancelable) {
            super.onBackPressed();
        }
    }
}
