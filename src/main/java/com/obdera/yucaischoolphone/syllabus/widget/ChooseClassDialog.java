/*
 * Bottom-anchored dialog that lists courses as a column of inflated rows. For a teacher, tapping a
 * course highlights it and loads its classes into the list. Tapping a class waits 500 ms, then
 * starts ResultActivity with the class, the course name and the uid, schoolID, token and ltime
 * extras, and dismisses. For a student the class list is hidden, and tapping a course sends its
 * name through the supplied Handler and dismisses. identify holds the chosen course index, and
 * list mirrors the adapter's items so clicks resolve by position.
 */
package com.obdera.yucaischoolphone.syllabus.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.adapter.CourseAdapter;
import com.obdera.yucaischoolphone.syllabus.model.ClassInfo;
import com.obdera.yucaischoolphone.syllabus.model.CourseInfo;
import com.obdera.yucaischoolphone.syllabus.ui.ResultActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseClassDialog extends BaseDialog{
	private LinearLayout major_layout;
	private ListView class_listview;
	private Context context;
	private View[] views;
	private List<CourseInfo> courses;
	/**
	 * Index of the highlighted course; it starts at 0, the course whose classes are shown on open
	 * when it has any.
	 */
	private int identify=0;
	/**
	 * Copy of the classes the adapter currently shows, read by the item click handler.
	 */
	private List<ClassInfo> list=new ArrayList<>();
	private CourseAdapter adapter; 
	private ScrollView left_layout;
	private boolean isTeacher; //当前是否是老师！
	private Handler handler;
	private String uid;
	private String schoolID;
	private String token;
	private String ltime;
	
	public ChooseClassDialog(Context context, int theme, List<CourseInfo> courses,boolean isTeacher,String uid,Handler handler,String schoolID,String token,String ltime) {
		super(context, theme);
		this.context=context;
		this.uid=uid;
		this.courses=courses;
		this.isTeacher=isTeacher;
		this.handler=handler;
		this.schoolID=schoolID;
		this.token=token;
		this.ltime=ltime;
	}

	@Override
	public void setContainerView() {
		setContentView(R.layout.dialog_classchoose_layout);
	}
	/**
	 * 设置屏幕置底
	 */
	@Override
	public void initView() {
		// Stretches the window to the display width with wrap-content height and pins it to the
		// bottom; findViewById then binds and fills the views.
		Window window= getWindow();
		Display display=window.getWindowManager().getDefaultDisplay();
		int width=display.getWidth();
		WindowManager.LayoutParams p=window.getAttributes();
		p.width=width;
		p.height=WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(p);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);  //添加动画
		findViewById();
		setCanceledOnTouchOutside(true);
	}
	
	private void findViewById() {
		left_layout=(ScrollView) findViewById(R.id.left_layout);
		major_layout=(LinearLayout) findViewById(R.id.major_layout);
		class_listview=(ListView)findViewById(R.id.class_listview);
		setDataView();
		setOnItemClick();
		
	}

	private void setDataView() {
		if(courses!=null&&courses.size()>0){
			// Keeps each inflated course row so setBg can recolour the rows later.
			views=new View[courses.size()];  //记录左侧课程项
			int i=0;
			while (i<courses.size()) {
				View view=LayoutInflater.from(getContext()).inflate(R.layout.course_item, null);
				LinearLayout corse_item_layout=(LinearLayout) view.findViewById(R.id.corse_item_layout);
				TextView name_tv=(TextView) view.findViewById(R.id.name_tv);
				name_tv.setText(courses.get(i).getCourseName());
				major_layout.addView(view);
				views[i]=view;
				final List<ClassInfo> classList=courses.get(i).getClasses();
				if(isTeacher){
					// Only the first course is pre-selected, and only when it has classes.
					if(classList!=null&&classList.size()>0&&i==0){  //如果班级非空就直接显示
						corse_item_layout.setBackgroundColor(context.getResources().getColor(R.color.gray_faq_bg));
						class_listview.setVisibility(View.VISIBLE);
						setAdapter(classList);
						
						
					}
				}else{
					// Students never see the class list; a course tap goes straight to the
					// Handler.
					class_listview.setVisibility(View.GONE);
				}
				// Copied into a final local so each click listener keeps its own course index
				// while i keeps changing.
				final int position=i;
				corse_item_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(isTeacher){
							identify=position;   //当前layout highLight
							setAdapter(classList);
							setBg(identify);
						}else{
							// The course name travels as msg.obj; no what code is set.
							Message msg=new Message();
							msg.obj=courses.get(position).getCourseName(); //学生处理！
							handler.sendMessage(msg);
							ChooseClassDialog.this.dismiss();
						}
					}
				});
				i++;
			}
		}
	}

	/**
	 * Colours views[identify] gray and every other row white.
	 */
	private void setBg(int i) {
		if(views!=null&&views.length>0){
			int length=views.length;
			for(int num=0;num<length;num++){
				if(num==identify)
					views[num].setBackgroundColor(context.getResources().getColor(R.color.gray_faq_bg));
				else
					views[num].setBackgroundColor(context.getResources().getColor(R.color.white));
			}
		}		
	}
	
	private void setAdapter(List<ClassInfo> classes) {
		// A null list becomes empty, so neither the adapter nor list receives null. list is
		// refilled first so that clicks index the same items the adapter shows.
		if(classes==null) classes=new ArrayList<>();
		list.clear();
		list.addAll(classes);
		// The adapter is created on first use and updated in place afterwards, so the ListView
		// stays bound to one adapter.
		if(adapter==null){
			adapter=new CourseAdapter(context,classes);
			class_listview.setAdapter(adapter);
		}else{
			adapter.setCourses(classes);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 给listview设置监听事件
	 */
	private void setOnItemClick(){
		class_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				 // Ignores clicks while no classes are loaded.
				 if (null == list || list.size() <=0) {
		                return;
		            }
		            // 保存点击选中的位置
		            adapter.setSelectedPosition(position);
		            adapter.notifyDataSetChanged();

		            // Captured before the delay so the runnable uses the item that was clicked.
		            final ClassInfo info = list.get(position); //当前选渠道的班级!
		            Handler mHandler = new Handler();
		            // Posted 500 ms later on the current thread's looper, after the selection
		            // highlight has been redrawn.
		            mHandler.postDelayed(new Runnable() {
		                @Override
		                public void run() {
		                	Intent intent = new Intent(context, ResultActivity.class);
							intent.putExtra("info", info);
							intent.putExtra("uid", uid);
							// The course name comes from identify: the last course tapped, or 0 if
							// none was tapped.
							intent.putExtra("coursename", courses.get(identify).getCourseName());
							intent.putExtra("schoolID", schoolID);
							intent.putExtra("token",token);
							intent.putExtra("ltime",ltime);
							context.startActivity(intent);
							dismiss();
		                   
		                }
		            }, 500); 		          
            }
		});
	}
}
