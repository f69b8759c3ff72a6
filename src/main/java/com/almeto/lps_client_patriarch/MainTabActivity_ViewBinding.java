/*
 * Connects MainTabActivity's annotated fields to its layout: it looks up the frame container and
 * the bottom bar, failing if either id is missing or has the wrong type, and loads the five tab
 * and permission strings from resources. unbind clears only the two view fields and the stored
 * target. A second call throws because the target is already null.
 */
package com.almeto.lps_client_patriarch;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.almeto.base.activity.BaseActivity_ViewBinding;
import com.almeto.ui.BottomBar;

public class MainTabActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainTabActivity target;

  public MainTabActivity_ViewBinding(MainTabActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails with the quoted field name in its message when the view is
    // absent or of another type.
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'frameLayout'", FrameLayout.class);
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.tab_bar, "field 'mBottomBar'", BottomBar.class);
    Resources res = source.getContext().getResources();
    target.homeTitle = res.getString(R.string.text_home);
    target.examTitle = res.getString(R.string.text_exam);
    target.videoTitle = res.getString(R.string.text_video);
    target.personalTitle = res.getString(R.string.text_personal);
    target.storageContent = res.getString(R.string.text_sd_storage);
  }

  @Override
  public void unbind() {
    MainTabActivity target = this.target;
    // Clearing target first makes unbind single-use. A repeat call hits this check instead of
    // touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayout = null;
    target.mBottomBar = null;

    super.unbind();
  }
}
