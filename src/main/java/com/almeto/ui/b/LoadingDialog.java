/*
 * Shows a message beside a LoadingView animation, starting the animation on show and stopping it
 * on cancel, dismiss, and stop. Views are set up in the constructor, so setMessage works before
 * the first show.
 */
package com.almeto.ui.b;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.almeto.lps_client_patriarch.R;
import com.almeto.ui.LoadingView;

/**
 * Each instance starts and stops the loadingView of its own layout.
 */
public class LoadingDialog extends Dialog {
    private Context context;

    private TextView messageText;

    private LoadingView loadingView;

    /**
     * With a null or finishing activity, the constructor returns before storing the context or
     * building the views, and show() then does nothing. The context must be an Activity for the
     * cast to succeed.
     */
    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog_bck);
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_loading);
        loadingView = findViewById(R.id.loading_view);
        messageText = findViewById(R.id.loading_message_text);
    }

    @Override
    public void cancel() {
        super.cancel();
        if (loadingView != null) {
            loadingView.stop();
        }
    }


    /**
     * Closes only while the loading view is running and the dialog is showing; otherwise the call
     * has no effect.
     */
    @Override
    public void dismiss() {
        if (loadingView != null && loadingView.isRunning()) {
            if (this.isShowing()) {
                super.dismiss();
                if (loadingView != null) loadingView.stop();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stops the view whenever the dialog stops, no matter which path closed it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (loadingView != null) loadingView.stop();
    }

    @Override
    public void show() {
        // Does nothing if the activity was or is finishing.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
        if (loadingView != null) loadingView.start();
    }

    /**
     * Returns this for chaining; a null message, or views that were never built, leaves the text
     * unchanged.
     */
    public LoadingDialog setMessage(String message) {
        if (message != null && messageText != null) {
            messageText.setText(message);
        }
        return this;
    }
}
