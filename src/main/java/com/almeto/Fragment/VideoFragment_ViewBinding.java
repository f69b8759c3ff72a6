/*
 * Binds VideoFragment's container LinearLayout and its two strings after the base web binding has
 * run with the same context; unbind clears the container and then hands off to the base unbind.
 */
package com.almeto.Fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.almeto.base.fragment.BaseWebFragment_ViewBinding;
import com.almeto.lps_client_patriarch.R;

public class VideoFragment_ViewBinding extends BaseWebFragment_ViewBinding {
  private VideoFragment target;

  public VideoFragment_ViewBinding(VideoFragment target, View source) {
    // The base binding is set up first and receives only the context, not the view.
    super(target, source.getContext());

    this.target = target;

    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.home_video_parent, "field 'linearLayout'", LinearLayout.class);
      Context context = source.getContext();
      Resources res = context.getResources();
      target.netError = res.getString(R.string.network_unavailable);
      target.loading = res.getString(R.string.loading);
  }

  @Override
  public void unbind() {
    VideoFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout = null;

    super.unbind();
  }
}
