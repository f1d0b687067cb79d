package com.garnotra.ec.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.c.m;
import com.bumptech.glide.e_2;
import com.bumptech.glide.k;
import com.bumptech.glide.l;

/**
 * Request manager that hands out GlideRequestBuilder instances and keeps
 * its default options as GlideOptions.
 */
public class GlideRequestManager extends l {
	@Override
	@CheckResult
	@NonNull
	public k a(@NonNull Class resourceClass) {
		return as(resourceClass);
	}

	@Override
	@NonNull
	public l b(@NonNull com.bumptech.glide.f.f requestOptions) {
		return applyOptions(requestOptions);
	}

	@Override
	@CheckResult
	@NonNull
	public k f() {
		return asBitmap();
	}

	public GlideRequestManager(@NonNull e_2 glide,
														 @NonNull com.bumptech.glide.c.h requestTracker,
														 @NonNull m treeNode,
														 @NonNull Context context) {
		super(glide, requestTracker, treeNode, context);
	}

	@CheckResult
	@NonNull
	public <ResourceType> GlideRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
		return new GlideRequestBuilder<ResourceType>(this.a, this, resourceClass,
				this.b);
	}

	@NonNull
	public synchronized GlideRequestManager applyOptions(@NonNull com.bumptech.glide.f.f requestOptions) {
		return (GlideRequestManager) super.b(requestOptions);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<Bitmap> asBitmap() {
		return (GlideRequestBuilder<Bitmap>) super.f();
	}

	// Options that are not GlideOptions are wrapped so the stored options keep the GlideOptions type.
	@Override
	protected void a(@NonNull com.bumptech.glide.f.f requestOptions) {
		if (requestOptions instanceof GlideOptions) {
			super.a(requestOptions);
		} else {
			super.a(new GlideOptions().apply(requestOptions));
		}
	}
}
