/*
 * Connects PDFActivity's back button, toolbar title and PDF viewer to their layout ids. Each
 * lookup fails if the view is missing or of the wrong type. unbind nulls all three fields, and a
 * second call throws.
 */
package com.almeto.lps_client_patriarch;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.almeto.base.activity.BaseActivity_ViewBinding;
import com.github.barteksc.pdfviewer.PDFView;

public class PDFActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PDFActivity target;

  public PDFActivity_ViewBinding(PDFActivity target, View source) {
    super(target, source);

    this.target = target;

    // Unlike the other screens, the back view is stored as a field here; PDFActivity attaches its
    // own click listener in initLogic.
    target.back = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'back'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    target.pdf = Utils.findRequiredViewAsType(source, R.id.pdf_webview, "field 'pdf'", PDFView.class);
  }

  @Override
  public void unbind() {
    PDFActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.pdf = null;

    super.unbind();
  }
}
