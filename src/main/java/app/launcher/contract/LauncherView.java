/*
 * Callbacks the launch presenter drives: loading, the ad list, a first-launch dialog with its
 * click handler, login result and skipping ahead.
 */
package app.launcher.contract;

import android.view.View;

import com.almeto.mod.ModLauncherPop;

import java.util.ArrayList;

public interface LauncherView extends BaseView<LauncherPresenter> {

    void showLoading();

    void showAdvertisements(ArrayList<ModLauncherPop> adList);

    void showFirstLaunchDialog(View.OnClickListener listener);

    void onLoginSuccess();

    void onLoginFailed();

    void skip();
}
