package com.bumptech.glide.load.resource.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.h.j;
import com.bumptech.glide.load.b.v;
import com.bumptech.glide.load.d.a.r;
import com.bumptech.glide.load.i;

/**
 * Transcoder that turns a decoded Bitmap resource into a BitmapDrawable resource tied to the
 * Resources given at construction.
 */
public class BitmapDrawableTranscoder implements e<Bitmap, BitmapDrawable> {

    private final Resources resources;

    public BitmapDrawableTranscoder(@NonNull Resources resources) {
        // The stored Resources come from j.a rather than the raw argument, and every later
        // transcode uses this stored value.
        this.resources = j.a(resources);
    }

    @Override
    @Nullable
    public v<BitmapDrawable> transcode(@NonNull v<Bitmap> toTranscode, @NonNull i options) {
        return r.a(this.resources, toTranscode);
    }
}
