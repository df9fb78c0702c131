/*
 * Lists homework items, showing each one's name, question count, close time and mastery rate, plus
 * a start button whose look and tap action follow the homework status. Tapping start on an
 * unopened or in-progress homework checks for saved exam data under a path built from subject,
 * paper id and paper type. When data is found, a dialog offers to resume or restart; otherwise the
 * question screen opens directly. The shared cacheEnabled flag carries that choice into the extras
 * that startDoQuestion sends, so it must be set before that call. The record area opens the
 * homework's past attempts.
 */
package com.obdera.yucaischoolphone.homework.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.api.ExamUtils;
import com.obdera.yucaischoolphone.exam.newexam.ui.DoQuestionActivity;
import com.obdera.yucaischoolphone.homework.entity.Homework;
import com.obdera.yucaischoolphone.homework.ui.HomeworkExamRecordActivity;
import com.obdera.yucaischoolphone.homework.util.ViewFinder;

import java.util.ArrayList;

/**
 * 
 * 功能： 作业列表适配器
 * 
 */
public class HomeworkListAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private ArrayList<Homework> homeworks;
	
	private Resources resources;
	
	/**
	 * Whether the next question screen should load saved progress; written by the dialog buttons
	 * and read by startDoQuestion.
	 */
	private boolean cacheEnabled;

	/**
	 * Replaces the list, held by reference, and redraws every row.
	 */
	public void setHomeworks(ArrayList<Homework> homeworks) {
		this.homeworks = homeworks;
		this.notifyDataSetChanged();
	}

	public HomeworkListAdapter(Context context, ArrayList<Homework> homeworks) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.homeworks = homeworks;
		this.resources = context.getResources();
	}

	@Override
	public int getCount() {
		return homeworks.size();
	}

	@Override
	public Object getItem(int position) {
		return homeworks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// No holder is kept, so the row's views are looked up again on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_homewrok_list, null);
		}

		TextView workName = (TextView) ViewFinder.findView(convertView,
				R.id.tv_workname);
		TextView quesCount = (TextView) ViewFinder.findView(convertView,
				R.id.tv_ques_count);
		TextView closeTime = (TextView) ViewFinder.findView(convertView,
				R.id.tv_close_time);
		LinearLayout llStartExam = (LinearLayout) ViewFinder.findView(
				convertView, R.id.ll_start_exam);
		TextView tvStartExam = (TextView) ViewFinder.findView(convertView,
				R.id.tv_start_exam);
		ImageView alreadyClose = (ImageView) ViewFinder.findView(convertView,
				R.id.iv_already_close);
		TextView masterDegree = (TextView) ViewFinder.findView(convertView,
				R.id.tv_master_degree);
		LinearLayout llExamRecord = (LinearLayout) ViewFinder.findView(convertView,
				R.id.ll_exam_record);

		final Homework homework = homeworks.get(position);
		workName.setText(homework.getWorkName());
		quesCount.setText(homework.getQuestionCount() + "道题");
		
		String closeTimeRes = "关闭时间：";
		String timeTemp = DateUtils.format(DateUtils.parse(homework.getCloseTime()));
		closeTime.setText(closeTimeRes + timeTemp);
	
		String rateTemp = homework.getRate();
		// Float.valueOf throws on a null or non-numeric rate. Math.round turns 66.5 into 67, and a
		// negative rate such as -1 shows dashes instead of a percentage.
		float f = Float.valueOf(rateTemp);
		int rateD = Math.round(f);// 四舍五入取整
		if (rateD < 0) {
			masterDegree.setText("----%");
		} else {
			masterDegree.setText(rateD + "%");
		}
		// 1:作业未打开; 2:作业进行中; 3:作业已完成; 4:作业已经关闭; 5:作业已提交
		switch (homework.getStatus()) {
		// Each listed status sets the visibility of both the label and the closed image, so a
		// recycled row does not keep the previous row's look; closed rows hide the label and show
		// the image.
		case 1:// 1:作业未打开
			alreadyClose.setVisibility(View.GONE);
			tvStartExam.setVisibility(View.VISIBLE);
			tvStartExam.setText("开始做题");
			tvStartExam.setTextColor(resources
					.getColor(R.color.start_exam_text));
			llStartExam.setBackgroundResource(R.drawable.start_exam_btn_selector);
			break;
		case 2:// 2:作业进行中
			alreadyClose.setVisibility(View.GONE);
			tvStartExam.setVisibility(View.VISIBLE);
			tvStartExam.setText("继续练习");
			tvStartExam.setTextColor(resources
					.getColor(R.color.start_exam_text));
			llStartExam.setBackgroundResource(R.drawable.start_exam_btn_selector);
			break;
		case 3:// 3:作业已完成
			alreadyClose.setVisibility(View.GONE);
			tvStartExam.setVisibility(View.VISIBLE);
			tvStartExam.setText("已掌握");
			tvStartExam.setTextColor(resources.getColor(R.color.white));
			llStartExam.setBackgroundResource(R.color.work_list_gray);
			break;
		case 4:// 4:作业已经关闭
			tvStartExam.setVisibility(View.GONE);
			alreadyClose.setVisibility(View.VISIBLE);
			llStartExam.setBackgroundResource(R.color.work_list_gray);
			break;
		case 5: //5: 作业已提交
			alreadyClose.setVisibility(View.GONE);
			tvStartExam.setVisibility(View.VISIBLE);
			tvStartExam.setText("已提交");
			tvStartExam.setTextColor(resources.getColor(R.color.white));
			llStartExam.setBackgroundResource(R.color.work_list_gray);
		default:
			break;
		}
		// A new listener is attached on each bind and captures this row's homework; statuses 1 and
		// 2 lead to the question screen, 3 and 4 show a notice, and other statuses do nothing.
		llStartExam.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch (homework.getStatus()) {
				case 1:
				case 2:
					if(hasCache(homework)){
						showResumeDialog(context,1025,homework);
					}else{
						startDoQuestion(homework);
						cacheEnabled = false;
					}
					break;
				case 3:
					Toast.makeText(context, "作业已完成", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(context, "作业已关闭", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
		llExamRecord.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, HomeworkExamRecordActivity.class);
				intent.putExtra("homework", homework);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	
	/**
	 * Opens the question screen with command 5, source "homework", the homework object and the
	 * current cacheEnabled value.
	 */
	private void startDoQuestion(Homework homework){
		
		Intent intent = new Intent(context, DoQuestionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("cmd", 5);
		bundle.putBoolean("isCache", cacheEnabled);
		bundle.putString("from", "homework");
		bundle.putSerializable("homework", homework);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * The exit button resumes from saved data; the cancel button dismisses the dialog, deletes the
	 * saved data and then starts over without cache.
	 */
	private void showResumeDialog(Context context, final int from,
			final Homework homework) {

		final ExitDialog dialog = new ExitDialog(context);
		dialog.show();
		ExitDialog.ContentView contentView = dialog.getContentView();
		contentView.messageView.setText("上次未做完，是否继续做题。");
		contentView.exitButton.setText("继续做题");
		contentView.cancelButton.setText("重新开始");
		dialog.setExitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				cacheEnabled = true;
				startDoQuestion(homework);
				dialog.dismiss();
			}
		});
		contentView.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
				clearCache(homework);
				
				cacheEnabled = false;
				startDoQuestion(homework);
			}
		});
	}
	
	private boolean hasCache(Homework homework){
		
		String path = buildCachePath(homework);
		return ExamUtils.hasExamData(context, path);
	}
	
	private void clearCache(Homework homework){
		
		ExamUtils.clearExamData(context, buildCachePath(homework));
	}
	
	/**
	 * Key for the saved exam data: subject 3, paper 17, type 2 gives "/3/17-2"; hasCache and
	 * clearCache rely on both using this same key.
	 */
	private String buildCachePath(Homework homework){
		
		return "/" + homework.getSubjectId() + "/" + homework.getPaperId() + "-" + homework.getPaperType();
	}
}
