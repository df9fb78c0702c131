/*
 * Renders one row per CourseInfoBen and picks the row's layout by its data type string: "rw",
 * "kthd", "cq", "kk", "zt" or "sx". For each type getView first writes "0" into the bean's empty
 * fields for that type. It then fills a round coin view with a two-line HTML text, the coin count
 * over a caption, on a type-specific background. Up to three label/value columns follow, with
 * units such as 次, %, 分钟 or 道. The items list starts empty and is public, so the owner fills it
 * directly before the list is shown.
 */
package com.obdera.yucaischoolphone.ts.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.CourseInfoBen;

import java.util.ArrayList;
import java.util.List;

public class MarkInfoAdapter extends BaseAdapter {
	/**
	 * Used only to inflate rows and load the oval drawables.
	 */
	Context context;
	public List<CourseInfoBen> items;
	public CourseInfoBen selected;
	public MarkInfoAdapter(Context context) {
		super();
		this.context = context;
		this.items = new ArrayList<CourseInfoBen>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MarkInfoViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.adapter_mark_info, null);
			holder = new MarkInfoViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (MarkInfoViewHolder) convertView.getTag();
		}
		// Defaults below are written into the bean itself, so later reads of the same object see
		// "0" rather than an empty value.
		CourseInfoBen info = items.get(position);
		// 复用的条目可能被"sx"隐藏过第二列
		holder.label2View.setVisibility(View.VISIBLE);
		holder.value2View.setVisibility(View.VISIBLE);
		// Task rows show all three columns. Column 3 is made visible again because "cq", "kk",
		// "zt" and "sx" hide it on views that may be recycled here.
		if ("rw".equals(info.getDataType())) {
			if (TextUtils.isEmpty(info.getTaskAttendRate())){
				info.setTaskAttendRate("0");
			}
			if (TextUtils.isEmpty(info.getTaskCnt())){
				info.setTaskCnt("0");
			}
			if (TextUtils.isEmpty(info.getTaskCoinsRate())){
				info.setTaskCoinsRate("0");
			}
			if (TextUtils.isEmpty(info.getTaskCoins())){
				info.setTaskCoins("0");
			}
		// Html.fromHtml turns the markup into styled text. With task coins "12" this shows a white
		// "12" and a white 任务 on the line below.
		String format = "<font color=\"#FFFFFF\">" + info.getTaskCoins()
				+ "</font><br/><font color=\"#FFFFFF\">任务</font>";
		Spanned html = Html.fromHtml(format);
		    holder.coinView.setText(html);
		    holder.coinView.setBackground(context.getResources().getDrawable(R.drawable.common_oval_renwu));
		    
			holder.label1View.setText("参与任务");
			holder.label2View.setText("参与度");
			holder.label3View.setText("得豆率");
			holder.label3View.setVisibility(View.VISIBLE);
			holder.value3View.setVisibility(View.VISIBLE);
			
			// With task count "5", rate "80" and coin rate "60" the columns read 5次, 80% and 60%.
			holder.value1View.setText(info.getTaskCnt()+"次");
			holder.value2View.setText(info.getTaskAttendRate()+"%");
			holder.value3View.setText(info.getTaskCoinsRate()+"%");
		
		} else if ("kthd".equals(info.getDataType())) {
			if (TextUtils.isEmpty(info.getActivityCoins())){
				info.setActivityCoins("0");
			}
			if (TextUtils.isEmpty(info.getAttendNumber())){
				info.setAttendNumber("0");
			}
			if (TextUtils.isEmpty(info.getClassAttendRate())){
				info.setClassAttendRate("0");
			}
			if (TextUtils.isEmpty(info.getActivityCoinsRate())){
				info.setActivityCoinsRate("0");
			}
			// Classroom-activity rows use the same coin layout but their own oval and show attend
			// count, class attend rate and coin rate.
			String format = "<font color=\"#FFFFFF\">" + info.getActivityCoins()
					+ "</font><br/><font color=\"#FFFFFF\">课堂活动</font>";
			Spanned html = Html.fromHtml(format);
			holder.coinView.setText(html);
			holder.coinView.setBackground(context.getResources().getDrawable(R.drawable.common_oval_huodong));
			
			holder.label1View.setText("参与课堂活动");
			holder.label2View.setText("参与度");
			holder.label3View.setText("得豆率");
			holder.label3View.setVisibility(View.VISIBLE);
			holder.value3View.setVisibility(View.VISIBLE);
			holder.value1View.setText(info.getAttendNumber()+"次");
			holder.value2View.setText(info.getClassAttendRate()+"%");
			holder.value3View.setText(info.getActivityCoinsRate()+"%");
			
		} else if ("cq".equals(info.getDataType())) {
			if (TextUtils.isEmpty(info.getAttendCoins())){
				info.setAttendCoins("0");
			}
			if (TextUtils.isEmpty(info.getAttendNumber())){
				info.setAttendNumber("0");
			}
			if (TextUtils.isEmpty(info.getAttendRate())){
				info.setAttendRate("0");
			}
			String format = "<font color=\"#FFFFFF\">" + info.getAttendCoins()
					+ "</font><br/><font color=\"#FFFFFF\">出勤</font>";
			Spanned html = Html.fromHtml(format);
			holder.coinView.setText(html);
			// Attendance rows go back to the background the layout gave coinView, captured by the
			// holder at inflate time. This undoes any coloured oval left by a recycled row of
			// another type.
			holder.coinView.setBackground(holder.defaultCoinBackground);
			
			holder.label1View.setText("出勤");
			holder.label2View.setText("出勤率");
			// INVISIBLE rather than GONE keeps the third column's space, so the two shown columns
			// stay where they sit in three-column rows.
			holder.label3View.setVisibility(View.INVISIBLE);
			holder.value3View.setVisibility(View.INVISIBLE);
			
			holder.value1View.setText(info.getAttendNumber()+"次");
			holder.value2View.setText(info.getAttendRate()+"%");
			
		}else if ("kk".equals(info.getDataType())) {
			if (TextUtils.isEmpty(info.getListenCoins())){
				info.setListenCoins("0");
			}
			if (TextUtils.isEmpty(info.getProgressTime())){
				info.setProgressTime("0");
			}
			if (TextUtils.isEmpty(info.getCourseRate())){
				info.setCourseRate("0");
			}
			String format = "<font color=\"#FFFFFF\">" + info.getListenCoins()
					+ "</font><br/><font color=\"#FFFFFF\">看课</font>";
			Spanned html = Html.fromHtml(format);
			holder.coinView.setText(html);
			holder.coinView.setBackground(context.getResources().getDrawable(R.drawable.common_oval_kanke));
			
			holder.label1View.setText("有效听课");
			holder.label2View.setText("完成率");
			holder.label3View.setVisibility(View.INVISIBLE);
			holder.value3View.setVisibility(View.INVISIBLE);
			
			// For viewing rows the first value is progress time in minutes, e.g. "35" reads 35分钟.
			holder.value1View.setText(info.getProgressTime()+"分钟");
			holder.value2View.setText(info.getCourseRate()+"%");
		}else if ("zt".equals(info.getDataType())) {
			if (TextUtils.isEmpty(info.getDoQuesCoins())){
				info.setDoQuesCoins("0");
			}
			if (TextUtils.isEmpty(info.getDoneAllCnt())){
				info.setDoneAllCnt("0");
			}
			if (TextUtils.isEmpty(info.getExamRightRate())){
				info.setExamRightRate("0");
			}
			String format = "<font color=\"#FFFFFF\">" + info.getDoQuesCoins()
					+ "</font><br/><font color=\"#FFFFFF\">做题</font>";
			Spanned html = Html.fromHtml(format);
			holder.coinView.setText(html);
			holder.coinView.setBackground(context.getResources().getDrawable(R.drawable.common_oval_zuoye));
			
			holder.label1View.setText("做题");
			holder.label2View.setText("正确率");
			holder.label3View.setVisibility(View.INVISIBLE);
			holder.value3View.setVisibility(View.INVISIBLE);
			
			// For question rows the first value is the total done count in 道, and the second is
			// the correct rate.
			holder.value1View.setText(info.getDoneAllCnt()+"道");
			holder.value2View.setText(info.getExamRightRate()+"%");
			
		}else if ("sx".equals(info.getDataType())) {
			if (TextUtils.isEmpty(info.getTrainCoins())){
				info.setTrainCoins("0");
			}
			if (TextUtils.isEmpty(info.getTrainCoinRate())){
				info.setTrainCoinRate("0");
			}
			String format = "<font color=\"#FFFFFF\">" + info.getTrainCoins()
					+ "</font><br/><font color=\"#FFFFFF\">实训</font>";
			Spanned html = Html.fromHtml(format);
			holder.coinView.setText(html);
			holder.coinView.setBackground(context.getResources().getDrawable(R.drawable.common_oval_shixun));
			
			// Training rows show only one column, the coin rate labelled 得豆率, and hide columns 2
			// and 3. Column 2 is restored at the top of getView for the next bind.
			holder.label1View.setText("得豆率");
			holder.label2View.setVisibility(View.INVISIBLE);
			holder.value2View.setVisibility(View.INVISIBLE);
			holder.label3View.setVisibility(View.INVISIBLE);
			holder.value3View.setVisibility(View.INVISIBLE);
			
			holder.value1View.setText(info.getTrainCoinRate()+"%");
		}
		return convertView;
	}
	
	/**
	 * Looked up once per inflated row and stored as the view's tag, so recycled rows skip
	 * findViewById.
	 */
	public  class MarkInfoViewHolder {
		public TextView coinView;
		public TextView label1View;
		public TextView label2View;
		public TextView label3View;
		public TextView value1View;
		public TextView value2View;
		public TextView value3View;
		public LinearLayout itemLayout;
		private Drawable defaultCoinBackground;
		public MarkInfoViewHolder(View v){
			this.coinView = (TextView) v.findViewById(R.id.tv_wdjd);
			this.value1View = (TextView) v.findViewById(R.id.tv_v1);
			this.value2View = (TextView) v.findViewById(R.id.tv_v2);
			this.value3View = (TextView) v.findViewById(R.id.tv_v3);
			this.label1View = (TextView) v.findViewById(R.id.tv_bt1);
			this.label2View = (TextView) v.findViewById(R.id.tv_bt2);
			this.label3View = (TextView) v.findViewById(R.id.tv_bt3);
			this.itemLayout = (LinearLayout) v.findViewById(R.id.ll_item);
			// Must be read here, before getView replaces the background, so it holds the layout's
			// own drawable.
			this.defaultCoinBackground = this.coinView.getBackground();
			
		}
	}

}
