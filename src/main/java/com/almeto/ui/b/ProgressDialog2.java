/*
 * Shows a message with a CircularProgressBar, starting the bar on show and stopping it on hide.
 * The message is stored by the constructor and applied when the views are created.
 */
package com.almeto.ui.b;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.almeto.lps_client_patriarch.R;
import com.almeto.ui.CircularProgressBar;

/**
 * Views are built in onCreate, which runs on the first show(), so the bar is started after it.
 */
public class ProgressDialog2 extends Dialog {
    private CircularProgressBar progressBar;
    private String message;

    private TextView messageText;

    /**
     * Unlike hide, dismiss does not stop the progress bar.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void hide() {
        if (progressBar != null) progressBar.stop();
        super.hide();
    }

    /**
     * The setCancelable(true) here wins over any setCancelable(false) made before the first show,
     * because this method runs inside that show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        progressBar = findViewById(R.id.progressBar);
        messageText = findViewById(R.id.progress_message_text);
        if (message != null) {
            messageText.setText(message);
        }
    }

    public ProgressDialog2(Context context, String message) {
        super(context, R.style.popup_dialog_bck);
        this.message = message;
    }

    @Override
    public void show() {
        super.show();
        if (progressBar != null) progressBar.start();
    }
}
