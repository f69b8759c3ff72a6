package com.almeto.utils;

import android.content.Context;

/**
 * <p>ClassName: GlideRequestBuilder</p>
 */

public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.h<TranscodeType> implements Cloneable {

    GlideRequestBuilder(com.bumptech.glide.e glide,
                        com.bumptech.glide.i requestManager,
                        Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(
            com.bumptech.glide.request.e requestOptions) {
        super.a(requestOptions);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Object model) {
        super.a(model);
        return this;
    }

    @SuppressWarnings({"unchecked", "CheckResult"})
    @Override
    public GlideRequestBuilder<TranscodeType> a(String string) {
        super.a(string);
        return this;
    }
}
