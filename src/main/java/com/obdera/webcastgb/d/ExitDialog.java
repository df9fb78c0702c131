/*
 * Wraps an AlertDialog with a confirm button that calls the ExitDialogListener and a cancel button
 * that only closes it; the setters pass message and cancel behaviour straight to the dialog.
 */
package com.obdera.webcastgb.d;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Asks before leaving a live room; onConfirm runs on "确定".
 */
public class ExitDialog {
    private final AlertDialog dialog;
    private ExitDialogListener listener;

    public ExitDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The listener is read at click time, so setListener may come after
                        // construction; with none set the button only closes the dialog.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }

    /** anchor is the screen the dialog belongs to. */
    public void show(View anchor) {
        dialog.show();
    }

    public interface ExitDialogListener {
        void onConfirm();
    }
}
