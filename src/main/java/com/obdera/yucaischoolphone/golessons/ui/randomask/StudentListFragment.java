/*
 * Shows a selectable student list whose taps go to an OnStudentSelectedListener instead of closing
 * the activity. newInstance stores the list and the gold-bean flag in the arguments, and
 * onActivityCreated reads both and builds the adapter. The adapter binds name, class, photo and an
 * optional bean count for each row. The host must set the listener before a tap, or the tap is
 * ignored.
 */
package com.obdera.yucaischoolphone.golessons.ui.randomask;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.entity.gson.Student;
import com.obdera.yucaischoolphone.golessons.widget.DividerItemDecoration;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;
import com.obdera.yucaischoolphone.score.view.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 可选择的学生列表
 */

public class StudentListFragment extends BaseFragment {
    public boolean showCoins;
    private ArrayList<Student> students;

    private RecyclerView recyclerView;

    /**
     * Receives the tapped student, and when it is null taps do nothing. It can be set directly or
     * through setOnStudentSelectedListener.
     */
    public OnStudentSelectedListener listener;




    public static StudentListFragment newInstance(ArrayList<Student> students, boolean showGoldBean) {
        Bundle args = new Bundle();
        args.putSerializable("list", students);
        // The flag is stored under the same key that onActivityCreated reads, so passing true for
        // showGoldBean makes the bean label visible in every row.
        args.putBoolean("isShowCoins", showGoldBean);
        StudentListFragment fragment = new StudentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        recyclerView = (RecyclerView) layoutInflater.inflate(R.layout.fragment_student_list, container, false);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(BaseApplication.appContext, LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(BaseApplication.appContext));
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Defaults to false when the key is absent, which hides the bean label.
        showCoins = args.getBoolean("isShowCoins", false);
        students = (ArrayList<Student>) args.getSerializable("list");
        StudentListAdapter adapter = new StudentListAdapter(students);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    class StudentListAdapter extends BaseQuickAdapter {

        public StudentListAdapter(ArrayList<Student> students) {
            super(R.layout.item_student_list_vote_ask, students);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (Student) item);
        }

        protected void bindItem(BaseViewHolder holder, final Student student) {
            holder
                    .setText(R.id.tv_user_name, TextUtils.isEmpty(student.getFullname()) ? student.getUsername() : student.getFullname())
                    .setText(R.id.tv_class_name, student.getClassName());
            CircleImageView imageView = (CircleImageView) holder.getView(R.id.iv_photo);
            if (!TextUtils.isEmpty(student.getIconurl())) {
                Picasso.with(mContext).load(student.getIconurl()).fit().centerCrop().placeholder(R.drawable.def_nan).error(R.drawable.def_nan).into(imageView);
            } else {
                // With no URL the default image is set explicitly, since a recycled row view may
                // still hold an earlier student's photo.
                imageView.setImageResource(R.drawable.def_nan);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read when the tap happens, so one set after the rows were
                    // bound still receives taps.
                    if (listener != null)
                        listener.onStudentSelected(student);
                }
            });
            //显示是否显示金豆
            TextView tv_conis_num = (TextView) holder.getView(R.id.tv_conis_num);
            if (showCoins) {
                tv_conis_num.setVisibility(View.VISIBLE);
                // The count is shown only when the value is non-empty and not the literal string
                // "null"; otherwise the text is cleared.
                if (StringUtils.isNotEmpty(student.getGetCoins()) && !"null".equals(student.getGetCoins())) {
                    tv_conis_num.setText(student.getGetCoins() + "金豆");
                } else {
                    tv_conis_num.setText("");
                }
            } else {
                // GONE removes the label from the row layout entirely rather than leaving an empty
                // gap.
                tv_conis_num.setVisibility(View.GONE);
            }

        }
    }

    public void setOnStudentSelectedListener(OnStudentSelectedListener listener){
        this.listener=listener;
    }

    /**
     * Callback for a tapped row; it receives the Student object that row was bound to.
     */
    public interface OnStudentSelectedListener {
        void onStudentSelected(Student student);
    }
}
