/*
 * Glide RequestBuilder subclass whose overrides call the superclass and return this subclass type,
 * so chains such as load followed by apply keep the GlideRequestBuilder type.
 * GlideRequestManager.as creates these builders.
 */
package com.almeto.utils;

import android.content.Context;

/**
 * <p>ClassName: GlideRequestBuilder</p>
 */

public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> implements Cloneable {

    GlideRequestBuilder(com.bumptech.glide.Glide glide,
                        com.bumptech.glide.RequestManager requestManager,
                        Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The cast holds because Object.clone keeps the runtime class of the builder being cloned.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(
            com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        // The superclass applies the options to this builder in place, so returning this gives the
        // same object the superclass returns.
        super.apply(requestOptions);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        super.load(model);
        return this;
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequestBuilder<TranscodeType> load(String string) {
        super.load(string);
        return this;
    }
}
