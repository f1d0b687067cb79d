/*
 * Converts a Drawable resource to bytes by choosing a delegate from the drawable's runtime type. A
 * BitmapDrawable has its bitmap rewrapped in a pool-backed Bitmap resource and sent to the bitmap
 * transcoder. A GifDrawable is sent, through an unchecked cast of the same resource, to the GIF
 * transcoder. Any other drawable gives null.
 */
package com.bumptech.glide.load.resource.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {

    /**
     * Read only when a BitmapDrawable's bitmap is rewrapped with BitmapResource.obtain.
     */
    private final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;

    private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;

    /**
     * Handles drawables of type GifDrawable; it is used only when the drawable is not a BitmapDrawable.
     */
    private final ResourceTranscoder<com.bumptech.glide.load.resource.gif.GifDrawable, byte[]> drawableTranscoder;

    public DrawableBytesTranscoder(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool, @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder, @NonNull ResourceTranscoder<com.bumptech.glide.load.resource.gif.GifDrawable, byte[]> drawableTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.drawableTranscoder = drawableTranscoder;
    }

    @NonNull
    private static Resource<com.bumptech.glide.load.resource.gif.GifDrawable> castResource(@NonNull Resource<Drawable> resource) {
        // This double cast through the raw type is unchecked. It is sound only because transcode
        // calls it after confirming that the wrapped drawable is a GifDrawable.
        return (Resource<com.bumptech.glide.load.resource.gif.GifDrawable>) (Resource) resource;
    }

    @Override
    @Nullable
    public Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode, @NonNull Options options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // The bitmap is rewrapped with BitmapResource.obtain and the pool, so the bitmap transcoder receives a
            // Bitmap resource rather than the Drawable resource.
            return this.bitmapTranscoder.transcode(com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), this.bitmapPool), options);
        }
        if (drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
            return this.drawableTranscoder.transcode(castResource(toTranscode), options);
        }
        // Drawables that are neither BitmapDrawable nor GifDrawable, such as a ColorDrawable,
        // produce no bytes.
        return null;
    }
}
