/*
 * Lets a teacher pick knowledge points for a chapter and build homework from them. Launch extras
 * are copied into the package-visible fields, and a presenter built from them loads the points
 * into showKnowledgePoints, the only place the adapter is created. The title bar's right button
 * checks the name, the selection and the question counts, opens a loading dialog and asks the
 * presenter to generate. The presenter replies through showMessage or onHomeworkCreated, and each
 * of those closes the dialog. makeType, switched by the batch icon or text, decides whether counts
 * come from each point or from the single allNum selector.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.make;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.second.homework.teacher.edit.EditActivityIntentBuilder;
import com.obdera.yucaischoolphone.second.module.KnowledgePoints;
import com.obdera.yucaischoolphone.second.views.NumSelecterWithAddAndDeduct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MakeHomeworkAct extends BaseUIActivity implements MakeHomeworkContract.MakeHomeworkView {
    @BindView(R.id.has_select_num)
    TextView hasSelectNum;
    @BindView(R.id.all_select_icon)
    TextView allSelectIcon;
    @BindView(R.id.chapter_name)
    TextView chapterNameTv;
    @BindView(R.id.homework_name_et)
    EditText homeworkNameEt;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.all_num)
    NumSelecterWithAddAndDeduct allNum;
    @BindView(R.id.batch_icon)
    ImageView batchIcon;

    //1：每个知识点单独设置题目数量 2：批量设置题目数量
    private int makeType = 1;
    /**
     * Filled from the launch intent by MakeHomeworkArgs.bindArgs, which is why these fields are
     * not private.
     */
    String cwId;
    String cwareId;
    String classId;
    String outChapterId;
    String chapterId;
    String className;
    String chapterName;
    private MakeHomeworkPresenterImpl presenter;
    private KnowledgePointAdapter adapter;

    /**
     * Switches between per-point mode 1 and batch mode 2, showing the shared count selector only
     * in batch mode, and passes the mode to the adapter so rows show or hide their own selectors.
     */
    @OnClick
    void onChangeMakeType() {
        if (makeType == 1) {
            makeType = 2;
            batchIcon.setImageResource(R.drawable.knowledge_choose_check);
            allNum.setVisibility(View.VISIBLE);
        } else if (makeType == 2) {
            makeType = 1;
            batchIcon.setImageResource(R.drawable.knowledge_choose_uncheck);
            allNum.setVisibility(View.GONE);
        }
        // The adapter exists only once the points have loaded.
        if (null != adapter) {
            adapter.setMode(makeType);
        }
    }

    @OnClick
    void setSelectAll() {
        if (null == adapter) {
            return;
        }
        boolean selected;
        if (!adapter.isAllSelected()) {
            selected = true;
        } else
            selected = false;
        // setAllSelected does not call the selection listener, so the count and label are
        // refreshed here directly.
        adapter.setAllSelected(selected);
        updateSelectedCount(selected, adapter.getSelectedCount());
    }

    @Override
    protected void onLeftClick() {
        finish();
    }

    @Override
    protected void onRightClick() {
        Logger2.logDebug(">] 确定");
        if (null == adapter) {
            return;
        }
        String name = homeworkNameEt.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, "请输入作业名称");
            return;
        }
        ArrayList<KnowledgePoints.PointListBean> items = adapter.getSelectedItems();
        if (items.size() == 0) {
            ToastUtil.show(this, "请选择作业知识点");
            return;
        }
        // In per-point mode every selected point needs a count of at least 1; the first point
        // without one stops the submission and is named in the prompt.
        if (makeType == 1) {
            for (KnowledgePoints.PointListBean item : items) {
                if (item.getSelectedNum() < 1) {
                    ToastUtil.show(this, "请输入知识点：" + item.getPointName() + "的题目数量");
                    return;
                }
            }
            // This dialog is closed by showMessage on any failure or by onHomeworkCreated on
            // success.
            LoadingDialog.show(activity, "生成中....", false);
            presenter.generateHomework(items, name, 0);
        } else {
            // Batch mode skips the per-point check because the presenter uses num for every point
            // whenever it is above zero. A blank or non-numeric value lands in the catch and gets
            // the same prompt as zero.
            try {
                int num = Integer.parseInt(allNum.getMarkNumber());
                if (num < 1) {
                    ToastUtil.show(this, "请输入批量题目数量");
                } else {
                    LoadingDialog.show(activity, "生成中....", false);
                    presenter.generateHomework(items, name, num);
                }
            } catch (NumberFormatException e) {
                ToastUtil.show(this, "请输入批量题目数量");
            }
        }
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_teacher_make_homework, null);
    }

    @Override
    protected void initViews() {
        Logger2.logTagged(">] MakeHomeworkAct1 getIntet=", getIntent().getExtras());
        MakeHomeworkArgs.bindArgs(getIntent(), this);

        titleBar.setTitle("布置作业");
        titleBar.setRightText("确定");
        // The default name is a fixed prefix plus the current time as yyyyMMdd_HHmmss.
        String name = "作业" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        homeworkNameEt.setText(name);
        chapterNameTv.setText(chapterName);
        Logger2.logDebug(">] 布置作业");
        findViewById(R.id.ll_zymc).setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Sets up the batch count selector, which stays hidden until batch mode is chosen.
        allNum.setMarkConfig(0, 20, "");
    }

    @Override
    protected void initExtras() {
        // The dialog opened here is closed by showKnowledgePoints or by showMessage, whichever the
        // load ends in.
        LoadingDialog.show(activity, "加载中。。。", false);
        // The presenter takes outChapterId before chapterId.
        presenter = new MakeHomeworkPresenterImpl(cwId, cwareId, classId, outChapterId, chapterId, this, this);
        presenter.onLoadSuccess();
    }

    @Override
    public void showKnowledgePoints(List<KnowledgePoints.PointListBean> list) {
        LoadingDialog.dismiss(activity);
        // A new adapter is built on each delivery, and each row reports back through
        // updateSelectedCount.
        adapter = new KnowledgePointAdapter(this, list, new KnowledgePointAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean allSelected, int selectedCount) {
                updateSelectedCount(allSelected, selectedCount);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void updateSelectedCount(boolean allSelected, int selectedCount) {
        hasSelectNum.setText("(已选" + selectedCount + ")");
        if (allSelected) {
            allSelectIcon.setText("取消全选");
        } else
            allSelectIcon.setText("全选");
    }

    @Override
    public void showMessage(String result) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, result);
    }

    /**
     * The server's numeric ids are passed on as strings, and this screen then closes so that going
     * back skips it.
     */
    @Override
    public void onHomeworkCreated(int workId, String zymc, int PaperId, int classId) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, "生成作业成功");
        startActivity(new EditActivityIntentBuilder(0, 0, zymc, cwId, cwareId, PaperId + "", 0)
                .withWorkId(workId + "")
                .withClassId(classId + "")
                .withOuterChapterId(outChapterId)
                .withClassName(className)
                .withHasChanged(true)
                .toIntent(activity));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wires the annotated views and the three click handlers through
        // MakeHomeworkAct_ViewBinding.
        ButterKnife.bind(this);
    }
}
