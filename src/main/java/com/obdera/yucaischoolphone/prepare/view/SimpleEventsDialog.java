/*
 * Offers the same bottom sheet of teaching-event choices in a lighter form that takes only a
 * course id and the chosen-item ids, leaving the rest to public fields. Nothing is written to
 * preferences; onClick starts the chosen screen from the host activity and then dismisses. Vote,
 * brainstorm, test and group use request code 2000, and the activity and resource banks use 400.
 * Unlike CourseEventsDialog, the vote screen's prepare id comes from lessonTitle and the
 * random-ask screen's syllabus id comes from lessonId.
 */
package com.obdera.yucaischoolphone.prepare.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.util.ActivityLauncher;
import com.obdera.yucaischoolphone.course.entity.CourseItem;
import com.obdera.yucaischoolphone.exam.teacher.ui.NewSuitangceActivity;
import com.obdera.yucaischoolphone.golessons.ui.randomask.RandomAskAct1;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;
import com.obdera.yucaischoolphone.prepare.entity.SelectedResourceAction;
import com.obdera.yucaischoolphone.prepare.ui.AddBrainStromActivity;
import com.obdera.yucaischoolphone.prepare.ui.AddGroupActivity;
import com.obdera.yucaischoolphone.prepare.ui.AddVoteActivity;
import com.obdera.yucaischoolphone.prepare.ui.ResourceAndActionBankAct;

/**
 * 课程中*号事件选择
 */
public class SimpleEventsDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * Host activity; results of the launched screens return to its onActivityResult.
	 */
	public Activity activity;
	/** 投票 */
	private TextView voteTv;
	/** 头脑风暴 */
	private TextView brainstormTv;
	/** 测试 */
	private TextView testTv;
	/** 活动 */
	private TextView activitysTv;
	/** 资源 */
	private TextView resourseTv;
	/** 随机提问 */
	TextView sjtwTv;
	private TextView groupTv;

	String courseId;
	public String teacherId;
	public String className;
	public String allItemIds;// 已选择的所有素材和活动id
	/**
	 * courseCode, cwareId, cwareName, lessonId and lessonTitle are read only in onClick and left
	 * null by the constructor, so they must be assigned before use or the matching extras are
	 * null.
	 */
	public String courseCode;
	public String cwareId;
	public String cwareName;
	public String lessonId;
	public String lessonTitle;

	public SimpleEventsDialog(Activity context, int theme, String courseId,
			String allItemIds) {
		super(context, theme);
		this.activity = context;
		this.courseId = courseId;
		this.allItemIds = allItemIds;
	}

	@Override
	public void setContainerView() {
		// Inflates the second events layout, not the one CourseEventsDialog uses.
		setContentView(R.layout.dialog_events_choose2);
	}

	@Override
	public void initView() {
		Window win = getWindow();
		int displayWidth = win.getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = displayWidth;// 设置宽度
		win.setAttributes(lp);
		win.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
		win.setWindowAnimations(R.style.mystyle); // 添加动画
		initViews();
		setCanceledOnTouchOutside(true);
		sjtwTv = (TextView) findViewById(R.id.tv_sjtw);
		sjtwTv.setOnClickListener(this);
		sjtwTv.setVisibility(View.INVISIBLE);
		
	}

	private void initViews() {
		voteTv = (TextView) findViewById(R.id.vote_tv);
		brainstormTv = (TextView) findViewById(R.id.brainstorm_tv);
		testTv = (TextView) findViewById(R.id.test_tv);
		activitysTv = (TextView) findViewById(R.id.activitys_tv);
		resourseTv = (TextView) findViewById(R.id.resourse_tv);
		groupTv = (TextView) findViewById(R.id.group_tv);
		
		groupTv.setOnClickListener(this);
		voteTv.setOnClickListener(this);
		brainstormTv.setOnClickListener(this);
		testTv.setOnClickListener(this);
		activitysTv.setOnClickListener(this);
		resourseTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Shared by most branches; the test branch builds its own intent2 instead.
		Intent intent = null;
		switch (v.getId()) {
		// 投票
			case R.id.vote_tv :
				intent = new Intent(activity, AddVoteActivity.class);
				intent.putExtra("courseId", courseId);
				// prepareId is filled from lessonTitle, where the caller puts the lesson's prepare id.
				intent.putExtra("prepareId", lessonTitle);
				activity.startActivityForResult(intent, 2000);
			break;
			// 头脑风暴
			case R.id.brainstorm_tv :
				intent = new Intent(activity, AddBrainStromActivity.class);
				intent.putExtra("courseId", courseId);
				// The brainstorm screen receives the chapter name here rather than a class id.
				intent.putExtra("cwName", cwareName);
				activity.startActivityForResult(intent, 2000);
			break;
			// 测试
			case R.id.test_tv :
				    Intent intent2 = new Intent(activity, NewSuitangceActivity.class);
	                    CourseItem courseItem = new CourseItem();
	                    courseItem.setSubjectName(courseId);
	                    courseItem.setYearName("");
	                    // courseId rides in the CourseItem's subject name, with an empty year
	                    // name.
	                    intent2.putExtra("teacherCourseBean", courseItem);
	                    activity.startActivityForResult(intent2, 2000);
				break;
				// 分组
			case R.id.group_tv :
				intent = new Intent(activity, AddGroupActivity.class);	
				intent.putExtra("courseId", courseId);
				activity.startActivityForResult(intent,2000);
	
				break;
			case R.id.activitys_tv :// 活动
				intent = new Intent(activity,ResourceAndActionBankAct.class);
				intent.putExtra("bankType", "2");
				intent.putExtra("fromWhere", "0");
				// object is null when no items are chosen, because buildSelectedResources returns
				// null for a null or empty id string.
				intent.putExtra("object", buildSelectedResources());
				intent.putExtra("courseID",courseCode);// 课程id
				intent.putExtra("cwName",cwareName);
				intent.putExtra("cwareID",cwareId);//章节id
				activity.startActivityForResult(intent,400);
	
				this.dismiss();
				break;
			case R.id.resourse_tv :// 素材
				intent = new Intent(activity, ResourceAndActionBankAct.class);
				intent.putExtra("bankType", "1");
				intent.putExtra("fromWhere", "0");
				intent.putExtra("object", buildSelectedResources());
				intent.putExtra("courseID",courseCode);// 课程id
				intent.putExtra("cwName",cwareName);
				intent.putExtra("cwareID",cwareId);//章节id
				activity.startActivityForResult(intent,400);
	
				break;
			case R.id.tv_sjtw :
				intent = new Intent(activity, RandomAskAct1.class);
				intent.putExtra("SyllabusID", lessonId);
				intent.putExtra("CourseID", courseId);
				ActivityLauncher.start(intent);
	
				break;
			default :
			break;
		}
		// Reached after every branch, so any tap, even on an unlisted id, closes the dialog.
		SimpleEventsDialog.this.dismiss();
	}
	
	/**
	 * Returns null when allItemIds is null or empty, otherwise one chosen id per comma-separated
	 * piece: "12,15" gives 12 and 15, and trailing commas add nothing because split drops trailing
	 * empty strings.
	 */
	private SelectedResourceAction buildSelectedResources() {
		if(TextUtils.isEmpty(allItemIds))
			return null;
		SelectedResourceAction selectedResources = new SelectedResourceAction();
		String[] chosenIds = allItemIds.split(",");
		for (String chose : chosenIds) {
			selectedResources.addChoseItemId(chose);
		}
		return selectedResources;
	}
}
