package com.garnotra.ec.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.e_2;
import com.bumptech.glide.k;
import com.bumptech.glide.load.l;
import com.bumptech.glide.m;

/**
 * Request builder whose chained calls keep returning GlideRequestBuilder.
 */
public class GlideRequestBuilder<TranscodeType> extends k implements Cloneable {
	GlideRequestBuilder(@NonNull e_2 glide,
											@NonNull com.bumptech.glide.l requestManager,
											@NonNull Class transcodeClass,
											@NonNull Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.a_2 a(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
		return sizeMultiplier(sizeMultiplier);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.a_2 a(@DrawableRes int resourceId) {
		return placeholder(resourceId);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.a_2 a(int width, int height) {
		return override(width, height);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.a_2 a(@NonNull com.bumptech.glide.i priority) {
		return priority(priority);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.a_2 a(@NonNull com.bumptech.glide.load.b.j diskCacheStrategy) {
		return diskCacheStrategy(diskCacheStrategy);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.a_2 a(@NonNull com.bumptech.glide.load.b_2 signature) {
		return signature(signature);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.a_2 a(@NonNull com.bumptech.glide.load.d.a.k strategy) {
		return downsample(strategy);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.a_2 a(@NonNull com.bumptech.glide.load.g transformation) {
		return transform(transformation);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.a_2 a(@NonNull com.bumptech.glide.load.h option, @NonNull Object value) {
		return set(option, value);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.a_2 a(@NonNull l transformation) {
		return bitmapTransform(transformation);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.a_2 a(@NonNull Class resourceClass) {
		return resourceClass(resourceClass);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.a_2 a(boolean skipMemoryCache) {
		return skipMemoryCache(skipMemoryCache);
	}

	@Override
	@CheckResult
	public k a() {
		return copy();
	}

	@Override
	@CheckResult
	@NonNull
	public k a(@NonNull com.bumptech.glide.f.a_2 options) {
		return apply(options);
	}

	@Override
	@CheckResult
	@NonNull
	public k a(@Nullable com.bumptech.glide.f.e requestListener) {
		return addListener(requestListener);
	}

	@Override
	@CheckResult
	@NonNull
	public k a(@NonNull m options) {
		return transitionOptions(options);
	}

	@Override
	@CheckResult
	@NonNull
	public k a(@Nullable Object model) {
		return load(model);
	}

	@Override
	@CheckResult
	@NonNull
	public k a(@Nullable String string) {
		return loadString(string);
	}

	@Override
	@CheckResult
	public com.bumptech.glide.f.a_2 b() {
		return copy();
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.a_2 b(@DrawableRes int resourceId) {
		return fallback(resourceId);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.a_2 b(@NonNull com.bumptech.glide.f.a_2 options) {
		return apply(options);
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.a_2 b(boolean onlyRetrieveFromCache) {
		return onlyRetrieveFromCache(onlyRetrieveFromCache);
	}

	@Override
	@CheckResult
	public Object clone() {
		return copy();
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.a_2 e() {
		return centerCrop();
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.a_2 f() {
		return fitCenter();
	}

	@Override
	@CheckResult
	@NonNull
	public com.bumptech.glide.f.a_2 g() {
		return centerInside();
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
		return (GlideRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
		return (GlideRequestBuilder<TranscodeType>) super.a(skipMemoryCache);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.b.j diskCacheStrategy) {
		return (GlideRequestBuilder<TranscodeType>) super.a(diskCacheStrategy);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> priority(@NonNull com.bumptech.glide.i priority) {
		return (GlideRequestBuilder<TranscodeType>) super.a(priority);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
		return (GlideRequestBuilder<TranscodeType>) super.a(resourceId);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> fallback(@DrawableRes int resourceId) {
		return (GlideRequestBuilder<TranscodeType>) super.b(resourceId);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
		return (GlideRequestBuilder<TranscodeType>) super.b(onlyRetrieveFromCache);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> override(int width, int height) {
		return (GlideRequestBuilder<TranscodeType>) super.a(width, height);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> transform(@NonNull com.bumptech.glide.load.g transformation) {
		return (GlideRequestBuilder<TranscodeType>) super.a(transformation);
	}

	@CheckResult
	@NonNull
	public <Y> GlideRequestBuilder<TranscodeType> set(@NonNull com.bumptech.glide.load.h<Y> option, @NonNull Y value) {
		return (GlideRequestBuilder<TranscodeType>) super.a(option, value);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> resourceClass(@NonNull Class<?> resourceClass) {
		return (GlideRequestBuilder<TranscodeType>) super.a(resourceClass);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> signature(@NonNull com.bumptech.glide.load.b_2 signature) {
		return (GlideRequestBuilder<TranscodeType>) super.a(signature);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> downsample(@NonNull com.bumptech.glide.load.d.a.k strategy) {
		return (GlideRequestBuilder<TranscodeType>) super.a(strategy);
	}

	@CheckResult
	@NonNull
	@SuppressWarnings("unchecked")
	public GlideRequestBuilder<TranscodeType> centerCrop() {
		return (GlideRequestBuilder<TranscodeType>) super.e();
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> fitCenter() {
		return (GlideRequestBuilder<TranscodeType>) super.f();
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> centerInside() {
		return (GlideRequestBuilder<TranscodeType>) super.g();
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> bitmapTransform(@NonNull l<Bitmap> transformation) {
		return (GlideRequestBuilder<TranscodeType>) super.a(transformation);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> apply(@NonNull com.bumptech.glide.f.a_2<?> options) {
		return (GlideRequestBuilder<TranscodeType>) super.a(options);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> transitionOptions(@NonNull m<?, ? super TranscodeType> options) {
		return (GlideRequestBuilder<TranscodeType>) super.a(options);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> addListener(@Nullable com.bumptech.glide.f.e<TranscodeType> requestListener) {
		return (GlideRequestBuilder<TranscodeType>) super.a(requestListener);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
		return (GlideRequestBuilder<TranscodeType>) super.a(model);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<TranscodeType> loadString(@Nullable String string) {
		return (GlideRequestBuilder<TranscodeType>) super.a(string);
	}

	@CheckResult
	public GlideRequestBuilder<TranscodeType> copy() {
		return (GlideRequestBuilder<TranscodeType>) super.a();
	}
}
