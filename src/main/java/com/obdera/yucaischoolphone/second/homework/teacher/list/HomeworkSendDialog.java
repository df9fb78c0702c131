/*
 * Collects the publish time, deadline, paper name and a "look" flag for a homework, then passes
 * them with workId and paperId to a HomeworkSendListener. Values are stored at construction and
 * pushed into the views in initView. Tapping a time field opens a DateSelectDialog that writes the
 * chosen "yyyy-MM-dd HH:mm" text back into that field. On confirm, submit rejects a start later
 * than the end; otherwise it adds ":00" seconds and calls onSend, with no minute count.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.list;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.frame.log.Logger;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;
import com.obdera.yucaischoolphone.prepare.view.DateSelectDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HomeworkSendDialog extends BaseDialog {
	/**
	 * Routes taps by view id. Each time field opens its picker, preset to the text the field
	 * currently shows.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.sure_tv:
					submit();
					break;
				case R.id.cancel_tv:
					dismiss();
					break;
				case R.id.homework_start_time:
					// 发布时间
					startPicker.show(startTimeView.getText().toString());
					break;
				case R.id.homework_end_time:
					// 截止时间
					endPicker.show(endTimeView.getText().toString());
					break;

			}
		}
	};
	private int workId;
	private int paperId;
	private String workName;
	private Activity activity;
	private HomeworkSendListener listener;
	private TextView startTimeView;
	private TextView endTimeView;
	private DateSelectDialog startPicker;
	private DateSelectDialog endPicker;
	private String currentDate;
	private TextView defaultSendView;
	private EditText paperNameView;
	private CheckBox lookCheckBox;
	private String startTime;
	private String endTime;
	private String paperName;
	private int lookFlag;

	/**
	 * ctx must be an Activity because of the cast. startTime and endTime are expected with a
	 * trailing three-character seconds part, which initViews trims.
	 */
	public HomeworkSendDialog(Context ctx, int theme, int workId, int paperId, String workName, HomeworkSendListener listener,
			boolean isCross, String startTime, String endTime, String paperName, int lookFlag) {
		super(ctx, theme);
		this.workId = workId;
		this.paperId = paperId;
		this.workName = workName;
		this.activity = (Activity) ctx;
		this.listener = listener;
		this.startTime = startTime;
		this.endTime = endTime;
		this.paperName = paperName;
		this.lookFlag = lookFlag;
		Logger.logDebug(">]" + " HomeworkSendDialog");
	}

	public interface HomeworkSendListener {
		/**
		 * The times arrive with ":00" seconds (the start stays empty if unset), and lookFlag as
		 * "1" or "0".
		 */
		void onSend(int workId, int paperId, String startTime, String endTime, String paperName, String lookFlag);
	}

	@Override
	public void setContainerView() {
		this.setContentView(R.layout.view_homework_send_dialog);
	}

	/**
	 * Needs the layout from setContainerView before it runs. Pickers are built here, so they exist
	 * before any field tap.
	 */
	@Override
	public void initView() {
		// dialog全屏显示
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(wl);

		// 设置显示位置
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		// 初始化视图
		initViews();
		// 初始化日期控件
		initPickers();
		// 点击Dialog视图以外的位置是否让Dialog消失
		setCanceledOnTouchOutside(true);

	}

	private void initViews() {
		findViewById(R.id.sure_tv).setOnClickListener(clickListener);
		findViewById(R.id.cancel_tv).setOnClickListener(clickListener);
		startTimeView = (TextView) findViewById(R.id.homework_start_time);// 发布时间
		defaultSendView = (TextView) findViewById(R.id.tv_send_moren);// 默认发布布局
		paperNameView = (EditText) findViewById(R.id.homework_paper_name);// 试卷名称
		lookCheckBox = (CheckBox) findViewById(R.id.cb_sendpaper_look);
		startTimeView.setOnClickListener(clickListener);
		endTimeView = (TextView) findViewById(R.id.homework_end_time);// 截止时间
		endTimeView.setOnClickListener(clickListener);
		TextView title = (TextView) this.findViewById(R.id.title);// 标题
		paperNameView.setText(paperName);
		// Only 1 checks the box; any other value leaves it unchecked.
		if (lookFlag == 1) {
			lookCheckBox.setChecked(true);
		} else {
			lookCheckBox.setChecked(false);
		}
		// A null or empty start time shows as an empty field. Otherwise the last three characters
		// are dropped, for example "08:15:00" becomes "08:15".
		startTimeView.setText(TextUtils.isEmpty(startTime) ? "" : startTime.substring(0, startTime.length() - 3));// 发布时间
		// endTime must be non-null and at least three characters long, or substring throws.
		endTimeView.setText(endTime.substring(0, endTime.length() - 3));// 截止时间

		title.setVisibility(View.GONE);
		defaultSendView.setVisibility(View.GONE);

	}

	/**
	 * Works on local copies of the field texts, so the startTime field keeps its constructor
	 * value. The dialog closes only after a valid send.
	 */
	private void submit() {
		String et = endTimeView.getText().toString();
		String st = startTimeView.getText().toString();
		// A string compare is enough because the fixed zero-padded format orders the same way as
		// time. An empty start sorts first and is accepted.
		if (st.compareTo(et) > 0) { // 发布时间晚于截止时间
			ToastUtil.show(activity, "作业的发布时间必须早于截止时间");
		} else {
			// Puts back the seconds trimmed in initViews; an empty start stays empty, without
			// ":00".
			et = et + ":00";
			if (!TextUtils.isEmpty(st)) {
				st += ":00";
			}
			String title = paperNameView.getText() != null ? paperNameView.getText().toString() : "";
			// The check box state goes out as the string "1" or "0".
			listener.onSend(workId, paperId, st, et, title, lookCheckBox.isChecked() ? "1" : "0");
			dismiss();
		}
	}

	private void initPickers() {
		// Locale.CHINA keeps currentDate in the same digit format the pickers use.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		currentDate = sdf.format(new Date());
		// Start choices span 315,360,000 seconds (10 × 365 days) either side of now.
		startPicker = new DateSelectDialog(activity, new DateSelectDialog.DateSelectListener() {
			@Override
			public void onDateSelected(String time) {
				startTimeView.setText(time);
			}
		}, PrepareUtil.addSecondsToTime(currentDate, -10 * 365 * 24 * 60 * 60), PrepareUtil
				.addSecondsToTime(currentDate, 10 * 365 * 24 * 60 * 60));
		startPicker.setLoop(false);
		startPicker.setShowTime(true);
		// 截止时间范围
		endPicker = new DateSelectDialog(activity, new DateSelectDialog.DateSelectListener() {
			@Override
			public void onDateSelected(String time) {
				endTimeView.setText(time);
			}
		}, PrepareUtil.addSecondsToTime(currentDate, -10 * 365 * 24 * 60 * 60), PrepareUtil
				.addSecondsToTime(currentDate, 10 * 366 * 24 * 60 * 60));
		// The end picker's upper bound uses 10 × 366 days, ten days beyond the start picker's
		// limit.
		endPicker.setLoop(false);
		endPicker.setShowTime(true);
	}
}
