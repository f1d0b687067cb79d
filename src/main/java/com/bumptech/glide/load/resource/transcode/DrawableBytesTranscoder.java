package com.bumptech.glide.load.resource.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.b.v;
import com.bumptech.glide.load.i;

/**
 * Produces bytes from a Drawable resource by handing it to one of two byte transcoders, chosen by
 * the drawable's runtime type.
 */
public final class DrawableBytesTranscoder implements e<Drawable, byte[]> {

    /**
     * Pool passed along when the BitmapDrawable's bitmap is rewrapped as a Bitmap resource in
     * transcode.
     */
    private final com.bumptech.glide.load.b.a.e bitmapPool;

    private final e<Bitmap, byte[]> bitmapTranscoder;

    /**
     * Handles drawables of type c_2; it is used only when the drawable is not a BitmapDrawable.
     */
    private final e<com.bumptech.glide.load.d.e.c_2, byte[]> drawableTranscoder;

    public DrawableBytesTranscoder(@NonNull com.bumptech.glide.load.b.a.e bitmapPool, @NonNull e<Bitmap, byte[]> bitmapTranscoder, @NonNull e<com.bumptech.glide.load.d.e.c_2, byte[]> drawableTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.drawableTranscoder = drawableTranscoder;
    }

    @NonNull
    private static v<com.bumptech.glide.load.d.e.c_2> castResource(@NonNull v<Drawable> resource) {
        return (v<com.bumptech.glide.load.d.e.c_2>) (v) resource;
    }

    @Override
    @Nullable
    public v<byte[]> transcode(@NonNull v<Drawable> toTranscode, @NonNull i options) {
        // Read the drawable once so that both type checks test the same object.
        Drawable drawable = toTranscode.d();
        // BitmapDrawable is checked first, so a drawable matching both checks always takes the
        // bitmap path.
        if (drawable instanceof BitmapDrawable) {
            // The bitmap is rewrapped with d_2.a and the pool, so the bitmap transcoder receives a
            // Bitmap resource rather than the Drawable resource.
            return this.bitmapTranscoder.transcode(com.bumptech.glide.load.d.a.d_2.a(((BitmapDrawable) drawable).getBitmap(), this.bitmapPool), options);
        }
        if (drawable instanceof com.bumptech.glide.load.d.e.c_2) {
            return this.drawableTranscoder.transcode(castResource(toTranscode), options);
        }
        // Any other drawable type gives null, which is why the method is marked Nullable.
        return null;
    }
}
