/*
 * Shows a PDF stored in the app's download folder. getBundle turns the passed file name into a
 * local file URI, and the passed title becomes the toolbar text. initLogic wires the back button
 * and hands the URI to the PDF viewer, or loads nothing when there is no URI. The back key also
 * closes the screen, and page changes are received but not acted on.
 */
package com.almeto.lps_client_patriarch;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.almeto.base.activity.BaseActivity;
import com.almeto.utils.FileUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;

public class PDFActivity extends BaseActivity implements OnPageChangeListener {

    @BindView(R.id.toolbar_back)
    public TextView back;
    @BindView(R.id.toolbar_title)
    public TextView title;
    @BindView(R.id.pdf_webview)
    public PDFView pdf;
    private Uri pdfUri = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf;
    }

    @Override
    public void getBundle(Bundle bundle) {
        String url = bundle.getString("pdfUrl");
        String titleStr = bundle.getString("fileName");
        // The file is located by fileName inside "/LPS_client_patriarch/download", not by the URL.
        // The URL only has to be non-empty for a URI to be built.
        File file = FileUtils.createFile(titleStr, "/LPS_client_patriarch/download");
        if(url != null && !url.equals("")){
            pdfUri = FileUtils.getFileUri(this, file);
        }
        if(titleStr != null && !titleStr.equals("")){
            title.setText(titleStr);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initLogic(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // pdfUri was set in getBundle, so this depends on getBundle having run before initLogic.
        loadPdf(pdfUri);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keydown = keyDown(keyCode, event);
        if (keydown) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadPdf(Uri uri){
        // A null URI, meaning no URL was passed, leaves the viewer empty without an error.
        if(uri == null){
            return;
        }
        PDFView.Configurator configurator = pdf.fromUri(uri);
        configurator.a(0);
        configurator.a(true);
        configurator.c(false);
        // This activity is registered as the page-change listener, which lands in onPageChanged
        // below.
        configurator.onPageChange(this); // 页面加载与变化监听
        configurator.b(true);
        configurator.load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        //当pdf文件页面发生变化时回调，当前第几页和总共多少页
    }
}
