/*
 * Subclass of Glide's RequestBuilder that re-declares the chainable setters and load calls so each
 * returns GlideRequestBuilder with the same TranscodeType. Each method forwards to the superclass
 * and casts the result. At runtime the cast checks only the raw class, and the type argument holds
 * because the superclass returns this builder or a copy of it. Instances come from
 * GlideRequestManager.as, which passes in its own Glide, itself as manager, and its context, so a
 * typical chain sets a few options and then calls load.
 */
package com.garnotra.ec.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.TransitionOptions;

/**
 * Request builder whose chained calls keep returning GlideRequestBuilder.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
	/**
	 * Package-private, so only classes in this package, such as GlideRequestManager, can create
	 * one; transcodeClass is a raw Class and is not checked against TranscodeType here.
	 */
	GlideRequestBuilder(@NonNull Glide glide,
											@NonNull com.bumptech.glide.RequestManager requestManager,
											@NonNull Class transcodeClass,
											@NonNull Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	@Override
	@CheckResult
	public GlideRequestBuilder<TranscodeType> clone() {
		// Routed through copy, which calls super.clone; copy must not call clone, or the pair
		// would recurse forever.
		return copy();
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
		return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
		return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
		return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> priority(@NonNull com.bumptech.glide.Priority priority) {
		return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
		return (GlideRequestBuilder<TranscodeType>) super.placeholder(resourceId);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> fallback(@DrawableRes int resourceId) {
		return (GlideRequestBuilder<TranscodeType>) super.fallback(resourceId);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
		return (GlideRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> override(int width, int height) {
		return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key signature) {
		return (GlideRequestBuilder<TranscodeType>) super.signature(signature);
	}

	@CheckResult
	@NonNull
	public <Y> GlideRequestBuilder<TranscodeType> set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
		return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> resourceClass(@NonNull Class<?> resourceClass) {
		// Forwards to decode under a different name, setting the class the resource is decoded
		// into before it is transcoded.
		return (GlideRequestBuilder<TranscodeType>) super.decode(resourceClass);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> format(@NonNull com.bumptech.glide.load.DecodeFormat format) {
		return (GlideRequestBuilder<TranscodeType>) super.format(format);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> downsample(@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
		return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);
	}

	@CheckResult
	@NonNull
	@SuppressWarnings("unchecked")
	public GlideRequestBuilder<TranscodeType> centerCrop() {
		return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> fitCenter() {
		return (GlideRequestBuilder<TranscodeType>) super.fitCenter();
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> centerInside() {
		return (GlideRequestBuilder<TranscodeType>) super.centerInside();
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
		return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> options) {
		// Merges another options object's settings into this builder's options; GlideOptions and
		// plain RequestOptions both fit, since the parameter is their shared base class.
		return (GlideRequestBuilder<TranscodeType>) super.apply(options);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> transitionOptions(@NonNull TransitionOptions<?, ? super TranscodeType> options) {
		// Renamed wrapper for transition; the bound ? super TranscodeType lets a transition
		// written for a supertype of the result be reused here.
		return (GlideRequestBuilder<TranscodeType>) super.transition(options);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> addListener(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
		// Passes the listener to the superclass addListener, which adds it to the builder's
		// listeners; null is allowed, as the annotation states.
		return (GlideRequestBuilder<TranscodeType>) super.addListener(requestListener);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
		// Takes any model object, such as a string, Uri, File or resource id; the superclass
		// decides how to fetch it from the model's runtime type.
		return (GlideRequestBuilder<TranscodeType>) super.load(model);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> loadString(@Nullable String string) {
		// Calls the superclass String overload of load, which the compiler picks because string is
		// declared as String.
		return (GlideRequestBuilder<TranscodeType>) super.load(string);
	}

	@CheckResult
	public GlideRequestBuilder<TranscodeType> copy() {
		return (GlideRequestBuilder<TranscodeType>) super.clone();
	}
}
