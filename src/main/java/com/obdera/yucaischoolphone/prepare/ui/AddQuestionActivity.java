/*
 * Lets the user write or edit one choice question with a title, a choice type and editable option
 * rows, and hands the result back to the calling screen. initViews reads the "type" and "index"
 * extras: type 1 starts a blank Question, and any other value loads the serialized "question"
 * extra and its options and is treated as edit mode (2). initData relies on those fields to fill
 * the form and build one option row per option. Completing runs validateInput, which copies the
 * title and non-blank options into the question. An edited question goes back through the result
 * intent, while added questions are appended to AddVoteActivity.questionList.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;
import com.obdera.yucaischoolphone.prepare.entity.Question;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加问题界面
 * 
 */
public class AddQuestionActivity extends BaseActivity {
	private Context context;
	private Question question;
	private TextView titleTextView;
	private TextView leftButton;
	private TextView rightButton;
	private LinearLayout multipleSelectLayout;
	private LinearLayout moreSelectLayout;
	private ImageView multipleSelectImage;
	private ImageView moreSelectImage;
	private TextView questionIndexView;
	private EditText questionEditText;
	private ImageView clearTextView;
	private LinearLayout optionLayout;
	private TextView addOptionView;// 添加选项
	private TextView addNextQuestionView;// 添加下一道问题
	/**
	 * In add mode this is the passed index plus one, so an extra of 3 shows the number "4."; each
	 * "add next question" raises it by one.
	 */
	private int questionIndex;// 问题的下标
	/**
	 * optionEditTexts, optionViews and the children of optionLayout are kept in the same order, so
	 * position i names the same row in all three.
	 */
	private List<TextView> optionEditTexts = new ArrayList<TextView>();
	private List<View> optionViews = new ArrayList<View>();
	/**
	 * Questions confirmed on this screen; only add mode copies them out, into
	 * AddVoteActivity.questionList.
	 */
	private List<Question> questionList = new ArrayList<Question>();// 问题列表
	/**
	 * Holds the edited question's options for prefilling, then is replaced by collectOptions on
	 * each validation.
	 */
	private List<QuestionOption2> optionList = new ArrayList<QuestionOption2>();
	private int type = 0;// 类型 1 添加/2 修改

	@Override
	protected void beforeInit() {
		setContentView(R.layout.add_question_layout);

	}

