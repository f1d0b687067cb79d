/*
 * Turns a decoded Bitmap resource into a BitmapDrawable resource. It passes the Resources stored
 * at construction, together with the incoming resource, to LazyBitmapDrawableResource.obtain.
 */
package com.bumptech.glide.load.resource.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.Options;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {

    private final Resources resources;

    public BitmapDrawableTranscoder(@NonNull Resources resources) {
        // The stored Resources come from Preconditions.checkNotNull rather than the raw argument, and every later
        // transcode uses this stored value.
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Override
    @Nullable
    public Resource<BitmapDrawable> transcode(@NonNull Resource<Bitmap> toTranscode, @NonNull Options options) {
        // The options argument is not read. The returned resource is built from the incoming
        // bitmap resource, and no drawable is created in this method.
        return LazyBitmapDrawableResource.obtain(this.resources, toTranscode);
    }
}
