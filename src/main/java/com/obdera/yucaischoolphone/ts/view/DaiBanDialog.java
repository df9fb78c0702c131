/*
 * Shows a full-width notice dialog centered on screen that the back key and outside taps cannot
 * close; the only way out is tapping the tv_know view, which dismisses it.
 */
package com.obdera.yucaischoolphone.ts.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

public class DaiBanDialog extends Dialog {
    private TextView tvKnow;
    public DaiBanDialog(Activity activity) {
        // The activity is only handed to Dialog together with the shared commonDialogStyle theme;
        // nothing from it is kept in a field.
        super(activity, R.style.commonDialogStyle);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_daiban);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        tvKnow = (TextView) findViewById(R.id.tv_know);
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaiBanDialog.this.dismiss();
            }
        });
    }
}
