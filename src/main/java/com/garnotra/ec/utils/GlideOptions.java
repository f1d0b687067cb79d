/*
 * Subclass of Glide's RequestOptions that re-declares the chainable setters so each one returns
 * GlideOptions instead of the base type. Every method forwards to the superclass and casts the
 * result. The cast succeeds only because the superclass hands back this instance or a copy of it.
 * A chain such as new GlideOptions().centerCrop().placeholder(id) therefore stays typed as
 * GlideOptions from start to end, and GlideRequestManager relies on this type when it stores its
 * default options.
 */
package com.garnotra.ec.utils;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Transformation;

/**
 * Request options whose chained calls keep returning GlideOptions.
 */
public final class GlideOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
	/**
	 * clone goes through copy, and copy calls super.clone rather than clone; if copy called clone
	 * the two methods would recurse without end.
	 */
	@Override
	@CheckResult
	public GlideOptions clone() {
		return copy();
	}

	@CheckResult
	@NonNull
	public GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
		return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
	}

	@CheckResult
	@NonNull
	public GlideOptions skipMemoryCache(boolean skipMemoryCache) {
		return (GlideOptions) super.skipMemoryCache(skipMemoryCache);
	}

	@CheckResult
	@NonNull
	public GlideOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
		return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
	}

	@CheckResult
	@NonNull
	public GlideOptions priority(@NonNull com.bumptech.glide.Priority priority) {
		return (GlideOptions) super.priority(priority);
	}

	@CheckResult
	@NonNull
	public GlideOptions placeholder(@DrawableRes int resourceId) {
		return (GlideOptions) super.placeholder(resourceId);
	}

	@CheckResult
	@NonNull
	public GlideOptions fallback(@DrawableRes int resourceId) {
		return (GlideOptions) super.fallback(resourceId);
	}

	@CheckResult
	@NonNull
	public GlideOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
		return (GlideOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
	}

	@CheckResult
	@NonNull
	public GlideOptions override(int width, int height) {
		return (GlideOptions) super.override(width, height);
	}

	@CheckResult
	@NonNull
	public GlideOptions signature(@NonNull com.bumptech.glide.load.Key signature) {
		return (GlideOptions) super.signature(signature);
	}

	@CheckResult
	public GlideOptions copy() {
		return (GlideOptions) super.clone();
	}

	@CheckResult
	@NonNull
	public <Y> GlideOptions set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
		// The value must match the option's type parameter Y, which the compiler checks at the
		// call site, so a mismatched option and value cannot be stored.
		return (GlideOptions) super.set(option, value);
	}

	@CheckResult
	@NonNull
	public GlideOptions resourceClass(@NonNull Class<?> resourceClass) {
		// The name differs from the superclass method it forwards to: it calls decode, which sets
		// the class that the loaded resource is decoded into.
		return (GlideOptions) super.decode(resourceClass);
	}

	@CheckResult
	@NonNull
	public GlideOptions format(@NonNull com.bumptech.glide.load.DecodeFormat format) {
		return (GlideOptions) super.format(format);
	}

	@CheckResult
	@NonNull
	public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
		return (GlideOptions) super.downsample(strategy);
	}

	@CheckResult
	@NonNull
	@SuppressWarnings("unchecked")
	public GlideOptions centerCrop() {
		return (GlideOptions) super.centerCrop();
	}

	@CheckResult
	@NonNull
	public GlideOptions fitCenter() {
		return (GlideOptions) super.fitCenter();
	}

	@CheckResult
	@NonNull
	public GlideOptions centerInside() {
		return (GlideOptions) super.centerInside();
	}

	@CheckResult
	@NonNull
	public GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
		return (GlideOptions) super.transform(transformation);
	}

	@CheckResult
	@NonNull
	public GlideOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> options) {
		// Merges the settings of another options object into this one, so options built elsewhere
		// can be combined; GlideRequestManager uses this to wrap plain RequestOptions in a fresh
		// GlideOptions.
		return (GlideOptions) super.apply(options);
	}

	@NonNull
	public GlideOptions dontTransform() {
		return (GlideOptions) super.dontTransform();
	}

	@NonNull
	public GlideOptions circleCrop() {
		return (GlideOptions) super.circleCrop();
	}
}