	@Override
	protected void initViews() {
		context = this;
		questionIndex = getIntent().getIntExtra("index", 0);
		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			type = 1;
			question = new Question();
		} else {
			question = (Question) getIntent().getSerializableExtra("question");
			if (question != null) {
				optionList = question.getOptions();
			}
			type = 2;
		}
	}

	@Override
	protected void initData() {
		titleTextView = (TextView) findViewById(R.id.titlebarTextView);
		leftButton = (TextView) findViewById(R.id.leftButton);
		// 设置左侧返回键图标
		Drawable leftDrawable = ResourcesCompat.getDrawable(getResources(),
				R.drawable.nav_btn_close, getTheme());
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
				leftDrawable.getMinimumHeight());
		leftButton.setCompoundDrawables(leftDrawable, null, null, null);
		// 设置右侧按钮属性
		rightButton = (TextView) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.list_img_s);
		rightButton.setText("");
		ScreenUtil.expandTouchArea(leftButton, 80, 80, 80, 80);// 扩大返回箭头点击区域
		multipleSelectLayout = (LinearLayout) findViewById(R.id.multiple_select_layout);
		multipleSelectImage = (ImageView) findViewById(R.id.multiple_select);
		moreSelectLayout = (LinearLayout) findViewById(R.id.more_select_layout);
		moreSelectImage = (ImageView) findViewById(R.id.more_select);
		questionIndexView = (TextView) findViewById(R.id.question_index);
		questionEditText = (EditText) findViewById(R.id.question_title);
		clearTextView = (ImageView) findViewById(R.id.clear_text);
		ScreenUtil.expandTouchArea(clearTextView, 40, 40, 40, 40);
		optionLayout = (LinearLayout) findViewById(R.id.option_layout);
		addOptionView = (TextView) findViewById(R.id.add_tv);
		addNextQuestionView = (TextView) findViewById(R.id.add_next_question);
		if (type == 1) {// 添加问题
			questionIndex = questionIndex + 1;
			questionIndexView.setText(questionIndex + ".");
			titleTextView.setText("添加问题");
			question.setType(1);
		} else {// 修改问题
			questionIndexView.setText(questionIndex + ".");
			titleTextView.setText("修改问题");
			addNextQuestionView.setVisibility(View.GONE);
			questionEditText.setText(question.getTitle());
			setSelectType(question.getType());
		}
		// With no options, as in add mode, four blank rows are built; an edited question with 3
		// options gets exactly 3 rows.
		int optionSize = optionList.size();
		if (optionSize == 0) {
			optionSize = 4;
		}
		for (int i = 0; i < optionSize; i++) {
			// Passing 1 makes each row prefill from optionList[i] in edit mode.
			addOptionItem(i, 1);
		}
	}

	/**
	 * 添加选项
	 * 
	 * @param index
	 */
	private void addOptionItem(int index, int type) {
		// Rows built with type 1 in edit mode take their text from optionList[index]; rows built
		// with type 2 by the add button start empty and never read index.
		View optionView = LayoutInflater.from(context).inflate(
				R.layout.add_option_item, null);
		final EditText optionEdit = (EditText) optionView
				.findViewById(R.id.question_option);
		final ImageView clearButton = (ImageView) optionView
				.findViewById(R.id.option_clear_text);
		ScreenUtil.expandTouchArea(clearButton, 40, 40, 40, 40);
		// 类型为修改问题时候
		if (type == 1 && this.type == 2) {
			// index stays below optionList.size() here because initData loops only up to that
			// size.
			if (optionList.size() > 0) {
				optionEdit.setText(optionList.get(index).getQuesOption());
			}
		}
		// Registering the row in both lists and the layout together keeps the three in step; the
		// add-next-question cleanup removes by the same position.
		optionEditTexts.add(optionEdit);
		optionViews.add(optionView);
		optionLayout.addView(optionView);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (optionEdit.getText().toString().length() > 0) {
					optionEdit.setText("");
					optionEdit.setHint("请输入选项");
					clearButton.setVisibility(View.GONE);
				}
			}
		});
		optionEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only while its row holds text.
				if (optionEdit.getText().toString().length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 收集选项内容
	 * 
	 * @return
	 */
	private List<QuestionOption2> collectOptions() {
		// Blank rows are skipped and kept options are numbered from 1 with no gaps: rows "A", "",
		// "C" yield sequence 1 "A" and sequence 2 "C". This local list hides the field of the same
		// name.
		List<QuestionOption2> optionList = new ArrayList<QuestionOption2>();
		for (int i = 0; i < optionEditTexts.size(); i++) {
			String value = optionEditTexts.get(i).getText().toString();
			if (StringUtils.hasText(value)) {
				QuestionOption2 option = new QuestionOption2();
				option.setSequence(optionList.size() + 1);
				option.setQuesOption(value);
				optionList.add(option);
			}
		}
		return optionList;
	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected void initListeners() {
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		multipleSelectLayout.setOnClickListener(this);
		moreSelectLayout.setOnClickListener(this);
		clearTextView.setOnClickListener(this);
		addOptionView.setOnClickListener(this);
		addNextQuestionView.setOnClickListener(this);
		questionEditText.addTextChangedListener(textWatcher);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.leftButton:// 返回
			finish();
			break;
		case R.id.rightButton:// 完成
			// validateInput returns true when the input is invalid, so the branch runs only for
			// valid input.
			boolean unValid = validateInput();
			if (!unValid) {
				questionList.add(question);
				Intent intent = new Intent();
				// Edit mode returns the question with its index and type so the caller can place
				// it. Add mode returns only the type and pushes every saved question, including
				// ones kept earlier by "add next question", into AddVoteActivity's static list.
				if (type == 2) {// 修改问题
					intent.putExtra("index", questionIndex);
					intent.putExtra("type", type);
					intent.putExtra("question", question);
				} else {// 添加问题
					intent.putExtra("type", type);
					AddVoteActivity.questionList.addAll(questionList);
				}
				setResult(Activity.RESULT_OK, intent);
				ResourceHelper.getInstance().hideSoftInput(this);
				finish();
			}
			break;
		case R.id.multiple_select_layout:
			setSelectType(1);
			break;
		case R.id.more_select_layout:
			setSelectType(2);
			break;
		case R.id.clear_text:// 清除编辑问题文本
			if (questionEditText.getText().toString().length() > 0) {
				questionEditText.setText("");
				questionEditText.setHint("请输入问题");
				clearTextView.setVisibility(View.GONE);
			}
			break;
		case R.id.add_tv:// 添加选项
			LogUtil.i("-->" + optionList.size());
			// Type 2 skips prefilling, so the new row starts empty.
			addOptionItem(optionList.size() + 1, 2);
			break;
		case R.id.add_next_question:// 添加下一道问题
			boolean inValid = validateInput();
			if (!inValid) {
				// The current question is kept, and a fresh one is set to type 1 with the next
				// index before the form is cleared.
				questionList.add(question);
				question = new Question();
				questionIndex = questionIndex + 1;
				setSelectType(1);
				question.setType(1);
				question.setIndex(questionIndex);
				questionIndexView.setText(questionIndex + ".");
				questionEditText.setText("");
				questionEditText.setHint("请输入问题");
				// 选项设置
				for (int i = optionEditTexts.size() - 1; i >= 0; i--) {
					if (i < 4) {
						optionEditTexts.get(i).setText("");
						optionEditTexts.get(i).setHint("请输入选项");
					} else {
						try {
							optionEditTexts.remove(i);
							optionViews.remove(i);
							optionLayout.removeViewAt(i);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * A value of 1 stores type 1 and checks multiple_select; any other value stores type 2 and
	 * checks more_select. Exactly one of the two images shows as selected.
	 */
	private void setSelectType(int index) {
		if (index == 1) {
			question.setType(1);
			multipleSelectImage
					.setImageResource(R.drawable.list_btn_checkbox_selected);
			moreSelectImage
					.setImageResource(R.drawable.list_btn_checkbox_unselected);
		} else {
			question.setType(2);
			moreSelectImage
					.setImageResource(R.drawable.list_btn_checkbox_selected);
			multipleSelectImage
					.setImageResource(R.drawable.list_btn_checkbox_unselected);
		}

	}

	/**
	 * 验证输入非法
	 * 
	 * @return
	 */
	private boolean validateInput() {
		// Checks run in order: the title must have text, at least two options must be non-blank,
		// and no two options may match. Each failure shows a toast and returns true. The title,
		// and the options once two exist, are written into question even when the duplicate check
		// then fails.
		boolean invalid = false;
		// 问题检测
		if (!StringUtils.hasText(questionEditText.getText().toString())) {
			ToastUtil.show(context, "请输入问题");
			invalid = true;
		} else {
			question.setTitle(questionEditText.getText().toString());
			// 选项检测
			optionList = collectOptions();
			if (optionList == null || optionList.size() < 2) {
				ToastUtil.show(context, "请输入至少两个选项");
				invalid = true;
			} else {
				question.setOptions(optionList);
				// Each pair is compared once. For options "A","B","A", i=0 meets j=2 and sets
				// invalid. The break leaves only the inner loop, and the outer loop's !invalid
				// condition stops the rest.
				for (int i = 0; i < optionList.size() && !invalid; i++) {
					String optionText1 = optionList.get(i).getQuesOption();
					if (StringUtils.hasText(optionText1)) {
						for (int j = i + 1; j < optionList.size(); j++) {
						String optionText2 = optionList.get(j).getQuesOption();
						if (StringUtils.hasText(optionText2)) {
							if (optionText1.equals(optionText2)) {
								ToastUtil.show(context, "选项内容重复");
								invalid = true;
								break;
							}
						}
						}
					}
				}
			}
		}
		return invalid;
	}

	/**
	 * 文本框输入监听
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Mirrors the option rows: the title's clear button is visible only while the title
			// has text.
			if (questionEditText.getText().toString().length() > 0) {
				clearTextView.setVisibility(View.VISIBLE);
			} else {
				clearTextView.setVisibility(View.GONE);
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The soft keyboard is hidden again on destroy, as it also is on completing.
		ResourceHelper.getInstance().hideSoftInput(this);
	}

	@Override
	protected void releaseResources() {

	}

}
