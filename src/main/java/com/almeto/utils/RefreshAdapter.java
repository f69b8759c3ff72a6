/*
 * Extends a_2 with one optional listener, called each time k() runs, after the superclass's own
 * k().
 */
package com.almeto.utils;

import android.app.Activity;

import java.util.List;

public class RefreshAdapter<T> extends b.a.a.a.a_2<T> {

    private OnDataChangedListener callback;

    public RefreshAdapter(Activity activity, List<T> list) {
        super(activity, list);
    }

    public void setOnDataChangedListener(OnDataChangedListener callback) {
        this.callback = callback;
    }

    @Override
    protected void k() {
        super.k();
        // With no listener set, k() behaves exactly as in a_2.
        if(null != this.callback) {
            this.callback.onDataChanged();
        }
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
