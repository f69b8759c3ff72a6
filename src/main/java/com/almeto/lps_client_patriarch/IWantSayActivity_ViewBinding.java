/*
 * Connects an IWantSayActivity to its inflated layout. The constructor fills the activity's three
 * view fields, hooks the tv_back view to back() and loads the title string, and unbind undoes the
 * view and listener work. Each required lookup throws if its id is absent or of the wrong type, so
 * the layout must contain every bound id.
 */
package com.almeto.lps_client_patriarch;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.almeto.base.activity.BaseActivity_ViewBinding;

public class IWantSayActivity_ViewBinding extends BaseActivity_ViewBinding {

    private IWantSayActivity target;
    /**
     * Kept so unbind can detach the click listener from the same view it was set on.
     */
    private View backView;

    public IWantSayActivity_ViewBinding(IWantSayActivity target, View source) {
        super(target, source);
        this.target = target;

        target.et_title = Utils.findRequiredViewAsType(source, R.id.patriarch_iwantsay_et_title, "field 'et_title'", EditText.class);
        target.et_content = Utils.findRequiredViewAsType(source, R.id.patriarch_iwantsay_et_content, "field 'et_content'", EditText.class);
        target.btn_question = Utils.findRequiredViewAsType(source, R.id.patriarch_iwantsay_btn_问题咨询, "field 'btn_question'", Button.class);

        View view = Utils.findRequiredView(source, R.id.tv_back, "method 'back'");
        backView = view;
        // The debouncing listener collapses rapid repeated taps, so back() is not run twice for
        // one burst of clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });

        Context context = source.getContext();
        Resources resources = context.getResources();
        target.title = resources.getString(R.string.patriarch_i_want_to_say);
    }

    @Override
    public void unbind() {
        IWantSayActivity target = this.target;
        // A second unbind fails here because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_title = null;
        target.et_content = null;
        target.btn_question = null;

        backView.setOnClickListener(null);
        backView = null;
        super.unbind();
    }
}
