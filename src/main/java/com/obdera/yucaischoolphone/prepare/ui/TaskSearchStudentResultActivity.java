/*
 * Lets the user open one task's answers by student name, either typed into a search box or picked
 * from a grid of names. The task id arrives as the "taskId" extra set by start. afterInit requests
 * the task's student join info for the current user id and task id, and only entries whose isJoin
 * is "1" fill a four-column RecyclerView. Searching, tapping a grid item or tapping its name view
 * all go through showStudentResult. That method hides the grid, shows the content frame and places
 * a single reused TaskResultListFragment in it.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.widget.DividerItemDecoration;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonTaskStudentInfoList;
import com.obdera.yucaischoolphone.prepare.ui.Fragment.TaskResultListFragment;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入学生姓名查询作答
 * */
public class TaskSearchStudentResultActivity extends BaseUIFragmentActivity {

    /**
     * Read from the intent in initViews; used both for the join-info request and when the result
     * fragment is first created.
     */
    private String taskId;
    private EditText searchEdit;
    private TextView searchButton;
    private FrameLayout contentFrame;
    private TextView closeButton;
    private LinearLayout submitStudentLayout;
    private RecyclerView studentRecyclerView;

    private StudentResultAdapter studentAdapter;
    /**
     * Created on the first showStudentResult with the task id and name; later calls only change
     * its student name, so this same instance is put into fl_content every time.
     */
    private TaskResultListFragment resultFragment;

    /**
     * The extra key "taskId" must match the key read in initViews, or the screen works with a null
     * task id.
     */
    public static void start(Context mContext, String taskId) {

        Intent intent = new Intent(mContext, TaskSearchStudentResultActivity.class);
        intent.putExtra("taskId", taskId);
        mContext.startActivity(intent);
    }


    @Override
    protected void initViews() {
        // The base title bar is hidden because this layout brings its own search bar and close
        // button.
        titleBar.getRootView().setVisibility(View.GONE);
        taskId = getIntent().getStringExtra("taskId");
    }

    @Override
    protected void initData() {
        super.initData();
        // initListeners dereferences these view fields, so they must be assigned before it runs.
        searchEdit = (EditText) findViewById(R.id.et_search_content);
        searchButton = (TextView) findViewById(R.id.tv_search);
        closeButton = (TextView) findViewById(R.id.tv_close);
        contentFrame = (FrameLayout) findViewById(R.id.fl_content);
        submitStudentLayout = (LinearLayout) findViewById(R.id.ll_submit_student);
        studentRecyclerView = (RecyclerView) findViewById(R.id.rlv_submit_student);
        studentRecyclerView.setItemAnimator(new DefaultItemAnimator());
        studentRecyclerView.addItemDecoration(new DividerItemDecoration(activity, 1, R.drawable.list_divider_ten_height));
        // The grid shows four student names per row.
        studentRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
    }

    @Override
    protected void initListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One touch listener serves the whole grid: a tap on an item and a tap on its name view
        // (registered in bindStudent) both open that entity's full name; long clicks do nothing.
        studentRecyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data, which holds only the joined students
                // kept by fetchStudents.
                GsonTaskStudentInfoList.StudentListEntity entity = (GsonTaskStudentInfoList.StudentListEntity) adapter.getData().get(position);
                showStudentResult(entity.getFullname());
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GsonTaskStudentInfoList.StudentListEntity entity = (GsonTaskStudentInfoList.StudentListEntity) adapter.getData().get(position);
                // Only the name view is handled; child clicks on any other id are ignored.
                switch (view.getId()) {

                    case R.id.tv_student_name:
                        showStudentResult(entity.getFullname());
                        break;
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length text is rejected with a toast; a text of spaces still passes
                // and is searched as typed.
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {

                    Toast.makeText(TaskSearchStudentResultActivity.this, "请输入学生姓名", Toast.LENGTH_SHORT).show();
                    return;
                }

                showStudentResult(searchEdit.getText().toString());

            }
        });
    }

    /**
     * Switches the screen from the name grid to the result list for the given name; the grid stays
     * hidden after the first search.
     */
    private void showStudentResult(String name) {
        submitStudentLayout.setVisibility(View.GONE);
        contentFrame.setVisibility(View.VISIBLE);
        if (resultFragment == null) {
            resultFragment = TaskResultListFragment.newInstance(taskId, name);
        } else {
            resultFragment.setStudentName(name);
        }

        // The same fragment instance is put back each time, so a new name reuses the fragment
        // created on the first call.
        replaceFragment(R.id.fl_content, resultFragment);
    }

    @Override
    protected void afterInit() {
        // PageExtra.getUid supplies the current user's id; the list is fetched once, after the
        // views and listeners exist.
        fetchStudents(PageExtra.getUid(), taskId);
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_task_search_student_answer, null);
    }

    /**
     * Each call builds a new adapter, which replaces any list shown before.
     */
    private void showStudentList(ArrayList<GsonTaskStudentInfoList.StudentListEntity> studentListEntities) {
        studentAdapter = new StudentResultAdapter(studentListEntities);
        studentRecyclerView.setAdapter(studentAdapter);
    }

    private void fetchStudents(String uid, String taskId) {


        HttpHelper.get(new ApiUrlBuilder().getTaskStudentJoinInfoUrl(uid, taskId), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {

                GsonUtils parser = new GsonUtils();
                GsonTaskStudentInfoList taskList = parser.fromJson(response, GsonTaskStudentInfoList.class);
                // If parsing fails or the code is not a success flag, the grid simply stays empty;
                // onError below also shows nothing.
                if (taskList != null && ActivityStateUtil.isFlagSet(taskList.getCode())) {


                    ArrayList<GsonTaskStudentInfoList.StudentListEntity> studentList = new ArrayList<>();

                    for (GsonTaskStudentInfoList.StudentListEntity entity : taskList.getStudentList()) {

                        // Filters to students who took part: for entries with isJoin "1", "0",
                        // "1", two names are shown.
                        if (entity.getIsJoin().equals("1")) {
                            studentList.add(entity);
                        }
                    }


                    showStudentList(studentList);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Binds each joined student's full name into the item layout of the grid.
     */
    class StudentResultAdapter extends BaseQuickAdapter<GsonTaskStudentInfoList.StudentListEntity, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder baseViewHolder, GsonTaskStudentInfoList.StudentListEntity studentListEntity) {
            bindStudent(baseViewHolder, studentListEntity);
        }

        public StudentResultAdapter(List<GsonTaskStudentInfoList.StudentListEntity> data) {
            super(R.layout.item_task_result_student_partke, data);

        }

        protected void bindStudent(BaseViewHolder baseViewHolder, GsonTaskStudentInfoList.StudentListEntity entity) {

            baseViewHolder.setText(R.id.tv_student_name, entity.getFullname());
            // Registering the name view as a child click target sends its taps to onItemChildClick
            // in initListeners.
            baseViewHolder.addOnClickListener(R.id.tv_student_name);

        }
    }
}
