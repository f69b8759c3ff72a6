/*
 * Binds a LauncherActivity to its inflated layout. The constructor assigns the four required views
 * by id and loads the custom title string, and unbind clears those view fields before handing over
 * to the base binding. No click listeners are set here; the activity attaches its own to the
 * banner and countdown.
 */
package com.almeto.lps_client_patriarch;

import android.content.Context;
import android.content.res.Resources;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.almeto.base.activity.BaseActivity_ViewBinding;
import com.almeto.ui.CountDownCircleView;
import com.almeto.ui.banner.CustomBanner;

public class LauncherActivity_ViewBinding extends BaseActivity_ViewBinding {

    private LauncherActivity target;

    public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
        super(target, source);
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so the layout must
        // carry all four ids.
        target.layout = Utils.findRequiredViewAsType(source, R.id.biz_launcher_parent_layout, "field 'layout'", ConstraintLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.biz_launcher_progressbar, "field 'progressBar'", CountDownCircleView.class);
        target.launcher_iv_ad = Utils.findRequiredViewAsType(source, R.id.launcher_adpop_img, "field 'launcher_iv_ad'", ImageView.class);
        target.mCustomBanner = Utils.findRequiredViewAsType(source, R.id.launcher_adpop_banner, "field 'mCustomBanner'", CustomBanner.class);

        Context context = source.getContext();
        Resources resources = context.getResources();

        target.launcherTitle = resources.getString(R.string.patriarch_launcher_custom_title);
    }

    @Override
    public void unbind() {
        LauncherActivity target = this.target;
        // A second unbind fails here because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.progressBar = null;
        target.launcher_iv_ad = null;
        target.mCustomBanner = null;

        super.unbind();
    }
}
