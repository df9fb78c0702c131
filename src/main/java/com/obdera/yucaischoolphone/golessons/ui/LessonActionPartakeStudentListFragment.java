/*
 * Shows a scrolling list of students passed in through fragment arguments, one row each with
 * photo, name, class, grading labels and an optional coin count. A factory method packs the list
 * and an optional coin flag into the arguments bundle. onCreateView builds the RecyclerView, then
 * onStart reads the bundle back and attaches a fresh adapter. The adapter fills each row from a
 * Student and sends taps on either grading label to TeaPanFenActivity with the student's ID and
 * name.
 */
package com.obdera.yucaischoolphone.golessons.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.ui.TeaPanFenActivity;
import com.obdera.yucaischoolphone.golessons.entity.gson.Student;
import com.obdera.yucaischoolphone.golessons.widget.DividerItemDecoration;
import com.obdera.yucaischoolphone.score.view.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 活动参与学生列表界面
 */
public class LessonActionPartakeStudentListFragment extends BaseFragment{

    /**
     * Created in onCreateView and given its adapter in onStart, so onStart relies on the view
     * already existing.
     */
    private RecyclerView recyclerView;
    private ArrayList<Student> students;
    /**
     * Stays false unless the two-argument factory passed true; the adapter checks it for every
     * row.
     */
    private boolean showCoins;

    /**
     * 不显示金豆数量
     */
    public static LessonActionPartakeStudentListFragment newInstance(ArrayList<Student> dataSet) {
        // Leaves isShowCoins out of the bundle, so getBoolean in onStart falls back to false and
        // coin counts stay hidden.
        Bundle args = new Bundle();
        args.putSerializable("list", dataSet);
        LessonActionPartakeStudentListFragment fragment = new LessonActionPartakeStudentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     *  是否显示金豆数量
     */
    public static LessonActionPartakeStudentListFragment newInstance(ArrayList<Student> dataSet,boolean isShowCoins) {
        Bundle args = new Bundle();
        args.putSerializable("list", dataSet);
        args.putBoolean("isShowCoins",isShowCoins);
        LessonActionPartakeStudentListFragment fragment = new LessonActionPartakeStudentListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The layout's root must itself be a RecyclerView, because the inflated view is cast and
        // returned as the whole fragment view.
        recyclerView = (RecyclerView) layoutInflater.inflate(R.layout.fragment_student_list, container, false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(BaseApplication.appContext, LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(BaseApplication.appContext));
        return recyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The arguments are read again on each start, and a new adapter replaces any earlier one.
        students = (ArrayList<Student>) getArguments().getSerializable("list");
        showCoins = getArguments().getBoolean("isShowCoins",false);
        PartakeStudentAdapter adapter = new PartakeStudentAdapter(students);
        recyclerView.setAdapter(adapter);
    }

    private class PartakeStudentAdapter extends BaseQuickAdapter<Student, BaseViewHolder> {

        private PartakeStudentAdapter(ArrayList<Student> data){

            super(R.layout.item_student_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Student item) {
            convertStudent(helper, item);
        }

        protected void convertStudent(BaseViewHolder holder, final Student student) {

            ImageView iv_photo = (ImageView) holder.getView(R.id.iv_photo);
            // With an icon URL, Picasso loads it cropped to fit and shows def_nan while loading
            // and on error. Without one, any pending request for this recycled view is cancelled
            // first, so it cannot later replace the default image.
            if (!TextUtils.isEmpty(student.getIconurl())) {
                Picasso.with(mContext).load(student.getIconurl()).fit().centerCrop().placeholder(R.drawable
                        .def_nan).error(R.drawable.def_nan).into(iv_photo);
            } else {
                Picasso.with(mContext).cancelRequest(iv_photo);
                iv_photo.setImageResource(R.drawable.def_nan);
            }
            TextView name = (TextView) holder.getView(R.id.tv_user_name);
            // Falls back to the student number when the name is empty.
            if (StringUtils.isNotEmpty(student.getUsername())) {
                name.setText(student.getUsername());
            } else {
                name.setText(student.getUserNo());
            }
            TextView tvYiPaFen = (TextView) holder.getView(R.id.tv_user_yipanfen);
            TextView tvPanfen = (TextView) holder.getView(R.id.tv_user_panfen);

            // isGrade picks which grading label shows: 0 hides both, 1 shows tv_user_panfen and 2
            // shows tv_user_yipanfen. Any other value changes neither, so the row keeps the
            // visibility it had when it was last bound.
            if(student.getIsGrade() == 0){
                tvYiPaFen.setVisibility(View.GONE);
                tvPanfen.setVisibility(View.GONE);

            }else if(student.getIsGrade()==1){
                tvYiPaFen.setVisibility(View.GONE);
                tvPanfen.setVisibility(View.VISIBLE);
            }else if(student.getIsGrade()==2){
                tvYiPaFen.setVisibility(View.VISIBLE);
                tvPanfen.setVisibility(View.GONE);
            }

            // Both labels open the same grading screen with the same extras; only their visibility
            // differs.
            holder.getView(R.id.tv_user_panfen).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mIntent = new Intent(mContext, TeaPanFenActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sUserID", student.getUserID());//学生ID
                    bundle.putString("name", student.getUsername());//姓名
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                }
            });

            holder.getView(R.id.tv_user_yipanfen).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mIntent = new Intent(mContext, TeaPanFenActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sUserID", student.getUserID());//学生ID
                    bundle.putString("name", student.getUsername());//姓名
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                }
            });

            holder.setText(R.id.tv_class_name,student.getClassName());


            // All three must hold: a non-empty coin string, no "null" text inside it, and
            // showCoins. For example, "5" with showCoins true shows 获得5金豆, while "null" or
            // showCoins false hides the line.
            if(StringUtils.isNotEmpty(student.getGetCoins()) && !student.getGetCoins().contains("null")  && showCoins ) {
                holder.setVisible(R.id.tv_conis_num, true);
                holder.setText(R.id.tv_conis_num,"获得"+student.getGetCoins()+"金豆");
            } else {
                holder.setVisible(R.id.tv_conis_num, false);
            }//获得金豆数

        }
    }
}
