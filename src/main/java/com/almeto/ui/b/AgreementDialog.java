/*
 * Shows a non-cancelable two-button dialog whose message carries two clickable spans, one for the
 * user agreement and one for the privacy policy. The constructor shows the dialog at once and
 * binds the views of its layout. The setters then fill text and listeners into a dialog that is
 * already on screen, and closing it is left to the caller through dismiss.
 */
package com.almeto.ui.b;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almeto.base.activity.BaseActivity;
import com.almeto.lps_client_patriarch.R;
import com.almeto.utils.PrivacyLinkSpan;
import com.almeto.utils.UserAgreementSpan;

/**
 * 带两个按钮的Dialog
 */
public class AgreementDialog {

    private LinearLayout leftButton, rightButton;

    private TextView messageText, leftButtonText, rightButtonText, titleText;

    private AlertDialog dialog;

    private Context context;

    /**
     * setContentView is called on the window after show(), and the findViewById lookups depend on
     * that layout, so they must come after it. Back cannot close the dialog because it is set not
     * cancelable.
     */
    public AgreementDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_message_button);
        RelativeLayout rootLayout = window.findViewById(R.id.dialog_root_layout);
        titleText = window.findViewById(R.id.dialog_title_text);
        messageText = window.findViewById(R.id.dialog_message_text);
        rightButton = window.findViewById(R.id.dialog_right_button);
        rightButtonText = window.findViewById(R.id.dialog_right_button_text);
        leftButton = window.findViewById(R.id.dialog_left_button);
        leftButtonText = window.findViewById(R.id.dialog_left_button_text);
    }

    /**
     * The listener only receives the click; it must call dismiss itself if the button should close
     * the dialog.
     */
    public void setLeftButton(String text, View.OnClickListener listener) {
        leftButtonText.setText(text);
        leftButton.setOnClickListener(listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        rightButtonText.setText(text);
        rightButton.setOnClickListener(listener);
    }

    /**
     * Both spans use fixed offsets with an exclusive end, covering characters 66 to 71 and 73 to
     * 78, so msg must be at least 79 characters long or setSpan throws. The context given to the
     * constructor must be a BaseActivity for both casts to succeed.
     */
    public void setMessage(String msg) {
        //设置SpannableString
        SpannableString ss = new SpannableString(msg);
        UserAgreementSpan spanURL = new UserAgreementSpan((BaseActivity) context);
        PrivacyLinkSpan spanTEL = new PrivacyLinkSpan((BaseActivity) context);
        ss.setSpan(spanURL, 66, 72, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(spanTEL, 73, 79, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置SpannableString使之具有超链接的功能
        messageText.setText(ss);
        //必须有这个，TextView中的链接才能点击
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setTitle(String titleStr) {
        titleText.setText(titleStr);
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
