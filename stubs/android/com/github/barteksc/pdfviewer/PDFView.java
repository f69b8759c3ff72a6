/* Stand-in for the unserved PDF viewer library (com.github.barteksc.pdfviewer): a plain View built from
 * the layout that takes the document through fromUri(...).load(); no PDF renderer is rebuilt, so it
 * draws nothing. Configurator's a(int), a/b/c(boolean) are the obfuscated calls PDFActivity makes:
 * the default page, then three switches, kept as given. */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

public class PDFView extends View {

    private Uri uri;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public class Configurator {
        private final Uri uri;
        private int defaultPage;
        private boolean a;
        private boolean b;
        private boolean c;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator a(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator a(boolean value) {
            this.a = value;
            return this;
        }

        public Configurator b(boolean value) {
            this.b = value;
            return this;
        }

        public Configurator c(boolean value) {
            this.c = value;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        /** Takes the document into the view; nothing is rendered. */
        public void load() {
            PDFView.this.uri = uri;
            invalidate();
        }
    }
}
