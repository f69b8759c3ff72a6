/* Stand-in for the unserved zxing scanner library (com.yzq.zxinglibrary): there is no camera here, so
   the code's text is typed in place of scanning it; confirming returns RESULT_OK with the extra
   "codedContent", as the scanner does after a successful scan. */
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("扫一扫");
        title.setTextSize(18);
        root.addView(title);

        codeInput = new EditText(this);
        codeInput.setHint("输入二维码内容");
        root.addView(codeInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("codedContent", codeInput.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(confirm);
        setContentView(root);
    }
}
