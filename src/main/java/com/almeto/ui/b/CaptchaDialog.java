/*
 * Wraps a slider captcha view in a full-width dialog and reports the outcome through
 * CaptchaCallback. CaptchaBuilder's constructor inflates the layout and shows the dialog at once.
 * show() only styles the seek bar and hands back the dialog, and setCallback attaches the captcha
 * listener. Each outcome the listener handles (success, a failed try, or reaching the failure
 * limit) dismisses the dialog before the callback runs, so any single result ends the dialog.
 */
package com.almeto.ui.b;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.almeto.lps_client_patriarch.R;
import com.luozm.captcha.Captcha;

public class CaptchaDialog extends Dialog {
    protected CaptchaDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * onFailure receives the same text that the listener returns to the captcha for that event.
     */
    public interface CaptchaCallback {
        void onSuccess();

        void onFailure(String info);
    }

    public static class CaptchaBuilder {
        private CaptchaCallback callback;
        private CaptchaDialog dialog;
        private Context context;
        private Captcha captcha;

        public CaptchaBuilder(Context context) {
            this.context = context;
            dialog = new CaptchaDialog(this.context, R.style.CaptchaDialog);

            View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_captcha, null);
            captcha = view.findViewById(R.id.captcha);
            // The no-title feature must be requested before setContentView, because Android
            // rejects feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.show();

            // Width and gravity are changed after show(). The window attributes are read, edited,
            // and written back as a whole.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
        }

        /**
         * The dialog is already visible from the constructor, so this call only sets the seek bar
         * drawables.
         */
        public CaptchaDialog show() {
            captcha.setSeekBarStyle(R.drawable.bg_captcha_seekbar, R.drawable.ic_captcha_seekbar_thumb);
            return dialog;
        }

        /**
         * If the captcha view was not found, no listener is attached and the callback is never
         * called. The callback is read through the field when each event fires, so the latest one
         * set is used.
         */
        public CaptchaBuilder setCallback(CaptchaCallback callback) {
            this.callback = callback;
            if (captcha != null) {
                captcha.setCaptchaListener(new Captcha.CaptchaListener() {
                    @Override
                    public String onAccess(long time) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (CaptchaBuilder.this.callback != null) {
                            CaptchaBuilder.this.callback.onSuccess();
                        }
                        return "验证通过,耗时" + time + "毫秒";
                    }

                    @Override
                    public String onFailed(int failedCount) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (CaptchaBuilder.this.callback != null) {
                            CaptchaBuilder.this.callback.onFailure("验证失败,已失败" + failedCount + "次");
                        }
                        return "验证失败,已失败" + failedCount + "次";
                    }

                    @Override
                    public String onMaxFailed() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (CaptchaBuilder.this.callback != null) {
                            CaptchaBuilder.this.callback.onFailure("验证失败,帐号已封锁");
                        }
                        return "验证失败,帐号已封锁";
                    }
                });
            }
            return this;
        }
    }
}
