/*
 * Lets a teacher publish an exam paper: pick classes, start and end times, a duration in minutes,
 * and whether answers are shown. A paper with openStatus 0 or 1 gets a first publish, with a class
 * list and an editable start time. Any other status only changes the times, using the previous
 * start, end and limit as defaults. The duration field, the two date pickers and the end-time
 * label keep each other in step through the listeners set up in initData and initPickers. "Save"
 * calls the presenter's verifyCode. "Send" validates the input, asks for confirmation, then builds
 * a new presenter with all the fields and calls either onLoadSuccess or publishPaper. The
 * presenter answers through the SendPaperView callbacks at the end of the class.
 */
package com.obdera.yucaischoolphone.exam.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.entity.ExamTeaObj;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;
import com.obdera.yucaischoolphone.prepare.view.DateSelectDialog;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.lesson.DrawableHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 选择班级，考试界面
 * 
 * 
 */
public class SendPaperActivity extends BaseUIFragmentActivity implements
		ExamSendContract.SendPaperView {

	private TextView topText, midText;
	private LinearLayout classListLayout;
	private LinearLayout sendTimeLayout;
	private LinearLayout endTimeLayout;
	private TextView startTimeView;
	private TextView endTimeView;
	private TextView allCheckView;
	private TextView giveUpView, sendView;
	private EditText paperNameEdit;
	private CheckBox showAnswerBox;
	private EditText minuteEdit;
	private LinearLayout classLayout;
	private ImageView startIconView;
	ExamSendContract.SendPaperPresenter sendPresenter;
	private boolean isNormalSend;// 是否为正常发布(即从来没有发布过)
	/** 是否显示答案 */
	private String showAnswer;
	private String paperId;
	String sendTime = null;
	List<LessonListBean.LessonDetail.ClassDetail> classDetails = new ArrayList<>();
	private ArrayList<String> selectedClassIds = new ArrayList<>();// 选中的ID

	private DateSelectDialog startPicker, endPicker;// 开始时间,结束时间选择器
	private String currentTime;// 当前时间

	private ExamTeaObj paper;

	public static void start(Context context, ExamTeaObj paper) {
		Intent intent = new Intent(context, SendPaperActivity.class);
		intent.putExtra("paramsBean", paper);
		context.startActivity(intent);
	}

	@Override
	protected View createContentView() {
		View view = View.inflate(this, R.layout.act_exam_send, null);
		return view;
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	@Override
	protected void initViews() {
		titleBar.setTitle("发布试卷");
		showAnswerBox = (CheckBox) findViewById(R.id.cb_sendpaper_look);
		// The intent must carry an ExamTeaObj under "paramsBean", as start supplies. A null paper
		// fails on the next line.
		paper = (ExamTeaObj) getIntent().getSerializableExtra("paramsBean");
		paperId = paper.getPaperID() + "";
		// Status 0 or 1 means the paper was never published, so every other status takes the
		// re-publish path.
		if (paper.getOpenStatus() == 0 || paper.getOpenStatus() == 1) {
			isNormalSend = true;
		} else {
			isNormalSend = false;
		}
		// 0 或者 1:之前没发布过
		String classList = AppPreferences.getInstance().readString("classList",
				null);
		if (classList != null) {
			// Every class the teacher can choose comes from the "classList" preference, stored as
			// JSON and parsed with fastjson into ClassDetail objects.
			classDetails = com.alibaba.fastjson.JSON
					.parseObject(classList,
							new com.alibaba.fastjson.TypeReference<List<LessonListBean.LessonDetail.ClassDetail>>() {
							}, new com.alibaba.fastjson.parser.Feature[0]);
		}
		if (paper.getClassList() != null && paper.getClassList().size() > 0) {
			// Classes the paper already belongs to start out selected. Ids are kept as decimal
			// strings so they match the classID+"" strings used everywhere else.
			for (int i = 0; i < paper.getClassList().size(); i++) {
				ExamTeaObj.ClassListBean classListBean = paper.getClassList()
						.get(i);
				selectedClassIds.add(classListBean.getClassID() + "");
			}
		}
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initData() {
		super.initData();
		paperNameEdit = (EditText) findViewById(R.id.tv_buswork);
		startTimeView = (TextView) findViewById(R.id.tv_send_time);
		giveUpView = (TextView) findViewById(R.id.tv_give_up);
		sendView = (TextView) findViewById(R.id.tv_send);
		sendView.setOnClickListener(this);
		giveUpView.setOnClickListener(this);
		endTimeView = (TextView) findViewById(R.id.tv_end_time);
		allCheckView = (TextView) findViewById(R.id.tv_all_check);
		// classDetails is filled only when the "classList" preference exists; otherwise it stays
		// empty.
		if (classDetails.size() == selectedClassIds.size()) {
			// When the counts are equal (for example 3 cached classes and 3 selected ids), the
			// all-check view gets list_btn_checkbox_unselected. Otherwise it gets
			// list_btn_checkbox_selected. Each selection icon in this class follows that same
			// drawable pairing.
			DrawableHelper.setCompoundDrawable(this, allCheckView,
					R.drawable.list_btn_checkbox_unselected);
		} else {
			DrawableHelper.setCompoundDrawable(this, allCheckView,
					R.drawable.list_btn_checkbox_selected);
		}

		// This first presenter has empty class, time and minute arguments, and showAnswer is still
		// null at this point. It serves verifyCode and onDestroy until showConfirmDialog replaces
		// it.
		sendPresenter = new SendPaperPresenterImpl(this, activity, "", "", "",
				"", paperId, showAnswer);

		minuteEdit = (EditText) findViewById(R.id.et_examsend_minute);
		topText = (TextView) findViewById(R.id.tv_exam_top_text);
		midText = (TextView) findViewById(R.id.tv_exam_mid_text);
		startIconView = (ImageView) findViewById(R.id.iv_send_kaishi);
		classLayout = (LinearLayout) findViewById(R.id.line_exam_class);
		minuteEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String startTime;
				// A start label still reading "立即发布" (publish now) means the start is the current
				// minute, formatted the same way as picker values.
				if ("立即发布".equals(startTimeView.getText())) {
					SimpleDateFormat dfs = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm", Locale.CHINA);
					startTime = dfs.format(new Date());
				} else {
					startTime = startTimeView.getText().toString();
				}
				// An empty or "0" duration makes the end time equal the start. Any other digits
				// add that many minutes, so typing 90 shows the start plus 90 minutes.
				if ("0".equals(s.toString()) || "".equals(s.toString())) {// 时间+0,还是开始时间
					endTimeView.setText(startTime);
				} else {
					endTimeView.setText(PrepareUtil.addMinutesToTime(
							startTime, Integer.parseInt(s.toString())));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		classListLayout = (LinearLayout) findViewById(R.id.ll_class_list);
		sendTimeLayout = (LinearLayout) findViewById(R.id.ll_send_time);
		endTimeLayout = (LinearLayout) findViewById(R.id.ll_end_time);
		sendTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);

		allCheckView.setOnClickListener(this);

		// fillClassList needs classListLayout and inflater. initPickers must run before any click
		// on the time rows, because it sets currentTime and both pickers.
		fillClassList();
		initPickers();

		paperNameEdit.setText(paper.getPaperName());

		if (paper.getShowAnswer() == 1) {// 如果之前发布过,但是没有修改,那么阅卷状态和 答案状态,需要根据之前的状态
			showAnswerBox.setChecked(true);
		} else {
			showAnswerBox.setChecked(false);
		}

		if (isNormalSend) {// 正常发布(之前没有发布)
			sendTimeLayout.setEnabled(true);
			classLayout.setVisibility(View.VISIBLE);
			topText.setVisibility(View.GONE);// "您上次发布时间为:" gone掉
			midText.setVisibility(View.VISIBLE);// "开始时间" 显示出来
			startIconView.setVisibility(View.VISIBLE);
		} else {// 非正常发布(之前发布过)
			// Dropping the last three characters removes the seconds, so "10:30:00" at the end of
			// the stored time becomes "10:30". This matches the minute format used by the pickers
			// and the comparison in validateAndSend.
			startTimeView.setText(paper.getStartTime().substring(0,
					paper.getStartTime().length() - 3)); // 去掉秒,只保留时,分
			endTimeView.setText(paper.getEndTime().substring(0,
					paper.getEndTime().length() - 3));
			// This setText fires the duration watcher, which replaces the end label just set with
			// the start plus the time limit. That is why the start label is filled first.
			minuteEdit.setText(paper.getTimeLimit() + "");
			// Disabling the start row stops a re-published paper from changing its start time
			// through startPicker.
			sendTimeLayout.setEnabled(false);
			startIconView.setVisibility(View.GONE);
			classLayout.setVisibility(View.GONE); // 班级布局和再次发布 , 相互替换
			topText.setVisibility(View.VISIBLE);// "您上次发布时间为:" 显示出来
			midText.setVisibility(View.GONE);// "开始时间" gone掉
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

			case R.id.ll_send_time:
				startPicker.show(currentTime);
				break;
			case R.id.ll_end_time:
				// On a first publish the end picker opens at the current end label, unless it
				// still shows the "截止时间" (deadline) placeholder. On a re-publish it always opens
				// at the time the pickers were built.
				if (isNormalSend) {
					String endTimeStr = endTimeView.getText().toString();
					if ("截止时间".equals(endTimeStr)) {
						endPicker.show(currentTime);
					} else {
						endPicker.show(endTimeStr);
					}
				} else {
					endPicker.show(currentTime);
				}
				break;
			case R.id.tv_all_check:
				toggleAllClasses();
				break;
			case R.id.tv_give_up: //保存代办
				// The save path skips the checks in validateAndSend. A blank name becomes a
				// timestamped "试卷" (exam paper), and class ids are joined with a trailing comma,
				// for example "12,15,".
				String paperName = paperNameEdit.getText().toString();
				if (TextUtils.isEmpty(paperName)) {
					paperName = CommonUtils.appendTimestamp("试卷");
				}
				showAnswer = showAnswerBox.isChecked() ? "1" : "0";
				LoadingDialog.show(this);
				StringBuilder classIds = new StringBuilder();
				for (String id : selectedClassIds) {
					classIds.append(id + ",");
				}
				sendPresenter.verifyCode(paperId, paperName, showAnswer, classIds.toString());
				break;
			case R.id.tv_send:
				validateAndSend();
				break;
		}
	}

	@Override
	protected void afterInit() {

	}

	private void toggleAllClasses() {
		// Fewer selected ids than rows adds every missing class, and equal counts clears them all.
		// Row i is matched to classDetails.get(i), which holds because fillClassList adds rows in
		// list order.
		if (selectedClassIds.size() != classListLayout.getChildCount()) {
			for (int i = 0; i < classListLayout.getChildCount(); i++) {
				ImageView imageView = (ImageView) classListLayout.getChildAt(i)
						.findViewById(R.id.iv_is_selected);
				if (!selectedClassIds.contains(classDetails.get(i).classID + "")) {
					imageView
							.setImageResource(R.drawable.list_btn_checkbox_unselected);
					DrawableHelper.setCompoundDrawable(this, allCheckView,
							R.drawable.list_btn_checkbox_unselected);
					selectedClassIds.add(classDetails.get(i).classID+"");
				}
			}
		} else {
			for (int i = 0; i < classListLayout.getChildCount(); i++) {
				ImageView imageView = (ImageView) classListLayout.getChildAt(i)
						.findViewById(R.id.iv_is_selected);
				imageView
						.setImageResource(R.drawable.list_btn_checkbox_selected);
				DrawableHelper.setCompoundDrawable(this, allCheckView,
						R.drawable.list_btn_checkbox_selected);
			}
			selectedClassIds.clear();
		}
	}

	/** 填充下列班级列表 */
	private void fillClassList() {
		// One row is inflated per cached class. The row's icon starts in the chosen state when the
		// class id is already in selectedClassIds.
		for (int i = 0; i < classDetails.size(); i++) {
			final LessonListBean.LessonDetail.ClassDetail classDetail = classDetails
					.get(i);
			View view = inflater.inflate(
					R.layout.view_create_task_class_item, null);
			final TextView textView = (TextView) view
					.findViewById(R.id.tv_item_name);
			textView.setText(classDetail.className);
			textView.setTag(classDetail.classID+"");

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			final ImageView imageView = (ImageView) view
					.findViewById(R.id.iv_is_selected);
			if (selectedClassIds.size() > 0) {
				for (int j = 0; j < selectedClassIds.size(); j++) {
					if (selectedClassIds.get(j).equals(classDetail.classID+"")) {
						imageView
								.setImageResource(R.drawable.list_btn_checkbox_unselected);
					}
				}
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a row flips that class's membership in selectedClassIds and swaps
					// its icon. The all-check view is not updated here.
					if (selectedClassIds.contains(classDetail.classID+"")) {// 如果存在
						selectedClassIds.remove(classDetail.classID+"");// 移除
						imageView
								.setImageResource(R.drawable.list_btn_checkbox_selected);
					} else {
						imageView
								.setImageResource(R.drawable.list_btn_checkbox_unselected);
						selectedClassIds.add(classDetail.classID+"");
					}
				}
			});
			classListLayout.addView(view, lp);
		}
	}

	public void validateAndSend() { // 验证是否能发布(用户的输入的验证)
		// Fills the sendTime field, which showConfirmDialog recomputes later anyway.
		if ("立即发布".equals(startTimeView.getText())) {
			SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm",
					Locale.CHINA);
			sendTime = dfs.format(new Date());
		} else {
			sendTime = startTimeView.getText().toString();
		}
		// Compares strings, which works because both use the zero-padded "yyyy-MM-dd HH:mm"
		// format, so text order is time order. For example, a start of "…09:00" against an end of
		// "…08:30" is greater, so sending is refused.
		if (sendTime.compareTo(endTimeView.getText().toString()) > 0) { //开始时间 , 截止时间
			Toast.makeText(this, "截止时间不能早于发布时间", Toast.LENGTH_SHORT).show();
			return;
		}
		// The checks run in order (end before start, empty duration, no class selected), and only
		// the first failure is shown as a toast.
		if (minuteEdit.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "请设置考试时间", Toast.LENGTH_SHORT).show();
			return;
		}

		if (selectedClassIds.size() == 0) {
			Toast.makeText(this, "请至少选择一个班级发布", Toast.LENGTH_SHORT).show();
			return;
		}
		showConfirmDialog();
	}

	private void initPickers() {
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		currentTime = dfs.format(new Date());

		startPicker = new DateSelectDialog(this,
				new DateSelectDialog.DateSelectListener() {
					@Override
					public void onDateSelected(String dateTime) {
						startTimeView.setText(dateTime);
						// After a new start is chosen, the end moves to keep the typed duration.
						// With an empty duration, the end label is left as it was.
						if (minuteEdit.getText().toString().trim().length() != 0) {
							endTimeView.setText(PrepareUtil
									.addMinutesToTime(
											dateTime,
											Integer.parseInt(minuteEdit
													.getText().toString())));
						}
					}
				},
				PrepareUtil.addSecondsToTime(currentTime, -315360000L),
				PrepareUtil.addSecondsToTime(currentTime, 315360000L));

		startPicker.setLoop(true);
		startPicker.setShowTime(true);

		endPicker = new DateSelectDialog(this,
				new DateSelectDialog.DateSelectListener() {
					@Override
					public void onDateSelected(String dateTime) {
						endTimeView.setText(dateTime);
						if ("立即发布".equals(startTimeView.getText().toString())) {
							// This setText fires the duration watcher, which recomputes the end
							// label from the start plus these minutes.
							minuteEdit.setText(""
									+ PrepareUtil.getMinutesBetween(
											new SimpleDateFormat("yyyy-MM-dd HH:mm",
													Locale.CHINA).format(new Date()),
											dateTime));
						} else {
							minuteEdit
									.setText(""
											+ PrepareUtil
													.getMinutesBetween(
															startTimeView
																	.getText()
																	.toString(),
															dateTime));
						}
					}
				},
				PrepareUtil.addSecondsToTime(currentTime, -315360000L),
				PrepareUtil.addSecondsToTime(currentTime, 316224000L));
		endPicker.setLoop(true);
		endPicker.setShowTime(true);
	}

	public void showConfirmDialog() {
		final ExitDialog dialog = new ExitDialog(this);
		dialog.show();
		ExitDialog.ContentView contentView = dialog.getContentView();
		contentView.messageView.setText("确认发布试卷?");
		contentView.exitButton.setText("确认");
		dialog.setExitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SimpleDateFormat dfs;
				if ("立即发布".equals(startTimeView.getText())) {
					dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
					sendTime = dfs.format(new Date());
				} else {
					sendTime = startTimeView.getText().toString();
				}

				// Seconds are added back as ":00" because the labels hold only hours and minutes.
				// A blank duration is sent as "0".
				String startTime = sendTime + ":00";
				String endTime = endTimeView.getText().toString() + ":00";
				String min = "".equals(minuteEdit.getText().toString().trim()) ? "0"
						: minuteEdit.getText().toString().trim();

				StringBuilder classIds = new StringBuilder();
				for (String id : selectedClassIds) {
					classIds.append(id + ",");
				}
				showAnswer = showAnswerBox.isChecked() ? "1" : "0";
				LoadingDialog.show(SendPaperActivity.this, "请稍候...");
				String paperName = paperNameEdit.getText().toString();
				if (TextUtils.isEmpty(paperName)) {
					paperName = CommonUtils.appendTimestamp("试卷");
				}
				// Replaces the presenter built in initData with one that carries every form value.
				// This one is the presenter that onDestroy later calls.
				sendPresenter = new SendPaperPresenterImpl(
						SendPaperActivity.this, activity, classIds.toString(),
						endTime, startTime, min, paperId, showAnswer, paperName);

				if (isNormalSend) {
					Logger2.logDebug(">] 正常发布");
					sendPresenter.onLoadSuccess();
				} else {
					Logger2.logDebug(">] 修改时间发布");
					sendPresenter.publishPaper();
				}
			}
		});
		// The dialog cannot be cancelled. Only its own buttons close it.
		dialog.setCancelable(false);
	}

	@Override
	public void onPublishSuccess() {
		// Each presenter callback dismisses the LoadingDialog opened before the request. Success
		// callbacks also close the screen.
		LoadingDialog.dismiss(activity);
		ToastUtil.show(activity, "发布成功");
		finish();
	}

	@Override
	public void onVerifySuccess() {
		finish();
		ToastUtil.show(this,"保存成功");
		LoadingDialog.dismiss();
	}

	@Override
	public void onVerifyFailure() {
		ToastUtil.show(this,"保存失败");
		LoadingDialog.dismiss();
	}

	@Override
	public void showMessage(String message) {
		LoadingDialog.dismiss(activity);
		ToastUtil.show(activity, message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// sendPresenter is non-null here as long as initData ran, because initData assigns it.
		sendPresenter.onLoadFailure();
	}
}
