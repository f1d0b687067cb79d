/*
 * Offers two ways to load a URL through Glide: as a Drawable straight into an ImageView, or as a
 * Bitmap into any Target the caller supplies, both building the request the same way.
 */
package com.garnotra.ec.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

/**
 * Image loading through Glide: options and the cross-fade are applied only when given.
 */
public class MyGlideModule {

    /**
     * Each step keeps the builder that apply or transition returns, and into then starts the load
     * into the view.
     */
    public static void load(Context context, String url, RequestOptions options, DrawableCrossFadeFactory crossFade, ImageView target) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (options != null) {
            request = request.apply(options);
        }
        if (crossFade != null) {
            request = request.transition(DrawableTransitionOptions.withCrossFade(crossFade));
        }
        request.into(target);
    }

    public static void loadBitmap(Context context, String url, RequestOptions options, DrawableCrossFadeFactory crossFade, Target<Bitmap> target) {
        // asBitmap must come before load, so the decoded result is a Bitmap and the cross-fade
        // below has to use the Bitmap transition type.
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(url);
        if (options != null) {
            request = request.apply(options);
        }
        if (crossFade != null) {
            request = request.transition(BitmapTransitionOptions.withCrossFade(crossFade));
        }
        // The Target gets the Bitmap itself, so the caller decides how it is shown.
        request.into(target);
    }
}
