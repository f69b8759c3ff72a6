/*
 * Screen with title and content text fields, whose toolbar shows the bound title string while the
 * toolbar's own back control is hidden and the tv_back view closes the activity instead. The
 * layout id, view fields and title string come from IWantSayActivity_ViewBinding, and initLogic
 * gives both fields an editor-action handler.
 */
package com.almeto.lps_client_patriarch;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.almeto.base.activity.BaseActivity;

/**
 * 有事要说
 */

public class IWantSayActivity extends BaseActivity {

    @BindString(R.string.patriarch_i_want_to_say)
    public String title;

    @BindView(R.id.patriarch_iwantsay_et_title)
    public EditText et_title;

    @BindView(R.id.patriarch_iwantsay_et_content)
    public EditText et_content;

    @BindView(R.id.patriarch_iwantsay_btn_问题咨询)
    public Button btn_question;

    @Override
    public int getLayoutId() {
        return R.layout.patriarch_i_want_say;
    }

    @Override
    public void getBundle(Bundle bundle) {

    }

    @Override
    public void initData() {
        setStatusTranslation();

        setToolbarTitle(title);
        // The base toolbar back control is hidden; the tv_back click handler back() takes its
        // place.
        setToolbarBack(View.GONE);
    }

    @Override
    public void initLogic() {
        initEditorActions();
    }


    @OnClick(R.id.tv_back)
    public void back() {
        finish();
    }

    private void initEditorActions() {
        // Each field gets its own EditorAction instance, so no listener object is shared between
        // the two.
        et_title.setOnEditorActionListener(new EditorAction());
        et_content.setOnEditorActionListener(new EditorAction());
    }

}
