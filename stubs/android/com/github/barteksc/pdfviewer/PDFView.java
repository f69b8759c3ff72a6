/* Stand-in for the unserved PDF viewer library (com.github.barteksc.pdfviewer): a plain View built from
 * the layout that takes the document through fromUri(...).load(); no PDF renderer is rebuilt, so it
 * draws nothing and keeps none of the settings. Configurator's a(int), a/b/c(boolean) are the
 * obfuscated calls PDFActivity makes: the default page, then three switches. */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

public class PDFView extends View {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator();
    }

    public class Configurator {

        public Configurator a(int defaultPage) {
            return this;
        }

        public Configurator a(boolean value) {
            return this;
        }

        public Configurator b(boolean value) {
            return this;
        }

        public Configurator c(boolean value) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            return this;
        }

        /** Nothing is rendered. */
        public void load() {
            invalidate();
        }
    }
}
