/*
 * Shows a full-window dialog telling the student how many gold beans the teacher awarded, taken
 * from the "coinsNum" Intent extra. Its single button only closes the dialog.
 */
package com.obdera.yucaischoolphone.golessons.ui.randomask;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

/**
 * 答对收到金豆数量的对话框
 */
public class AnswerResultDialogActivity extends Activity {
    private TextView coinsTextView;
    private Button coinsButton;
    private String coinsNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_answer_result);
       Window window= this.getWindow();
        // Called after setContentView, this stretches the dialog window to fill the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coinsNum = getIntent().getStringExtra("coinsNum");

        //金豆数量
        coinsTextView = (TextView) findViewById(R.id.tv_coins_num);
        //领取金豆按钮
        coinsButton = (Button) findViewById(R.id.btn_get_coins);


        // For example, a coinsNum of "5" gives "老师奖励你5个金豆". A missing extra gives "老师奖励你null个金豆",
        // because String.format prints null as "null".
        String text = String.format("老师奖励你%s个金豆",coinsNum);
        coinsTextView.setText(text);

        coinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
