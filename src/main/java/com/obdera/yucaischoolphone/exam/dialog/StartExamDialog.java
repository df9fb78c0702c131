/*
 * Asks the student to confirm starting or resuming an exam paper. The constructor stores the
 * paper, a resume flag and a listener. setContainerView supplies the layout, and initView sizes
 * the window and binds the two buttons. Confirm passes the stored paper and flag back to the
 * listener and then closes the dialog; cancel only closes it.
 */
package com.obdera.yucaischoolphone.exam.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.entity.Paper;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;

/**
 * 开始考试/继续考试对话框
 */
public class StartExamDialog extends BaseDialog {

    private Paper paper;
    /**
     * Picks the confirm button's label and is handed back to the listener unchanged.
     */
    private boolean isContinue;
    OnStartExamListener listener;

    public StartExamDialog(Context context, int theme, Paper p, boolean isContinue, OnStartExamListener listener) {
        super(context, theme);
        this.paper = p;
        this.isContinue = isContinue;
        this.listener = listener;
    }

    @Override
    public void setContainerView() {
        setContentView(R.layout.view_homework_student_dialog);
    }

    @Override
    public void initView() {
        // The window fills the screen in both directions, so centring matters only if the layout
        // itself is smaller.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画
        bindViews();
        this.setCanceledOnTouchOutside(true); // 外部点击取消
    }

    private void bindViews() {
        // 对话框内部点击事件
        findViewById(R.id.sure_tv).setOnClickListener(clickListener);
        findViewById(R.id.cancel_tv).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.sure_tv)).setText(isContinue ? "继续考试" : "开始考试");
        ((TextView) findViewById(R.id.title)).setText("试卷只能做一次，请安排好时间。\n未做完前请勿提交，提交后不能再答！");
    }

    /**
     * One listener serves both buttons and dispatches on the view id; other ids do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sure_tv:
                    // The listener runs before dismiss. It must be non-null, because the
                    // constructor stores it without a check.
                    listener.onStartExam(paper, isContinue);
                    dismiss();
                    break;
                case R.id.cancel_tv:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public interface OnStartExamListener {
        void onStartExam(Paper paper, boolean isContinue);
    }
}
