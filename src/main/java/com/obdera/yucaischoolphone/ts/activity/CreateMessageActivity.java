package com.obdera.yucaischoolphone.ts.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.activity.ZSGXBaseActivity;
import com.obdera.yucaischoolphone.base.bean.CourseAndClasBen;
import com.obdera.yucaischoolphone.base.util.ButtonStyler;
import com.obdera.yucaischoolphone.homework.view.MyGridView;
import com.obdera.yucaischoolphone.ts.adapter.SelectableCourseAdapter;
import com.obdera.yucaischoolphone.ts.activity.CreateMessageDialog.CourseSelectListener;
import com.obdera.yucaischoolphone.ts.activity.NoticeDetailQuery.NoticeCallback;
import com.obdera.yucaischoolphone.ts.activity.NoticeSender.SendCallback;

import java.util.List;

/**
 * 创建、编辑或转发消息
 */
public class CreateMessageActivity extends ZSGXBaseActivity implements
        SendCallback, CourseSelectListener, NoticeCallback {
	TextView courseView;
	private TextView classButton;
	private TextView studentButton;
	private TextView editCountView;
	TextView titleView;
	TextView contentView;
	LinearLayout listLayout;
	CreateMessageDialog courseLoader;
	NoticeDetailQuery noticeLoader;
	NoticeSender messageSubmitter;
	CourseAndClasBen course;
	String cwareId;
	String noticeId;
	String title;
	String content;
	String groupType;
	String sendType;
	String pageType; // 0-创建消息；1-编辑消息；2-转发消息
	String selectedStudentIds = ""; // 已选学生ID
	String selectedClassIds = ""; // 已选班级ID
	int selectedStudentCount; // 已选学生数
	CourseAndClasBen bean;
	List<CourseAndClasBen> classList;
	int studentCount; // 学生数
	private int maxContentLength = 500; // 内容最大长度
	private int maxTitleLength = 10; // 标题最大长度
	private boolean allClassesChecked = false; // 全选

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cretate_message);
		pageType = getIntent().getStringExtra("pageType");
		bean = (CourseAndClasBen) getIntent().getSerializableExtra("ben");

		courseView = (TextView) findViewById(R.id.tv_kc);
		courseView.setOnClickListener(this);
		listLayout = (LinearLayout) findViewById(R.id.ll_layout);

		classButton = (TextView) findViewById(R.id.tv_bj);
		classButton.setOnClickListener(this);
		studentButton = (TextView) findViewById(R.id.tv_xs);
		studentButton.setOnClickListener(this);

		findViewById(R.id.tv_fs).setOnClickListener(this);
		findViewById(R.id.tv_bccg).setOnClickListener(this);

		contentView = (TextView) findViewById(R.id.tv_nr);
		titleView = (TextView) findViewById(R.id.tv_bt);
		editCountView = (TextView) findViewById(R.id.tv_edit_nums);
		messageSubmitter = new NoticeSender();
		// pageType "0" creates, "1" edits a saved notice by noticeId, "2" forwards with title and
		// content taken from the intent.
		if ("0".endsWith(pageType)) {
			headLayout.titleText.setText("创建消息");
		} else if ("1".endsWith(pageType)) {
			headLayout.titleText.setText("编辑消息");
			cwareId = getIntent().getStringExtra("cwareID");
			noticeId = getIntent().getStringExtra("notice_id");
			noticeLoader = new NoticeDetailQuery();
		} else if ("2".endsWith(pageType)) {
			headLayout.titleText.setText("转发消息");
			cwareId = getIntent().getStringExtra("cwareID");
			String noticeTitle = getIntent().getStringExtra("noticeTitle");
			String noticeContent = getIntent().getStringExtra("noticeContent");
			if (!TextUtils.isEmpty(noticeTitle)) {
				titleView.setText(noticeTitle);
			}

			if (!TextUtils.isEmpty(noticeContent)) {
				contentView.setText(noticeContent);
			}
		}
		// The dialog is dismissed in onCourseSelected, or in onResult when editing, since that
		// path waits for the notice details.
		LoadingDialog.show(this, "加载中。。。");
		// cwareId is still null when creating, so the course must be picked before sending.
		courseLoader = new CreateMessageDialog(this, this, cwareId);
		contentView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null) {
					int contentNum = s.toString().length();
					// Shows the typed length capped at maxContentLength: 320 characters show 320,
					// 620 show 500. Over-long text is refused later at send time.
					int surplusWordCount = contentNum < maxContentLength ? contentNum
							: maxContentLength;
					editCountView.setText("" + surplusWordCount);
				} else {
					editCountView.setText("0");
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
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		try {
			if (v.getId() == R.id.tv_kc) {
				courseLoader.showAndRefresh();
			} else if (v.getId() == R.id.tv_bj) {
				ButtonStyler
						.setDrawable(this,
								R.drawable.list_btn_checkbox_selected,
								studentButton, 10);
				ButtonStyler
						.setDrawable(this,
								R.drawable.list_btn_checkbox_unselected,
								classButton, 10);
				// groupType "0" sends to classes, "1" to students; it also picks which list
				// onCourseSelected and onResult rebuild.
				groupType = "0";
				showClassList();
			} else if (v.getId() == R.id.tv_xs) {
				ButtonStyler
						.setDrawable(this,
								R.drawable.list_btn_checkbox_unselected,
								studentButton, 10);
				ButtonStyler
						.setDrawable(this,
								R.drawable.list_btn_checkbox_selected,
								classButton, 10);
				groupType = "1";
				showStudentList();
			} else if (v.getId() == R.id.tv_fs || v.getId() == R.id.tv_bccg) {
				if (cwareId == null) {
					ToastUtil.show(this, "请选择课程");
					return;
				}
				title = titleView.getText().toString();
				if (TextUtils.isEmpty(title)) {
					ToastUtil.show(this, "请选填写标题");
					return;
				}
				if (title.length() > maxTitleLength) {
					String toast = "标题最多十个字";
					ToastUtil.show(this, toast);
					return;
				}
				content = contentView.getText().toString();
				if (TextUtils.isEmpty(content)) {
					ToastUtil.show(this, "请选填写内容");
					return;
				}
				if (content.length() > maxContentLength) {
					ToastUtil.show(this, "内容超限");
					return;
				}
				if (groupType == null) {
					ToastUtil.show(this, "请选择班级或者学生");
					return;
				}

				// Only the id string for the current group is rebuilt from the flags; the other
				// keeps its earlier value and is still passed to sendNotice.
				if ("0".equals(groupType)) {
					selectedClassIds = collectSelectedClassIds();
				} else if ("1".equals(groupType)) {
					selectedStudentIds = collectSelectedStudentIds();
				}

				if ("0".equals(groupType) && TextUtils.isEmpty(selectedClassIds)) {
					ToastUtil.show(this, "请选择班级");
					return;
				}
				if ("1".equals(groupType) && TextUtils.isEmpty(selectedStudentIds)) {
					ToastUtil.show(this, "请选择学生");
					return;
				}
				// The send button gives sendType "1", the other button "0".
				if (v.getId() == R.id.tv_fs) {
					sendType = "1";
				} else {
					sendType = "0";
				}
				// Dismissed in onSendResult.
				LoadingDialog.show(this, "加载中。。。");
				messageSubmitter.sendNotice(selectedClassIds, content, cwareId,
						groupType, sendType, selectedStudentIds, title,
						noticeId, this);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onSendResult(String result, String errMsg) {
		LoadingDialog.dismiss(this);
		if (errMsg != null) {
			ToastUtil.show(activity, errMsg);
		} else {

			JSONObject json = JSON.parseObject(result);
			// Only code "1" counts as success and closes the page; any other code shows the
			// server's msg.
			if (!"1".equals(json.getString("code"))) {
				ToastUtil.show(activity, json.getString("msg"));
			} else {
				finish();
			}
		}
	}

	/**
	 * Called when a course is picked, with its class list used by both list views.
	 */
	@Override
	public void onCourseSelected(CourseAndClasBen result) {

		course = result;
		classList = result.getClassList();
		courseView.setText(result.getCourseName());
		cwareId = result.getCwareID();
		// When editing, the dialog stays open until the notice details arrive in onResult.
		if ("1".endsWith(pageType)) {
			noticeLoader.queryNoticeDetail(noticeId, this);
		} else {
			// Rebuilds the current list for the new course. With no group chosen yet, the student
			// list is shown, and its click sets groupType to "1".
			if ("0".equals(groupType)) {// 班级
				classButton.performClick();
			} else {
				studentButton.performClick();
			}
			LoadingDialog.dismiss(this);

		}

	}

	@Override
	public void onResult(String result, String errMsg) {
		LoadingDialog.dismiss(this);
		if (errMsg != null) {
			ToastUtil.show(activity, errMsg);
		} else {

			JSONObject json = JSON.parseObject(result);
			if (!"1".equals(json.getString("code"))) {
				ToastUtil.show(activity, json.getString("msg"));
			} else {
				titleView.setText(json.getString("noticeTitle"));
				contentView.setText(json.getString("noticeContent"));

				// Restores the notice's group and its recipients so the rebuilt list can mark
				// them.
				groupType = json.getString("notice_group_type");
				List<CourseAndClasBen> list = JSON.parseObject(
						json.getString("classList"),
						new TypeReference<List<CourseAndClasBen>>() {
						}, new Feature[0]);
				selectedClassIds = "";
				selectedStudentIds = "";
				// Builds comma-terminated ids, for example classes 3 and 7 give "3,7,". The same
				// is done for students.
				for (int i = 0; i < list.size(); i++) {
					selectedClassIds = selectedClassIds
							+ list.get(i).getClassID() + ",";
					for (int j = 0; j < list.get(i).getStudentList().size(); j++) {
						selectedStudentIds = selectedStudentIds
								+ list.get(i).getStudentList().get(j)
										.getStudentID() + ",";
					}
				}
				// performClick runs the same path as a tap, which also sets groupType again.
				if ("0".equals(groupType)) {// 班级
					classButton.performClick();
				} else {
					studentButton.performClick();
				}

			}
		}
	}

	/**
	 * Rebuilds the whole class list on every toggle, so row state lives only in each bean's
	 * Bjselect flag.
	 */
	public void showClassList() {
		try {
			if (classList == null) {
				ToastUtil.show(activity, "请选择课程");
				return;
			}
			if (classList.size() == 0) {
				ToastUtil.show(activity, "暂无班级");
				return;
			}
			listLayout.removeAllViews();
			View view1;
			view1 = View.inflate(this, R.layout.adapter_create_message_bj_title,
					null);
			TextView classNameTextView = (TextView) view1
					.findViewById(R.id.tv_bj);

			CheckBox allSelectButton = (CheckBox) view1.findViewById(R.id.tv_qx);
			// Set before the listener is attached at the end, so restoring the state does not fire
			// a rebuild.
			allSelectButton.setChecked(allClassesChecked);
			listLayout.addView(view1);
			int selectedCount = 0; // 已选
			for (int i = 0; i < classList.size(); i++) {
				final CourseAndClasBen bean = classList.get(i);
				View view = View.inflate(this, R.layout.adapter_create_message_bj, null);
				TextView textView = (TextView) view.findViewById(R.id.tv_name);
				textView.setText(bean.getClassName());
				ImageView imageView = (ImageView) view
						.findViewById(R.id.iv_img);

				// When editing, the first build marks beans from the saved ids. Otherwise the
				// count comes from the flags already set.
				if ("1".endsWith(pageType) && !TextUtils.isEmpty(selectedClassIds)) {
					if (("," + selectedClassIds).contains("," + bean.getClassID() + ",")) {
						selectedCount += 1;
						bean.setBjselect(true);
					}

				} else if (bean.isBjselect()) {
					selectedCount += 1;
				}

				if (bean.isBjselect()) {
					imageView.setImageResource(R.drawable.cb_btn_s_gb);
				} else {
					imageView.setImageResource(R.drawable.cb_btn_n_gb);
				}

				RelativeLayout rl = (RelativeLayout) view
						.findViewById(R.id.ll_item);
				rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bean.isBjselect()) {
							bean.setBjselect(false);

						} else {
							bean.setBjselect(true);
						}
						showClassList();
					}
				});

				listLayout.addView(view);

			}
			// Cleared so later rebuilds while editing count from the flags instead of the saved
			// ids.
			selectedClassIds = "";
			// The header shows selected over total, for example "已选2/5".
			String str = String.format(
					"班级<font color= '#21c4ce'>（已选%1$s/%2$s）</font>",
					"" + selectedCount, "" + classList.size());
			classNameTextView.setText(Html.fromHtml(str));

			// 给全选按钮设置监听事件
			allSelectButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Sets every class flag to match the box, then rebuilds; allClassesChecked
					// keeps the box state across rebuilds.
					if (isChecked) {
						allClassesChecked = true;
						// 点击全选按钮，把所有的班级变成选定状态
						for (int i = 0; i < classList.size(); i++) {
							classList.get(i).setBjselect(true);
						}

					} else {
						allClassesChecked = false;
						// 取消选中时，把所有的班级全部改为未选中状态
						for (int i = 0; i < classList.size(); i++) {
							classList.get(i).setBjselect(false);
						}

					}
					showClassList();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one block per class. Classes whose student list is null get no block.
	 */
	public void showStudentList() {
		try {
			if (classList == null) {
				ToastUtil.show(activity, "请选择课程");
				return;
			}
			if (classList.size() == 0) {
				ToastUtil.show(activity, "暂无班级");
				return;
			}
			listLayout.removeAllViews();
			View view;
			for (int i = 0; i < classList.size(); i++) {
				view = View.inflate(this, R.layout.view_xs, null);
				final TextView textView = (TextView) view.findViewById(R.id.tv_bj);
				final String className = classList.get(i).getClassName();
				studentCount = 0;
				if (classList.get(i).getStudentList() != null) {
					studentCount = classList.get(i).getStudentList().size();
				}

				MyGridView gv = (MyGridView) view.findViewById(R.id.gv_list);
				final List<CourseAndClasBen> list = classList.get(i).getStudentList();
				if (list == null) {
					continue;
				}
				selectedStudentCount = 0;
				if ("1".endsWith(pageType) && !TextUtils.isEmpty(selectedStudentIds)) {
					for (int j = 0; j < list.size(); j++) {
						if (("," + selectedStudentIds).contains("," + list.get(j).getStudentID() + ",")) {
							list.get(j).setXsselect(true);
						}
					}
				}
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).isXsselect()) {
						selectedStudentCount += 1;
					}
				}

				String str = String.format(
						"%1$s<font color= '#21c4ce'>（已选%2$s/%3$s）</font>", className,
						"" + selectedStudentCount, "" + studentCount);
				textView.setText(Html.fromHtml(str));
				final SelectableCourseAdapter selectableAdapter = new SelectableCourseAdapter(
						this, list, textView, className);
				gv.setAdapter(selectableAdapter);
				// 本班学生数，供全选按钮使用
				final int classStudentCount = studentCount;
				final TextView selectAll = (TextView) view
						.findViewById(R.id.tv_qx);
				// Tag "0" means the next tap selects all, "1" means it clears all.
				selectAll.setTag("0");
				selectAll.setText("全选");
				selectAll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if ("0".equals(v.getTag().toString())) {// 全选
							ButtonStyler.setDrawable(CreateMessageActivity.this,
									R.drawable.list_btn_checkbox_unselected,
									selectAll, 10);
							String str = String
									.format("%1$s<font color= '#21c4ce'>（已选%2$s/%3$s）</font>",
											className, "" + classStudentCount,
											"" + classStudentCount);
							textView.setText(Html.fromHtml(str));
							selectAll.setText("取消");
							selectAll.setTag("1");
							for (int j = 0; j < list.size(); j++) {
								list.get(j).setXsselect(true);
							}
						} else {
							ButtonStyler.setDrawable(CreateMessageActivity.this,
									R.drawable.list_btn_checkbox_selected,
									selectAll, 10);
							String str = String
									.format("%1$s<font color= '#21c4ce'>（已选%2$s/%3$s）</font>",
											className, "0", "" + classStudentCount);
							textView.setText(Html.fromHtml(str));
							selectAll.setTag("0");
							selectAll.setText("全选");
							for (int j = 0; j < list.size(); j++) {
								list.get(j).setXsselect(false);
							}
						}

						// The grid is redrawn from the changed Xsselect flags.
						selectableAdapter.notifyDataSetChanged();
					}
				});
				listLayout.addView(view);
			}
			if ("1".endsWith(pageType)) {
				selectedStudentIds = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取选择的班级ID
	 */
	public String collectSelectedClassIds() {
		// Returns comma-terminated ids of flagged classes, such as "3,7,". It returns an empty
		// string when none are flagged or no course is loaded.
		String selectedClassIds = "";
		try {
			if (classList != null) {
				for (int i = 0; i < classList.size(); i++) {
					CourseAndClasBen bean = classList.get(i);
					if (bean.isBjselect()) {
						selectedClassIds += bean.getClassID() + ",";
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selectedClassIds;

	}

	/**
	 * 获取选择的学生ID
	 */
	public String collectSelectedStudentIds() {
		// Returns comma-terminated ids of flagged students across all classes, skipping classes
		// whose student list is null. It returns empty when none are flagged.
		String selectedStuIds = "";
		try {
			if (classList != null) {
				for (int i = 0; i < classList.size(); i++) {
					List<CourseAndClasBen> list = classList.get(i)
							.getStudentList();
					if (list == null) {
						continue;
					}
					for (int j = 0; j < list.size(); j++) {
						if (list.get(j).isXsselect()) {
							selectedStuIds += list.get(j).getStudentID() + ",";
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selectedStuIds;

	}

}
