package com.almeto.utils;

/**
 * <p>ClassName: AppRequestOptions</p>
 */
public class AppRequestOptions extends com.bumptech.glide.module.AppGlideModule {
}
