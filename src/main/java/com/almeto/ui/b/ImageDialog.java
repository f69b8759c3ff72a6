/*
 * Shows a message under an image that spins while the dialog is visible, using the loading icon
 * when no drawable is given. The views are built in onCreate, which runs on the first show, so
 * dismiss and hide check imageView for null before clearing the animation.
 */
package com.almeto.ui.b;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeto.lps_client_patriarch.R;
import com.almeto.ui.SpinAnimation;

public class ImageDialog extends Dialog {
    private ImageView imageView;
    private Context context;
    private android.graphics.drawable.Drawable drawable;
    private String msg;

    /**
     * Leaves msg and drawable null, so onCreate shows the default icon and keeps the layout's own
     * text.
     */
    public ImageDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public ImageDialog(Context context, String msg) {
        super(context, R.style.loading_dialog_no_bck);
        this.context = context;
        this.msg = msg;
    }

    public ImageDialog(Context context, String msg, android.graphics.drawable.Drawable drawable) {
        super(context, R.style.loading_dialog_no_bck);
        this.context = context;
        this.msg = msg;
        this.drawable = drawable;
    }

    @Override
    public void dismiss() {
        if (imageView != null) imageView.clearAnimation();
        super.dismiss();
    }

    @Override
    public void hide() {
        if (imageView != null) imageView.clearAnimation();
        super.hide();
    }

    /**
     * Runs during the first show(), so the setCancelable(true) here overrides any
     * setCancelable(false) made before that show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_message_with_image);
        imageView = findViewById(R.id.dialog_message_image_view);
        TextView textView = findViewById(R.id.dialog_message_image_text);
        if (msg != null) textView.setText(msg);

        if (drawable == null) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_loading));
        } else {
            imageView.setImageDrawable(drawable);
        }

        // The rotation runs from 0 to 1440 over 4000 ms and keeps its end state through
        // setFillAfter. It starts only here, so after hide clears it, a later show does not
        // restart it.
        SpinAnimation rotateAnimation =
                new SpinAnimation(Animation.RESTART, 0, 1440,
                        imageView.getPivotX(), imageView.getPivotY());
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(4000);
        imageView.startAnimation(rotateAnimation);
    }
}
