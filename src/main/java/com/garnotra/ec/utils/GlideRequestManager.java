/*
 * RequestManager subclass that produces GlideRequestBuilder instances from as and asBitmap and
 * keeps its default options typed as GlideOptions. applyDefaultRequestOptions and applyOptions
 * work as a pair: the override forwards to applyOptions, and applyOptions calls the superclass
 * method, so both paths reach the same code without looping.
 */
package com.garnotra.ec.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Request manager that hands out GlideRequestBuilder instances and keeps
 * its default options as GlideOptions.
 */
public class GlideRequestManager extends RequestManager {
	@Override
	@NonNull
	public RequestManager applyDefaultRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
		return applyOptions(requestOptions);
	}

	public GlideRequestManager(@NonNull Glide glide,
														 @NonNull com.bumptech.glide.manager.Lifecycle requestTracker,
														 @NonNull RequestManagerTreeNode treeNode,
														 @NonNull Context context) {
		super(glide, requestTracker, treeNode, context);
	}

	@CheckResult
	@NonNull
	public <ResourceType> GlideRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
		// Passes the manager's own glide and context fields, with this manager as the builder's
		// request manager.
		return new GlideRequestBuilder<ResourceType>(this.glide, this, resourceClass,
				this.context);
	}

	@NonNull
	public synchronized GlideRequestManager applyOptions(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
		return (GlideRequestManager) super.applyDefaultRequestOptions(requestOptions);
	}

	@CheckResult
	@NonNull
	public GlideRequestBuilder<Bitmap> asBitmap() {
		// The cast relies on the superclass building its Bitmap request through the overridden as
		// method.
		return (GlideRequestBuilder<Bitmap>) super.asBitmap();
	}

	// Options that are not GlideOptions are wrapped so the stored options keep the GlideOptions type.
	@Override
	protected void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
		if (requestOptions instanceof GlideOptions) {
			super.setRequestOptions(requestOptions);
		} else {
			// apply copies the given options onto a new GlideOptions before it is stored.
			super.setRequestOptions(new GlideOptions().apply(requestOptions));
		}
	}
}
