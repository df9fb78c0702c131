/*
 * Shows a two-row list that asks whether answers are shown after submission. Tapping a row reports
 * true for the first row and false for the second, marks that row selected, and dismisses the
 * dialog. The constructor builds the view, hooks up the click listener and creates the adapter in
 * that order, since refreshAdapter needs listView. The back key reports onCancel before normal
 * back handling.
 */
package com.obdera.yucaischoolphone.exam.teacher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.widget.CustomDialog;
import com.obdera.yucaischoolphone.R;

/**
 * 选择答案dialog
 */
@SuppressLint("ViewHolder")
public class ShowAnswerDialog extends CustomDialog implements AdapterView.OnItemClickListener {
    private Context context;
    private ListView listView;
    private boolean[] flags=new boolean[]{false,false};
    /**
     * 当前选中的下标
     */
    private int selectedIndex=0;

    private AnswerOptionListener listener;

    public void setListener(AnswerOptionListener listener){
        this.listener=listener;
    }


    /**
     * The first call creates and attaches the adapter. Later calls only redraw the rows, so the
     * highlight follows selectedIndex.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new OptionAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void bindListeners(){
        listView.setOnItemClickListener(this);
    }

    private OptionAdapter adapter;

    public ShowAnswerDialog(Context context) {
        super(context);
        this.context = context;

        initView();
        bindListeners();
        refreshAdapter();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.answer_dialog, null);
        listView = (ListView) view.findViewById(R.id.lv_class_list);
        listView.setDividerHeight(0);
        setContentView(view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getView tags every row with its check icon, so rows from this adapter pass the check.
        ImageView tag = (ImageView) view.getTag();
        if (tag != null) {
            if (listener!=null){
                // Row 0 means answers are shown, and row 1 means they are not.
                if (position == 0) {
                    listener.onSelect(true);
                } else {
                    listener.onSelect(false);
                }
            }
            // Rows are redrawn before dismiss, so reopening this instance shows the last choice as
            // selected. The first row starts selected.
            selectedIndex=position;

            refreshAdapter();
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The listener is optional. With one set, it hears about the cancel before the dialog
        // closes.
        if (listener!=null){
            listener.onCancel();
        }
        super.onBackPressed();
    }


    public interface AnswerOptionListener {
        void onSelect(boolean showAnswer);

        void onCancel();
    }


    class OptionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Fixed at two rows, which matches the two label cases in getView.
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View root = View.inflate(context, R.layout.class_dialog_item, null);
            TextView tvClassItem = (TextView) root.findViewById(R.id.tv_class_name);
            ImageView ivFlag = (ImageView) root.findViewById(R.id.iv_checked);

            switch (position) {
                case 0:
                    tvClassItem.setText("提交后显示答案");
                    break;
                case 1:
                    tvClassItem.setText("提交后不显示答案");
                    break;
            }

            // The selected row gets the highlight text color and the checked icon; the other row
            // gets the default color and the unchecked icon.
            if (selectedIndex==position){
                tvClassItem.setTextColor(0xff6eca40);
                ivFlag.setImageResource(R.drawable.list_btn_checkbox_selected);
            }else{
                tvClassItem.setTextColor(0xff333333);
                ivFlag.setImageResource(R.drawable.list_btn_checkbox_unselected);
            }

            root.setTag(ivFlag);
            return root;
        }
    }

}
