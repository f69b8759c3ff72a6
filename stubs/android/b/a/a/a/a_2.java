/* Stand-in for the unserved wheel picker library's single-option popup (b.a.a.a.a_2): a bottom dialog holding a
   NumberPicker over the items, with cancel and confirm. When the popup closes, k() runs, then a confirmed item
   is reported to the OnItemPickListener. */
package b.a.a.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.almeto.lps_client_patriarch.R;

import java.util.List;

import picker.wheel.widget.common.PickerListeners;

public class a_2<T> {
    private final Dialog dialog;
    private final NumberPicker wheel;
    private final List<T> items;
    private boolean canLoop = true;
    private int selectedIndex = 0;
    private int pickedIndex = -1;
    private PickerListeners.OnItemPickListener<T> onItemPickListener;

    public a_2(Activity activity, List<T> items) {
        this.items = items;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.picker_wheel);
        wheel = dialog.findViewById(R.id.picker_wheel);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        dialog.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.picker_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedIndex = wheel.getValue();
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The closing hook runs first, then the confirmed item (if any) is reported.
                k();
                int index = pickedIndex;
                pickedIndex = -1;
                if (index >= 0 && onItemPickListener != null) {
                    onItemPickListener.onItemPicked(index, items.get(index));
                }
            }
        });
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setOnItemPickListener(PickerListeners.OnItemPickListener<T> listener) {
        this.onItemPickListener = listener;
    }

    public void show() {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(canLoop);
        wheel.setValue(selectedIndex);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /**
     * Called once the popup has closed, whether an item was confirmed or not.
     */
    protected void k() {
    }
}
