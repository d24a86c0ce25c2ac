/*
 * Shows and hides one reusable ProgressDialog by posting the UI work to a Handler on the context's
 * main looper. This lets callers on any thread use it. showProgressDialog first requests a
 * dismiss, then posts the show.
 */
package com.s.core.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public class SProgressDialogHandler {
    private ProgressDialog progressDialog;

    private Context context;

    public SProgressDialogHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void showProgressDialog(final String message) {
        dismissProgressDialog();
        Handler uiHandler = new Handler(getContext().getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is built once and reused, with only the message changed on each show.
                // Because it cannot be cancelled by touch or back, only dismissProgressDialog
                // closes it.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getContext());
                }
                progressDialog.setMessage(message);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    public void dismissProgressDialog() {
        // The isShowing check runs on the calling thread. A show that is posted but has not yet
        // run therefore reads as not showing, and nothing is dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            Handler uiHandler = new Handler(getContext().getMainLooper());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.cancel();
                    progressDialog.dismiss();
                }
            });
        }
    }
}
