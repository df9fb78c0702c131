/*
 * Wraps an AlertDialog that lists the given strings. A tap on one reports its position to the
 * listener, and the list then closes, as AlertDialog item lists do.
 */
package com.obdera.yucaischoolphone.golessons.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * 从一组选项中选一项的对话框，选中后回调选项索引
 */
public class TakeoutDialog {

    public interface OnTakeoutConfirmListener {
        void onConfirm(int index);
    }

    private final AlertDialog dialog;

    public TakeoutDialog(Context context, List<String> items, String title,
                         final OnTakeoutConfirmListener listener) {
        // The list is copied to an array here, so later changes to items are not shown.
        dialog = new AlertDialog.Builder(context).setTitle(title)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes into items, so the first string gives 0. listener is
                        // called without a null check.
                        listener.onConfirm(which);
                    }
                }).create();
    }

    public void show() {
        dialog.show();
    }
}
