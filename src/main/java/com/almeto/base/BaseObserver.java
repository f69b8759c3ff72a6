/*
 * Adapts an RxJava Observer so a subclass-supplied dialog is shown when the subscription starts
 * and hidden on completion or error, and every error reaches the subclass as an
 * ExceptionHandle.ResponeThrowable. onCancel disposes the Disposable saved in onSubscribe, and
 * does nothing before subscription or once it is already disposed.
 */
package com.almeto.base;

import android.content.Context;

import com.almeto.exception.APIException;
import com.almeto.exception.ExceptionHandle;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public abstract class BaseObserver<T> implements Observer<T> {
    private Disposable disposable;
    private Context context;

    public BaseObserver(Context context) {
        this.context = context;
    }

    public void onCancel() {
        if (disposable == null) {
            return;
        }
        if (!disposable.isDisposed())
            disposable.dispose();
    }

    protected abstract void showDialog();

    protected abstract void hideDialog();

    @Override
    public void onComplete() {
        hideDialog();
    }

    @Override
    public void onError(Throwable e) {
        hideDialog();
        // A ResponeThrowable passes through unchanged, an APIException is converted by
        // handleException, and anything else is wrapped with the UNKNOWN code.
        if (e instanceof ExceptionHandle.ResponeThrowable) {
            onError((ExceptionHandle.ResponeThrowable) e);
        } else if (e instanceof APIException) {
            onError(ExceptionHandle.handleException(e));
        } else {
            onError(new ExceptionHandle.ResponeThrowable(e, ExceptionHandle.UNKNOWN));
        }
    }

    public abstract void onError(ExceptionHandle.ResponeThrowable responeThrowable);

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
        showDialog();
    }
}
