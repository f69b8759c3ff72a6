/*
 * ButterKnife binding for BaseWebFragment: the constructors copy the net_error string into
 * netError from the context's resources. unbind has nothing to release, because only a string is
 * bound.
 */
package com.almeto.base.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.almeto.lps_client_patriarch.R;

public class BaseWebFragment_ViewBinding implements Unbinder {
  @Deprecated
  public BaseWebFragment_ViewBinding(BaseWebFragment target, View source) {
    this(target, source.getContext());
  }

  public BaseWebFragment_ViewBinding(BaseWebFragment target, Context context) {
    Resources res = context.getResources();
    target.netError = res.getString(R.string.net_error);
  }

  @Override
  public void unbind() {
  }
}
