/*
 * Shows and hides three app-wide dialog kinds: a progress dialog, an image dialog with a spinning
 * icon, and a loading dialog, each held in one static field. showDialog picks a kind by type code,
 * and any unknown code falls back to the loading dialog. dismissAll closes and clears whatever is
 * showing.
 */
package com.almeto.ui.b;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.almeto.lps_client_patriarch.R;

/**
 * Each dialog kind is cached in a static field. The context that first builds it stays with it,
 * and later calls reuse that instance until dismissAll clears the field (the loading dialog only
 * while it is showing).
 */
public class DialogUtils {

    public static final int DIALOG_TYPE_PROGRESS = 0;
    public static final int DIALOG_TYPE_IMAGE = 1;
    public static final int DIALOG_TYPE_LOADING = 2;

    private static ProgressDialog2 progressDialog;
    private static ImageDialog imageDialog;
    private static LoadingDialog loadingDialog;

    public static void showDialog(Context context, int type, String msg) {
        // -1 gives DIALOG_TYPE_IMAGE its default drawable.
        showDialog(context, type, msg, -1);
    }

    /**
     * The context is cast to Activity before any type check, so it must be an Activity; a
     * finishing activity shows nothing. A drawable id other than -1 is resolved with
     * getResources().getDrawable and passed only to the image dialog, and the other types ignore
     * it.
     */
    public static void showDialog(Context context, int type, String msg, int drawable) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        if (context == null) {
            return;
        }
        switch (type) {
            case DIALOG_TYPE_PROGRESS:
                showProgressDialog(context, msg);
                break;
            case DIALOG_TYPE_IMAGE:
                showImageDialog(context, msg, drawable == -1 ? null : context.getResources().getDrawable(drawable));
                break;
            case DIALOG_TYPE_LOADING:
                showLoadingDialog(context, msg);
                break;
            default:
                showLoadingDialog(context, msg);
                break;
        }
    }

    /**
     * The message, which defaults to the loading string when null or empty, is used only when the
     * dialog is first built; a cached dialog keeps its old text. Contexts that are not an Activity
     * are ignored. Exceptions from show() are printed and swallowed.
     */
    public static void showProgressDialog(Context context, String message) {
        if (context instanceof Activity) {
            if (progressDialog == null) {
                if (message == null || message.equals("")) message = context.getString(R.string.loading);
                progressDialog = new ProgressDialog2(context, message);
            }
            // This is set before show(). ProgressDialog2.onCreate sets cancelable to true during
            // the first show, so only later shows stay non-cancelable.
            progressDialog.setCancelable(false);

            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showLoadingDialog(Context context) {
        showDialog(context, DIALOG_TYPE_LOADING, null);
    }

    public static void showLoadingDialog(Context context, String msg) {
        if (context instanceof Activity) {
            // Unlike the other kinds, this one is cancelable and updates its message on each call
            // when the text is not empty. One no longer showing, e.g. cancelled with Back, is built
            // again for this context.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = new LoadingDialog(context);
            }
            loadingDialog.setCancelable(true);
            // A null or empty msg keeps the text the dialog already has, or the layout's default
            // text for a newly built one.
            if (msg != null && !msg.equals(""))
                loadingDialog.setMessage(msg);
            loadingDialog.show();
        }
    }

    /**
     * Unlike the progress and loading paths, these overloads do not check for an Activity, and
     * exceptions from show() are dropped silently. As with the progress dialog, the message and
     * drawable are used only when the field is null.
     */
    public static void showImageDialog(Context context) {
        if (imageDialog == null) {
            imageDialog = new ImageDialog(context, context.getResources().getString(R.string.loading));
        }
        imageDialog.setCancelable(false);
        try {
            imageDialog.show();
        } catch (Exception e) {

        }
    }


    public static void showImageDialog(Context context, String msg) {
        if (imageDialog == null) {
            imageDialog = new ImageDialog(context, msg);
        }
        imageDialog.setCancelable(false);
        try {
            imageDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * msg here is a string resource id, resolved through the context.
     */
    public static void showImageDialog(Context context, int msg, Drawable drawable) {
        if (imageDialog == null) {
            imageDialog = new ImageDialog(context, context.getResources().getString(msg), drawable);
        }
        imageDialog.setCancelable(false);
        try {
            imageDialog.show();
        } catch (Exception e) {

        }
    }

    public static void showImageDialog(Context context, Drawable drawable) {
        if (imageDialog == null) {
            imageDialog = new ImageDialog(context, context.getResources().getString(R.string.loading), drawable);
        }
        imageDialog.setCancelable(false);
        try {
            imageDialog.show();
        } catch (Exception e) {

        }
    }

    public static void showImageDialog(Context context, String msg, Drawable drawable) {
        if (imageDialog == null) {
            imageDialog = new ImageDialog(context, msg, drawable);
        }
        imageDialog.setCancelable(false);
        try {
            imageDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Checks only the progress dialog; an image or loading dialog on screen still gives false.
     */
    public static boolean isDialogShowing() {
        if (progressDialog != null
                && progressDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * A field is cleared only if its dialog was showing; a hidden progress or image dialog stays
     * cached and is reused.
     */
    public static void dismissAll() {
        if (progressDialog != null
                && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            progressDialog = null;
        }
        if (imageDialog != null
                && imageDialog.isShowing()) {
            try {
                imageDialog.dismiss();
            } catch (Exception e) {
            }
            imageDialog = null;
        }
        // This dismiss is not wrapped in try, so an exception from it reaches the caller.
        if (loadingDialog != null
                && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
