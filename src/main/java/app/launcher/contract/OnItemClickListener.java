/*
 * Callback that receives the clicked view together with its position in a list.
 */
package app.launcher.contract;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, int postion);
}
