/* Stand-in for the unserved slider captcha library (com.luozm.captcha.Captcha): a hint line over a
   SeekBar; sliding the thumb to the end passes, letting go earlier is a failed try, and after the
   last allowed try the slider is locked. Only the members CaptchaDialog calls. */
package com.luozm.captcha;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class Captcha extends LinearLayout {

    /**
     * Outcome listener: onAccess on a pass (milliseconds the slide took), onFailed on a failed try
     * (failures so far), onMaxFailed once the last allowed try has failed. Each returns the text to show.
     */
    public interface CaptchaListener {
        String onAccess(long time);

        String onFailed(int failCount);

        String onMaxFailed();
    }

    private static final int MAX_FAILED_COUNT = 3;

    private final TextView hintText;
    private final SeekBar seekBar;
    private CaptchaListener listener;
    private int failedCount = 0;
    private long startTime = 0;

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        hintText = new TextView(context);
        hintText.setGravity(Gravity.CENTER);
        hintText.setText("向右拖动滑块完成验证");
        addView(hintText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                startTime = SystemClock.uptimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                check(bar.getProgress());
            }
        });
    }

    public void setSeekBarStyle(int progressDrawable, int thumbDrawable) {
        seekBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), progressDrawable));
        seekBar.setThumb(ContextCompat.getDrawable(getContext(), thumbDrawable));
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    private void check(int progress) {
        String text;
        if (progress >= seekBar.getMax()) {
            seekBar.setEnabled(false);
            text = listener != null ? listener.onAccess(SystemClock.uptimeMillis() - startTime) : null;
        } else {
            failedCount++;
            seekBar.setProgress(0);
            if (failedCount >= MAX_FAILED_COUNT) {
                seekBar.setEnabled(false);
                text = listener != null ? listener.onMaxFailed() : null;
            } else {
                text = listener != null ? listener.onFailed(failedCount) : null;
            }
        }
        if (text != null) {
            hintText.setText(text);
        }
    }
}
