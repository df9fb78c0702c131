/*
 * Tells the user that lesson information is out of sync and sends them back to the main screen.
 * onResume shows a dialog with a single confirm button, and Back presses are swallowed by the
 * dialog's key listener and by onKeyDown. Confirming starts MainActivity, dismisses the dialog and
 * finishes this activity two seconds later.
 */
package com.obdera.yucaischoolphone.golessons.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.phone.ui.MainActivity;

/**
 * 信息未同步时提示重新进入“上课”模块
 */
public class SocketCloseAct extends Activity {

    private ExitDialog syncErrorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_socket_close);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; a new dialog is built only when none is showing.
        if (syncErrorDialog == null || !syncErrorDialog.isShowing()) {
            showSyncErrorDialog();
        }
    }

    /**
     * Builds, shows and records a new ExitDialog, so onResume can tell whether one is already
     * showing.
     */
    public void showSyncErrorDialog() {
        final ExitDialog dialog = new ExitDialog(this);
        syncErrorDialog = dialog;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first Back event (repeat count 0) is swallowed; held repeats fall
                // through to the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    //do nothing
                    return true;
                } else {
                    return false;
                }
            }
        });
        dialog.show();

        final ExitDialog.ContentView cv = dialog.getContentView();
        cv.messageView.setText("信息未同步，请重新进入“上课”模块");
        cv.exitButton.setText("确定");
        cv.cancelButton.setVisibility(View.GONE);

        dialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main = new Intent(SocketCloseAct.this, MainActivity.class);
                // CLEAR_TOP removes the activities above an existing MainActivity in its task.
                main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SocketCloseAct.this.startActivity(main);
                dialog.dismiss();

                // finish runs 2000 ms after MainActivity is started.
                new Handler()
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SocketCloseAct.this.finish();
                            }
                        }, 2000);
            }
        });

        // Cancelable is switched back on only after the dialog is shown and wired.
        dialog.setCancelable(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
