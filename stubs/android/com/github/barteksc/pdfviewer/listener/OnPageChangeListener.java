/* Stand-in for the unserved PDF viewer library (com.github.barteksc.pdfviewer): told of the page shown. */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
