/*
 * Lets the user pick a month from a BillPickerView filled with 1月 to 12月 and passes the choice to
 * a listener on confirm. The picker writes selectedMonth only when its wheel settles. Confirm
 * dismisses and then reports that value; cancel only dismisses.
 */
package com.obdera.yucaischoolphone.bill.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 月份选择
 */
public class MonthPickerDialog extends Dialog {
    private Context context;
    private MonthSelectListener listener;
    private BillPickerView pickerView;
    private TextView cancelButton, confirmButton;
    private List<String> months = null;
    /**
     * Matches the picker's starting entry: setData on the 12 months selects index 6, which is
     * "7月", so confirming without scrolling reports the month on screen.
     */
    private String selectedMonth = "7月";

    public MonthPickerDialog(Context context,
                             MonthSelectListener onconfim) {
        super(context, R.style.commonDialogStyle);
        this.context = context;
        this.listener = onconfim;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_month);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // With cancelling turned off, the back key does not close the dialog; only the two buttons
        // do.
        setCancelable(false);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pickerView = (BillPickerView) findViewById(R.id.pickview);
        confirmButton = (TextView) findViewById(R.id.tv_confim);
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MonthPickerDialog.this.dismiss();
            }
        });

        months = new ArrayList<String>();
        for (int i = 1; i < 13; i++) {
            months.add(i + "月");
        }
        pickerView.setData(this.months);
        pickerView.setOnSelectListener(new BillPickerView.OnItemSelectListener() {
            @Override
            public void onItemSelected(String item) {
                // This runs only after a drag has settled, so confirming during a scroll reports
                // the last settled month.
                selectedMonth = item;
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MonthPickerDialog.this.dismiss();
                listener.onMonthSelected(selectedMonth);
            }
        });
    }

    public interface MonthSelectListener {
        void onMonthSelected(String month);
    }
}
