/*
 * Shows a non-cancelable dialog with a title, a message and two buttons, using the same layout as
 * the agreement dialog but with plain text. The constructor shows it right away and binds the
 * views, so every setter changes a dialog already on screen.
 */
package com.almeto.ui.b;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almeto.lps_client_patriarch.R;

/**
 * 带两个按钮的Dialog
 */
public class ButtonDialog {

    private RelativeLayout rootLayout;

    private LinearLayout leftButton, rightButton;

    private TextView messageText, leftButtonText, rightButtonText, titleText;

    private AlertDialog dialog;

    /**
     * Views are looked up only after show() and setContentView on the window, because the layout
     * is attached to the window at that point.
     */
    public ButtonDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_message_button);
        rootLayout = window.findViewById(R.id.dialog_root_layout);
        titleText = window.findViewById(R.id.dialog_title_text);
        messageText = window.findViewById(R.id.dialog_message_text);
        rightButton = window.findViewById(R.id.dialog_right_button);
        rightButtonText = window.findViewById(R.id.dialog_right_button_text);
        leftButton = window.findViewById(R.id.dialog_left_button);
        leftButtonText = window.findViewById(R.id.dialog_left_button_text);
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        leftButtonText.setText(text);
        leftButton.setOnClickListener(listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        rightButtonText.setText(text);
        rightButton.setOnClickListener(listener);
    }

    /**
     * Changes only the root layout's visibility, for example to View.GONE; the dialog window stays
     * shown and isShowing still reports true.
     */
    public void setRootVisibility(int visibility) {
        rootLayout.setVisibility(visibility);
    }

    public void setMessage(String msg) {
        messageText.setText(msg);
    }

    public void setTitle(String titleStr) {
        titleText.setText(titleStr);
    }

    /**
     * id is a string resource id, resolved by TextView.setText(int); the same holds for
     * setTitle(int).
     */
    public void setMessage(int id) {
        messageText.setText(id);
    }

    public void setTitle(int titleId) {
        titleText.setText(titleId);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Returns false instead of throwing when no dialog object exists.
     */
    public boolean isShowing() {
        if (dialog == null) return false;
        return dialog.isShowing();
    }
}
