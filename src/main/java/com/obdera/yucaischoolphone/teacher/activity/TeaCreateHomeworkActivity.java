/*
 * Lets a teacher pick knowledge points from a course's chapters and generate a homework from them.
 * initViews reads the course identifiers from the launching Intent and asks KnowledgeRequester for
 * the chapter tree. The answer arrives in onChaptersLoaded, which stores it in chapters and binds
 * it to the expandable list through KnowledgePointAdapter. The checkbox listeners edit the
 * selection flags inside those shared chapter objects. The next button walks those objects to
 * collect the checked points, validates the question counts and calls submitHomework.
 * onHomeworkSubmitted then opens the homework edit screen and closes this one.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.second.homework.teacher.edit.EditActivityIntentBuilder;
import com.obdera.yucaischoolphone.second.module.KnowledgePoints;
import com.obdera.yucaischoolphone.teacher.adapter.KnowledgePointAdapter;
import com.obdera.yucaischoolphone.teacher.bean.TeacherCreateKnowledgeBean;
import com.obdera.yucaischoolphone.education.widget.NoScrollExpandableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TeaCreateHomeworkActivity extends BaseUIFragmentActivity implements KnowledgeRequester.KnowledgeCallback {
    private NoScrollExpandableListView chapterListView;
    private KnowledgeRequester presenter;
    private List<TeacherCreateKnowledgeBean.Chapter> chapters;
    /**
     * Batch question count, applied to every selected point when the batch checkbox is on. The
     * plus and minus buttons and the number field's text watcher all keep it in step.
     */
    private int    questionCount = 0;
    private String cwId;
    private String cwareId;
    public  String pageType;
    /**
     * Formats the moment of submission into the default homework name as year-month-day digits, an
     * underscore, then hour-minute-second digits.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
    private KnowledgePointAdapter chapterAdapter;
    private String                courseId;
    private CheckBox              batchCheckBox;

    @Override
    protected void initViews() {
        pageType = getIntent().getStringExtra("pagetype");
        // A non-null page type registers this screen in NewNrepareLessonsActivity's shared
        // activity stack.
        if (pageType != null) {
            NewNrepareLessonsActivity.activityStack.add(this);
        }

        // Each id keeps its null default when the extra is absent. cwId and cwareId are used again
        // when submitting and when opening the edit screen.
        if (getIntent().getStringExtra("cwId") != null) {
            cwId = getIntent().getStringExtra("cwId");
        }

        if (getIntent().getStringExtra("cwareId") != null) {
            cwareId = getIntent().getStringExtra("cwareId");
        }

        if (getIntent().getStringExtra("courseID") != null) {
            courseId = getIntent().getStringExtra("courseID");
        }
        presenter = new KnowledgeRequester();
        // The dialog stays up until onChaptersLoaded dismisses it, on success or on error.
        LoadingDialog.show(this, "加载中");
        presenter.fetchKnowledgePoints(this, courseId, cwId, cwareId);

        titleBar.setTitle("布置作业");
    }

    @Override
    protected void initListeners() {
        chapterListView = (NoScrollExpandableListView) findViewById(R.id.lv_knowledgepoint);
        batchCheckBox = (CheckBox) findViewById(R.id.checkbox);
        CheckBox           mCheckBoxAll = (CheckBox) findViewById(R.id.checkbox_all_check);
        final LinearLayout linearPiliang   = (LinearLayout) findViewById(R.id.linear_piliang);
        final ImageView    mImageViewAdd   = (ImageView) findViewById(R.id.iv_add);
        final ImageView    mImageViewMenu  = (ImageView) findViewById(R.id.iv_reduce);
        TextView           mTvNext         = (TextView) findViewById(R.id.tv_next);
        final EditText     mEditTextNumber = (EditText) findViewById(R.id.et_mark_number);

        mImageViewAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each tap writes the text field, which fires the text watcher and sets
                // questionCount again to the same value.
                questionCount++;
                mEditTextNumber.setText(questionCount + "");
            }
        });

        mImageViewMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The count never goes below zero. At zero a tap changes nothing, not even the
                // text.
                if (questionCount <= 0) {
                    questionCount = 0;
                } else {
                    questionCount--;
                    mEditTextNumber.setText(questionCount + "");
                }
            }
        });

        mEditTextNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field leaves questionCount at its previous value, so clearing the
                // field and tapping next still uses the old count.
                if (s == null || s.length() == 0) {
                    return;
                }
                try {
                    questionCount = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    // Text that does not fit an int keeps the previous count.
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Turning batch mode on shows the batch count panel and puts the adapter into edit mode.
        // Before the chapters load there is no adapter, so the toggle only changes the checkbox
        // itself.
        batchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (chapterAdapter != null) {
                    if (isChecked) {
                        linearPiliang.setVisibility(View.VISIBLE);
                        chapterAdapter.setEditMode(true);

                    } else {
                        chapterAdapter.setEditMode(false);
                        linearPiliang.setVisibility(View.GONE);
                    }

                }
            }
        });

        // Select all writes straight into the shared chapter objects: each chapter flag, each
        // point flag, and the chapter's selected-child count as a string. For example, a chapter
        // with five points gets "5", and every chapter gets "0" when clearing. setChapters then
        // redraws the list.
        mCheckBoxAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (chapters != null) {
                    for (int i = 0; i < chapters.size(); i++) {
                        TeacherCreateKnowledgeBean.Chapter chapter = chapters.get(i);
                        chapter.G_CB = isChecked;
                        if (chapter.pointList != null) {
                            if (isChecked) {
                                chapter.seleteSonNum = chapter.pointList.size() + "";
                            } else {
                                chapter.seleteSonNum = "0";
                            }
                            for (int j = 0; j < chapter.pointList.size(); j++) {
                                chapter.pointList.get(j).C_CB = isChecked;
                            }
                        }
                    }
                    chapterAdapter.setChapters(chapters);
                }
            }
        });

        mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checked point is copied into a new PointListBean with its per-point count,
                // name and numeric id. Unchecked points and chapters without a point list are
                // skipped.
                ArrayList<KnowledgePoints.PointListBean> selectedKnowledgePoints = new ArrayList<>();
                // The default homework name is the fixed prefix followed by the formatted
                // submission time.
                String                              name                    = "作业" + dateFormat.format(new Date());
                if (chapters != null) {
                    for (int i = 0; i < chapters.size(); i++) {
                        if (chapters.get(i).pointList == null) {
                            continue;
                        }
                        for (int j = 0; j < chapters.get(i).pointList.size(); j++) {
                            KnowledgePoints.PointListBean pointBean = new KnowledgePoints.PointListBean();
                            TeacherCreateKnowledgeBean.Chapter.Point point = chapters.get(i).pointList.get(j);
                            if (point.C_CB) {
                                pointBean.setSelectedNum(point.num);
                                pointBean.setPointID(Integer.parseInt(point.pointID));
                                pointBean.setPointName(point.pointName);
                                selectedKnowledgePoints.add(pointBean);
                            }
                        }
                    }

                    if (selectedKnowledgePoints.size() == 0) {
                        ToastUtil.show(TeaCreateHomeworkActivity.this, "未选择知识点");
                    } else {
                        // Per-point mode needs every selected point to have at least one question
                        // and the sum to stay within 300. For example, counts of 100, 150 and 60
                        // add up to 310 and are rejected. A zero count stops at the first such
                        // point and names it.
                        if (!batchCheckBox.isChecked()) {
                            int number = 0;
                            for (KnowledgePoints.PointListBean pointListBean : selectedKnowledgePoints) {
                                if (pointListBean.getSelectedNum() < 1) {
                                    ToastUtil.show(TeaCreateHomeworkActivity.this, "请输入知识点：" + pointListBean.getPointName() + "的题目数量");
                                    return;
                                }
                                //求总题量
                                number = number + pointListBean.getSelectedNum();
                            }

                            if (number > 300) {
                                ToastUtil.show(activity, "题目上限为300道");
                            } else {
                                // Per-point mode sends 0 as the batch count. onHomeworkSubmitted
                                // and showMessage dismiss this dialog.
                                LoadingDialog.show(activity, "生成中....", false);
                                //提交数据
                                presenter.submitHomework(TeaCreateHomeworkActivity.this, selectedKnowledgePoints, name, cwId, 0);
                            }

                        } else {
                            // batch mode: the same question count for every selected point
                            if (questionCount < 1) {
                                ToastUtil.show(TeaCreateHomeworkActivity.this, "请输入批量题目数量");
                            } else if (selectedKnowledgePoints.size() * questionCount > 300) {
                                // The batch limit is points times count. Four points at 75
                                // questions give 300 and pass, while four points at 80 give 320
                                // and are rejected.
                                ToastUtil.show(activity, "题目上限为300道");
                            } else {
                                LoadingDialog.show(TeaCreateHomeworkActivity.this, "生成中....", false);
                                //提交数据
                                presenter.submitHomework(TeaCreateHomeworkActivity.this, selectedKnowledgePoints, name, cwId, questionCount);
                            }

                        }
                    }


                }
            }
        });
    }

    /**
     * Always dismisses the load dialog. On error the previous chapters and adapter are kept. The
     * adapter is created once, on the first successful load, and later loads pass the new list to
     * it. chapterListView is assigned in initListeners.
     */
    @Override
    public void onChaptersLoaded(List<TeacherCreateKnowledgeBean.Chapter> chapters, String errorMsg) {
        LoadingDialog.dismiss(this);
        if (errorMsg != null) {
            ToastUtil.show(this, "数据获取失败");
        } else {
            this.chapters = chapters;
            if (chapterAdapter == null) {
                chapterAdapter = new KnowledgePointAdapter(this, this.chapters);
                chapterListView.setAdapter(chapterAdapter);
            } else {
                chapterAdapter.setChapters(this.chapters);
            }
        }
    }

    /**
     * Failure path for both the load and the submit requests: it dismisses whichever loading
     * dialog is showing and displays the message.
     */
    @Override
    public void showMessage(String msg) {
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, msg);
    }

    @Override
    public void onHomeworkSubmitted(int haId, String assignName, int studentNum, int taskId) {
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, "生成作业成功");
        // Opens the edit screen for the new homework, passing its id, assignment name, student
        // count and task id as the class id. It then finishes, so back does not return to this
        // form.
        startActivity(new EditActivityIntentBuilder(0, 0, assignName, cwId, cwareId, studentNum + "", 0).withWorkId(haId + "").withClassId(taskId + "").withHasChanged(true).toIntent(this));
        finish();
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_create_homework, null);
    }

    /**
     * Closes the screen after the base handler runs.
     */
    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void afterInit() {

    }
}
