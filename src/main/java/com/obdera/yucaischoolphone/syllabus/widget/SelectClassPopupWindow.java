/*
 * Shows a full-width, focusable popup that lists courses as rows, with a class list that is used
 * only for teachers. The constructor inflates the layout, dims the host activity to 0.7 alpha,
 * builds the course rows and wires the class-list click, and the dismiss listener sets alpha back
 * to 1. For a teacher, tapping a course records its index in identify and loads that course's
 * classes into the list; tapping a class then opens ResultActivity with the session values given
 * to the constructor. For anyone else, tapping a course sends its name to the given Handler and
 * closes the popup.
 */
package com.obdera.yucaischoolphone.syllabus.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.adapter.CourseAdapter;
import com.obdera.yucaischoolphone.syllabus.model.ClassInfo;
import com.obdera.yucaischoolphone.syllabus.model.CourseInfo;
import com.obdera.yucaischoolphone.syllabus.ui.ResultActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class SelectClassPopupWindow extends PopupWindow {
	/** 选中的课程位置 */
    private int identify=0;
    private LinearLayout major_layout;
	private ScrollView left_layout;
	private List<CourseInfo> courses;
    /**
     * Copy of the classes currently shown. setAdapter refills it and the class-list click indexes
     * it by position, so it must stay in step with the adapter.
     */
    private List<ClassInfo> classList=new ArrayList<>();
	private Activity context;
	private View mMenuView;
	private boolean isTeacher;
	private String uid;
	private ListView class_listview;
	private SelectClassPopupWindow picPopupWindow = this;
	private CourseAdapter adapter;
	/**
	 * Root view of each course row, at the same index as courses; setBg recolours these.
	 */
	private View[] views;
	private String token;
	private String ltime;
	private String schoolID;
	private Handler handler;
	/**
	 * Compared with course names, not IDs, in setDataView to decide which row gets the check mark
	 * for a non-teacher.
	 */
	String schoolCourseIDNow;
	public SelectClassPopupWindow(Activity context,View.OnClickListener itemsOnClick,
								  List<CourseInfo> courses,boolean isTeacher,String uid,Handler handler,
								  String schoolID,String token,String ltime,String schoolCourseIDNow) {
		super(context);
		this.context=context;
		this.uid=uid;
		this.courses=courses;
		this.isTeacher=isTeacher;
		this.handler=handler;
		this.schoolID=schoolID;
		this.token=token;
		this.ltime=ltime;
		this.schoolCourseIDNow=schoolCourseIDNow;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_classchoose_layout, null);
		left_layout=(ScrollView)mMenuView.findViewById(R.id.left_layout);
		major_layout=(LinearLayout) mMenuView.findViewById(R.id.major_layout);
		class_listview=(ListView) mMenuView.findViewById(R.id.class_listview);;
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Dims the activity behind the popup. poponDismissListener restores full opacity, so the
		// screen returns to normal only once the popup is dismissed.
		backgroundAlpha(0.7f);
		setDataView();

		setOnItemClick();
		this.setOnDismissListener(new poponDismissListener());
	}

	private void setDataView(){
		if(courses!=null&&courses.size()>0){
			views=new View[courses.size()];
			for(int i=0;i<courses.size();i++){
				final int finalI = i;
                // Shadows the field of the same name: the click handler captures this course's own
                // list, and setAdapter copies it into the field.
                final List<ClassInfo> classList = courses.get(i).getClasses();
				View roomView=LayoutInflater.from(context).inflate(R.layout.course_item, null);
				LinearLayout layout=(LinearLayout) roomView.findViewById(R.id.corse_item_layout);
				TextView name_tv=(TextView) roomView.findViewById(R.id.name_tv);
				ImageView choose_img=(ImageView) roomView.findViewById(R.id.choose_img);
				name_tv.setText(courses.get(i).getCourseName());
				// A non-teacher with a current course sees the check mark only on the row whose
				// name equals schoolCourseIDNow. Otherwise only row 0 is set visible, and other
				// rows keep the visibility given by course_item.
				if(StringUtils.isNotEmpty(schoolCourseIDNow)&&!isTeacher){
					if(schoolCourseIDNow.equals(courses.get(i).getCourseName())){
						choose_img.setVisibility(View.VISIBLE);
					}else{
						choose_img.setVisibility(View.INVISIBLE);
					}
				}else if(i==0){
					choose_img.setVisibility(View.VISIBLE);
				}
				major_layout.addView(roomView);//课程布局
				views[i]=roomView;
				if (isTeacher){

					// Only the first course's classes are shown at start, and only if it has any,
					// which matches identify starting at 0.
					if(classList!=null&&classList.size()>0&&i==0){

						layout.setBackgroundColor(context.getResources().getColor(R.color.gray_faq_bg));
						class_listview.setVisibility(View.VISIBLE);
						setAdapter(classList);
					}
				}else{
					class_listview.setVisibility(View.GONE);
				}
				layout.setOnClickListener(new View.OnClickListener() {//课程点击

					@Override
					public void onClick(View v) {//教师显示该课程的班级，否则回传课程
						if(isTeacher){
							identify=finalI;
							setAdapter(classList);
							setBg(identify);
						}else{

							Message msg=new Message();
							msg.obj=(courses.get(finalI)).getCourseName();
							handler.sendMessage(msg);
							dismiss();
						}

					}
				});
			}
		}
	}
	/**
	 * 设置背景背景色
	 *
	 * @param p 选中的位置
	 */
	private void setBg(int p) {
		if(views!=null&&views.length>0){
			int ss=views.length;
			for(int i=0;i<ss;i++){
				if(i==p){
					views[i].setBackgroundColor(context.getResources().getColor(R.color.gray_faq_bg));
				}else{
					views[i].setBackgroundColor(context.getResources().getColor(R.color.white));
				}
			}
		}
	}

	private void setAdapter(List<ClassInfo> classInfos){
		// A null list is treated as empty, so the adapter and the copy both end up with zero rows.
		if(classInfos==null) classInfos=new ArrayList<>();
		classList.clear();
		classList.addAll(classInfos);
		// The adapter is created on the first call; later calls only hand it the new list and
		// refresh it.
		if(adapter==null){
			adapter=new CourseAdapter(context, classInfos);
			class_listview.setAdapter(adapter);
		}else{
			adapter.setCourses(classInfos);
			adapter.notifyDataSetChanged();
		}
	}
	public void setOnItemClick(){
		class_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				if(classList!=null&&classList.size()>0){
					// Highlights the tapped class at once. The 500 ms delay below leaves that
					// highlight on screen before ResultActivity starts and the popup closes.
					adapter.setSelectedPosition(position);
					adapter.notifyDataSetChanged();
					final ClassInfo info=classList.get(position);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent=new Intent(context, ResultActivity.class);
							intent.putExtra("info", info);
							intent.putExtra("uid", uid);
							// identify holds the course last tapped, or 0 if none was tapped, so
							// this name belongs to the classes shown in the list.
							intent.putExtra("coursename", courses.get(identify).getCourseName());
							intent.putExtra("schoolID", schoolID);
							intent.putExtra("token", token);
							intent.putExtra("ltime", ltime);
							context.startActivity(intent);
							dismiss();
						}
					}, 500);
				}
			}
		});
	}
	/**
	 * 设置添加屏幕的背景透明度
	 *
	 * @param bgAlpha 透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the host activity's own window alpha: 0.7 dims the content behind the popup and
		// 1 restores it.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		context.getWindow().setAttributes(lp);
	}

	class poponDismissListener implements OnDismissListener {
		// 在dismiss中恢复透明度
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

}
