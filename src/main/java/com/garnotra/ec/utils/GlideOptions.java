package com.garnotra.ec.utils;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.d.a.k;
import com.bumptech.glide.load.l;

/**
 * Request options whose chained calls keep returning GlideOptions.
 */
public final class GlideOptions extends com.bumptech.glide.f.f implements Cloneable {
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
	public com.bumptech.glide.f.a_2 a(@NonNull k strategy) {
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

	@Override
	@NonNull
	public com.bumptech.glide.f.a_2 h() {
		return dontTransform();
	}

	@Override
	@NonNull
	public com.bumptech.glide.f.a_2 i() {
		return circleCrop();
	}

	@CheckResult
	@NonNull
	public GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
		return (GlideOptions) super.a(sizeMultiplier);
	}

	@CheckResult
	@NonNull
	public GlideOptions skipMemoryCache(boolean skipMemoryCache) {
		return (GlideOptions) super.a(skipMemoryCache);
	}

	@CheckResult
	@NonNull
	public GlideOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.b.j diskCacheStrategy) {
		return (GlideOptions) super.a(diskCacheStrategy);
	}

	@CheckResult
	@NonNull
	public GlideOptions priority(@NonNull com.bumptech.glide.i priority) {
		return (GlideOptions) super.a(priority);
	}

	@CheckResult
	@NonNull
	public GlideOptions placeholder(@DrawableRes int resourceId) {
		return (GlideOptions) super.a(resourceId);
	}

	@CheckResult
	@NonNull
	public GlideOptions fallback(@DrawableRes int resourceId) {
		return (GlideOptions) super.b(resourceId);
	}

	@CheckResult
	@NonNull
	public GlideOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
		return (GlideOptions) super.b(onlyRetrieveFromCache);
	}

	@CheckResult
	@NonNull
	public GlideOptions override(int width, int height) {
		return (GlideOptions) super.a(width, height);
	}

	@CheckResult
	@NonNull
	public GlideOptions transform(@NonNull com.bumptech.glide.load.g transformation) {
		return (GlideOptions) super.a(transformation);
	}

	@CheckResult
	public GlideOptions copy() {
		return (GlideOptions) super.b();
	}

	@CheckResult
	@NonNull
	public <Y> GlideOptions set(@NonNull com.bumptech.glide.load.h<Y> option, @NonNull Y value) {
		return (GlideOptions) super.a(option, value);
	}

	@CheckResult
	@NonNull
	public GlideOptions resourceClass(@NonNull Class<?> resourceClass) {
		return (GlideOptions) super.a(resourceClass);
	}

	@CheckResult
	@NonNull
	public GlideOptions signature(@NonNull com.bumptech.glide.load.b_2 signature) {
		return (GlideOptions) super.a(signature);
	}

	@CheckResult
	@NonNull
	public GlideOptions downsample(@NonNull k strategy) {
		return (GlideOptions) super.a(strategy);
	}

	@CheckResult
	@NonNull
	@SuppressWarnings("unchecked")
	public GlideOptions centerCrop() {
		return (GlideOptions) super.e();
	}

	@CheckResult
	@NonNull
	public GlideOptions fitCenter() {
		return (GlideOptions) super.f();
	}

	@CheckResult
	@NonNull
	public GlideOptions centerInside() {
		return (GlideOptions) super.g();
	}

	@CheckResult
	@NonNull
	public GlideOptions bitmapTransform(@NonNull l<Bitmap> transformation) {
		return (GlideOptions) super.a(transformation);
	}

	@CheckResult
	@NonNull
	public GlideOptions apply(@NonNull com.bumptech.glide.f.a_2<?> options) {
		return (GlideOptions) super.b(options);
	}

	@NonNull
	public GlideOptions dontTransform() {
		return (GlideOptions) super.h();
	}

	@NonNull
	public GlideOptions circleCrop() {
		return (GlideOptions) super.i();
	}
}
