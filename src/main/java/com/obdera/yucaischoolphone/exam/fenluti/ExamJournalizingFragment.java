/*
 * Builds a journal-entry answer for an exam question. Each entry is a debit/credit side, a subject
 * picked from a dialog fed by stored JSON, and an amount. Entries are kept as ExamResultItem
 * objects in one list that the adapter displays. Row edit and delete actions come back through
 * itemListener. editingItem and isEditing decide whether the next add overwrites an existing row
 * or appends a new one. The static show() must supply the arguments that onCreateView reads. Done,
 * back and the save prompt hand the list to OnSaveListener, and the fragment then removes itself
 * by its class-name tag.
 */
package com.obdera.yucaischoolphone.exam.fenluti;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.api.ExamUtils;
import com.obdera.yucaischoolphone.exam.fenluti.adapter.ResultAdapter;
import com.obdera.yucaischoolphone.exam.fenluti.dialog.SubjectSelectDialog;
import com.obdera.yucaischoolphone.exam.fenluti.model.EntrySubject;
import com.obdera.yucaischoolphone.exam.fenluti.model.ExamResultItem;
import com.obdera.yucaischoolphone.exam.widget.LongListView;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.score.view.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编制分录Fragment
 *
 */
public class ExamJournalizingFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * In modify mode this is replaced by the list passed in the arguments. ResultAdapter is bound
     * to this same object, so it is changed in place and never reassigned after setup.
     */
    private ArrayList<ExamResultItem> results = new ArrayList<ExamResultItem>();// 编制分录单个题目的记录
    public TextView subjectText;
    public EditText countEdit;
    private TextView titleText;
    private TextView doneText;
    private TextView backText;
    private LongListView resultList;
    private ResultAdapter resultAdapter;
    private TextView addText;
    private TextView borrowText;
    private TextView loanText;
    private TextView questionText;
    private LinearLayout questionLayout;
    private String questionContent;// 题干内容
    /**
     * When true, the back button saves through the callback without asking.
     */
    private boolean isModify;// 是否时修改试卷答案
    /**
     * Paired with editingItem: while true, addItem overwrites editingItem instead of appending a
     * new row.
     */
    private boolean isEditing;// 是否是编辑中
    /**
     * Empty means no side is chosen, and addItem refuses to add. Otherwise it holds "借" or "贷",
     * which is stored as the item's title.
     */
    private String borrowType = "";// 借贷类型
    private OnSaveListener callback;
    /**
     * Given to ResultAdapter so that row actions route to editItem and confirmDelete.
     */
    private OnItemActionListener itemListener = new OnItemActionListener() {

        @Override
        public void onEdit(ExamResultItem item) {
            editItem(item);
        }

        @Override
        public void onDelete(ExamResultItem item) {
            confirmDelete(item);
        }
    };
    SubjectSelectDialog subjectPicker;
    private List<EntrySubject> subjectList;
    private String parentContent;

    public interface OnSaveListener {
        void onSave(List<ExamResultItem> results);
    }

    public interface OnItemActionListener {
        void onEdit(ExamResultItem item);

        void onDelete(ExamResultItem item);
    }

    public void setSaveListener(OnSaveListener l) {
        callback = l;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.exam_journalizing_activity, null);
        if (v != null) {
            // Subjects and arguments must be loaded before initViews, because it sorts the
            // subjects, opens or skips the picker, and reads isModify and questionContent.
            subjectList = loadSubjects();
            loadArguments();
            initViews(v);
            setListeners();
        } else {
            v = super.onCreateView(inflater, container, savedInstanceState);
        }
        return v;
    }

    private void loadArguments() {
        Bundle args = getArguments();
        // getArguments is assumed non-null; show() always sets a bundle.
        isModify = args.getBoolean("isModify", false);
        if (isModify) {
            results = (ArrayList<ExamResultItem>) args
                    .getSerializable("fenluResults");
        }
        questionContent = args.getString("questionContent");
        parentContent = args.getString("parentContent");
    }

    /**
     * Parses the stored string as an array of objects with keys parentID, subjectClassifyID,
     * subjectName and seqencing (spelled that way). It returns null if the array is empty or
     * cannot be parsed. If an element fails midway, the entries parsed before it are returned.
     */
    private List<EntrySubject> loadSubjects(){
        List<EntrySubject> subjectList = null;
        try {
            JSONArray array = new JSONArray(ExamUtils.getStoredString());
            if(array != null && array.length() > 0){
                subjectList = new ArrayList<>();
                for(int i=0;i < array.length();i++){
                    JSONObject obj = array.getJSONObject(i);
                    EntrySubject subject = new EntrySubject();
                    subject.setParentId(obj.optString("parentID"));
                    subject.setClassifyId(obj.optString("subjectClassifyID"));
                    subject.setSubjectName(obj.optString("subjectName"));
                    // optString yields an empty string for any missing key instead of throwing.
                    subject.setSequencing(obj.optString("seqencing"));
                    subjectList.add(subject);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return subjectList;
    }

    @SuppressLint("NewApi")
    protected void initViews(View v) {
        subjectText = (TextView) v.findViewById(R.id.et_select_subject);
        titleText = (TextView) v.findViewById(R.id.titlebarTextView);
        questionText = (TextView) v.findViewById(R.id.tv_ques_content);
        questionText
                .setText(!StringUtils.isEmpty(questionContent)
                        ? questionContent : "");
        titleText.setText("编制分录");
        doneText = (TextView) v.findViewById(R.id.rightButton);
        doneText.setBackground(null);
        doneText.setText("完成");
        backText = (TextView) v.findViewById(R.id.leftButton);
        countEdit = (EditText) v.findViewById(R.id.et_select_count);
        resultList = (LongListView) v.findViewById(R.id.lv_result);
        addText = (TextView) v.findViewById(R.id.tv_add);
        borrowText = (TextView) v.findViewById(R.id.tv_jie);
        loanText = (TextView) v.findViewById(R.id.tv_dai);
        questionLayout = (LinearLayout) v.findViewById(R.id.look_up_ques_layout);
        subjectPicker = new SubjectSelectDialog(getActivity());

        // A null or empty subject list makes the fragment back out and show a toast rather than
        // opening the picker.
        if (subjectList != null && subjectList.size() > 0) {
            // Sorts ascending by the numeric classify id, so "2" comes before "10", which a string
            // comparison would reverse. An id that is not numeric compares as equal to anything.
            Collections.sort(subjectList, new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareSubjectOrder(((EntrySubject) lhs
                            ), ((EntrySubject) rhs
                    ));
                }

                private int compareSubjectOrder(
                        EntrySubject lhs,
                        EntrySubject rhs) {
                    try {
                        LogUtil.i("---" + lhs.getClassifyId());
                        if (Integer.parseInt(lhs.getClassifyId()) > Integer
                                .parseInt(rhs.getClassifyId())) {
                            return 1;
                        } else if (Integer.parseInt(lhs.getClassifyId()) == Integer
                                .parseInt(rhs.getClassifyId())) {
                            return 0;
                        }
                        return -1;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return 0;
                    }
                }
            });
            // The picker opens immediately, so the first thing the user does is choose a subject.
            subjectPicker.show(this,subjectList);
        } else {
            // The picker has not been shown yet, so handleBack either prompts to save (modify mode
            // with entries) or removes the fragment at once.
            handleBack();
            Toast.makeText(ModelApplication.context, "无相关编制分录信息，请重启应用后再试", Toast.LENGTH_SHORT).show();
        }
        // In modify mode the passed entries are shown right away. Otherwise the adapter is first
        // created by addItem.
        if (isModify) {
            refreshResults();
        }
    }

    /**
     * Creates the adapter lazily on first use and only notifies it after that, since the list
     * object stays the same. Done is hidden while the list is empty. The add button label goes
     * back to "新增", ending the "保存" label that editItem sets.
     */
    private void refreshResults() {
        if (resultAdapter == null) {
            resultAdapter = new ResultAdapter(getActivity(), results);
            resultAdapter.setListener(itemListener);
            resultList.setAdapter(resultAdapter);
        } else {
            resultAdapter.notifyDataSetChanged();
        }
        if (results.size() == 0) {
            doneText.setVisibility(View.GONE);
        } else {
            doneText.setVisibility(View.VISIBLE);
        }
        addText.setText("新增");
    }

    protected void setListeners() {
        subjectText.setOnClickListener(this);
        addText.setOnClickListener(this);
        borrowText.setOnClickListener(this);
        loanText.setOnClickListener(this);
        doneText.setOnClickListener(this);
        backText.setOnClickListener(this);
        questionLayout.setOnClickListener(this);
    }

    /**
     * Precedence is: close the picker first, then offer to save if any entries exist, else leave
     * without asking.
     */
    public void handleBack() {
        if (subjectPicker.isShowing()) {
            subjectPicker.onBackPressed();
        } else if (results.size() > 0) {
            showSaveDialog();
        } else {
            removeFragment(ExamJournalizingFragment.class);
        }
    }

    /**
     * "保存" hands the entries to the callback and leaves. "退出" leaves without saving. Both dismiss
     * the dialog before removing the fragment.
     */
    private void showSaveDialog() {
        final ExitDialog exitDialog = new ExitDialog(getActivity());
        exitDialog.show();
        ExitDialog.ContentView contentView = exitDialog.getContentView();

        contentView.messageView.setText("是否保存做题结果");
        contentView.exitButton.setText("保存");
        contentView.cancelButton.setText("退出");

        exitDialog.setExitClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSave(results);
                }
                exitDialog.dismiss();
                removeFragment(ExamJournalizingFragment.class);
            }
        });

        exitDialog.setCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                removeFragment(ExamJournalizingFragment.class);
            }
        });

        exitDialog.setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                // With no callback registered, the back button skips both branches and simply
                // removes the fragment.
                if (callback != null) {
                    // Modify mode saves silently. New mode with entries asks first and returns,
                    // leaving the fragment in place until a dialog button is chosen.
                    if (isModify) {
                        callback.onSave(results);
                    } else if (results.size() > 0) {
                        showSaveDialog();
                        return;
                    }
                }
                // Removal is looked up by the class's simple name, the same tag that show() used.
                removeFragment(getClass());
                break;
            case R.id.rightButton:
                // Done is visible only while entries exist, so this normally saves a non-empty
                // list.
                if (callback != null) {
                    callback.onSave(results);
                }
                removeFragment(getClass());
                break;
            case R.id.tv_jie:
                selectType(true);
                break;
            case R.id.look_up_ques_layout:
                showQuestion();
                break;
            case R.id.tv_dai:
                selectType(false);
                break;
            case R.id.et_select_subject:
                subjectPicker.show();
                break;
            case R.id.tv_add:
                addItem();
                break;
            default:
                break;
        }
    }

    /**
     * Highlights exactly one of the two buttons and records the matching side label.
     */
    private void selectType(boolean isBorrow) {
        if (isBorrow) {
            borrowType = "借";
            borrowText.setSelected(true);
            loanText.setSelected(false);
        } else {
            borrowType = "贷";
            borrowText.setSelected(false);
            loanText.setSelected(true);
        }
    }

    /**
     * Checks side, then subject, then amount, stopping at the first one missing with a toast. The
     * amount is kept as raw text, with no numeric check.
     */
    private void addItem() {

        if (StringUtils.isEmpty(borrowType)) {
            ToastUtil.show(getActivity(), "请选择借贷类型");
            return;
        }

        String subjectCode = subjectText.getText().toString().trim();

        if (StringUtils.isEmpty(subjectCode)) {
            ToastUtil.show(getActivity(), "请选择科目类型");
            return;
        }

        String countText = countEdit.getText().toString().trim();

        if (StringUtils.isEmpty(countText)) {
            ToastUtil.show(getActivity(), "请输入金额");
            return;
        }

        // When an existing row is being edited, editingItem is that list element, so setting its
        // fields updates the row in place.
        if (editingItem == null) {
            editingItem = new ExamResultItem();
        }
        editingItem.setScore(countText);
        // The subject text is stored through setDate, the side through setTitle and the amount
        // through setScore; editItem reads the same fields back.
        editingItem.setDate(subjectCode);
        editingItem.setTitle(borrowType);
        if (!isEditing) {
            results.add(editingItem);
        } else {
            isEditing = false;
        }
        // Cleared so that the next add always builds a fresh item.
        editingItem = null;
        refreshResults();
        resetForm();
    }

    /**
     * Adds a new instance into R.id.question_root, tagged with the class's simple name, with no
     * back-stack entry. Back is handled by the key listener set in onResume, and removal by
     * removeFragment.
     */
    public static ExamJournalizingFragment show(FragmentManager fragmentManager,
                                                 boolean isModify, String parentContent,String questionContent,
                                                 ArrayList<ExamResultItem> results) {

        ExamJournalizingFragment fragment = (ExamJournalizingFragment) fragmentManager
                .findFragmentByTag(ExamJournalizingFragment.class.getSimpleName());
        ExamJournalizingFragment resultFragment = new ExamJournalizingFragment();
        Bundle bundle = new Bundle();

        bundle.putBoolean("isModify", isModify);
        bundle.putString("questionContent",questionContent);
        bundle.putString("parentContent",parentContent);
        bundle.putSerializable("fenluResults", results);
        resultFragment.setArguments(bundle);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right,
                R.anim.out_to_right);
        transaction.add(R.id.question_root, resultFragment,
                ExamJournalizingFragment.class.getSimpleName()).commit();

        return resultFragment;
    }

    /**
     * Prepends the parent content with an HTML line break when present, so "P" and "Q" become
     * "P<br/>Q". It is pushed onto the back stack, which the question fragment pops when it
     * closes.
     */
    public void showQuestion(){
        FenluQuestionFragment fragment = null;
        if(TextUtils.isEmpty(parentContent)){
            fragment = FenluQuestionFragment.newInstance(questionContent);
        }else {
            fragment = FenluQuestionFragment.newInstance(parentContent + "<br/>" + questionContent);
        }
        android.support.v4.app.FragmentTransaction ft =
                getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.in_from_down,R.anim.out_to_down);
        ft.add(R.id.question_root,fragment,FenluQuestionFragment.class.getSimpleName());
        ft.addToBackStack(null);
        ft.commit();
    }

    private ExamResultItem editingItem;

    /**
     * Loads the row into the form and relabels the add button "保存". Any title other than "借"
     * selects "贷".
     */
    protected void editItem(ExamResultItem item) {
        if (item != null) {
            editingItem = item;
            isEditing = true;
            if ("借".equals(item.getTitle())) {
                selectType(true);
            } else {
                selectType(false);
            }
            subjectText.setText(item.getDate());
            countEdit.setText(item.getScore());
            addText.setText("保存");
        }
    }

    /**
     * On confirm the row is removed and the list refreshed. If any edit is in progress, the form
     * is cleared too, even when a different row was deleted.
     */
    protected void confirmDelete(final ExamResultItem item) {
        final ExitDialog exitDialog = new ExitDialog(getActivity());
        exitDialog.show();
        ExitDialog.ContentView contentView = exitDialog.getContentView();

        contentView.messageView.setText("请确认是否删除");
        contentView.exitButton.setText("删除");

        exitDialog.setExitClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                results.remove(item);
                refreshResults();
                if (isEditing) {
                    isEditing = false;
                    editingItem = null;
                    resetForm();
                }
                exitDialog.dismiss();
            }
        });

        exitDialog.setCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        exitDialog.setCancelable(true);
    }

    /**
     * Uses only an exit animation. The fragment is found by its simple-name tag in the activity's
     * manager.
     */
    private void removeFragment(
            Class<?> fragmentClass) {
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, R.anim.out_to_right, 0, 0);
        transaction.remove(getActivity().getSupportFragmentManager()
                .findFragmentByTag(fragmentClass.getSimpleName()));
        transaction.commit();
    }

    /**
     * Clears every form field and the side selection, then reloads the picker for the next entry.
     */
    private void resetForm() {
        subjectText.setText("");
        countEdit.setText("");
        borrowType = "";
        borrowText.setSelected(false);
        loanText.setSelected(false);
        subjectPicker.reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view must be focused to receive key events. On key release, back is routed to
        // handleBack and consumed, while other keys pass through.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            handleBack();
                            ret = true;
                            break;
                    }

                }
                return ret;
            }
        });
    }
}
