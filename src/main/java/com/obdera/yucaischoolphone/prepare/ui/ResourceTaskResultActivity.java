/*
 * Shows the student answers to one task in a fragment, with a search bar that opens a student
 * search and a title-bar button that opens participation details. Everything works from the task
 * passed in under "taskDetail", and a marking result sent back updates that task and refreshes the
 * list.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonMyTaskList;
import com.obdera.yucaischoolphone.prepare.ui.Fragment.TaskResultListFragment;

/**
 * 任务的学生回答列表，右上角进入参与情况
 */
public class ResourceTaskResultActivity extends BaseUIFragmentActivity {
	private FrameLayout searchLayout;
	private FrameLayout contentLayout;

	private GsonMyTaskList.TaskListEntity taskDetail;
	private String dailyTaskId;
	private String courseId;

	@Override
	protected View createContentView() {
		return View.inflate(this, R.layout.act_resource_task_result, null);
	}

	@Override
	protected void initViews() {
		titleBar.setTitle("学生回答");
		titleBar.getRightView().setText("参与情况");

		// "taskDetail" is required, because its id and course are read straight away.
		taskDetail = (GsonMyTaskList.TaskListEntity) getIntent().getSerializableExtra("taskDetail");
		dailyTaskId = taskDetail.getDailyTaskID();
		courseId = taskDetail.getCourseID();
	}

	@Override
	protected void initData() {
		super.initData();
		searchLayout = (FrameLayout) findViewById(R.id.fl_search);
		contentLayout = (FrameLayout) findViewById(R.id.fl_content);
	}

	@Override
	protected void initListeners() {
		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TaskSearchStudentResultActivity.start(activity, dailyTaskId);
			}
		});
	}

	@Override
	protected void afterInit() {
		replaceFragment(R.id.fl_content, TaskResultListFragment.newInstance(dailyTaskId, taskDetail));
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	@Override
	protected void onRightClick() {
		super.onRightClick();
		// A task whose status is "0" opens participation with mode 3. Any other status uses mode
		// 1.
		LessonActionPartakeStudentAct.startForTask(this, dailyTaskId,
				courseId, "3", "0".equals(taskDetail.getCurStatus()) ? 3 : 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a screen started with code 200 reports isMarked, the local task is flagged as
		// scored. Any result with data then posts a refresh event for the answer list.
		if (requestCode == 200 && data != null) {
			if (data.getBooleanExtra("isMarked", false)) {
				taskDetail.setIsScore("1");
			}
			EventBusHelper.post("", "eventbus_tag_refresh_task_result");
		}
	}

}
