/*
 * Builds the question-number screen of an exam or practice session. It groups question ids into
 * paper parts and adds a titled four-column grid to questionListLayout for each part that has
 * questions; with cmd 1 or 5 it also fills a score summary. The constructor reads the launching
 * Intent and builds paperParts and questionStatusMap, then initState binds the views and picks the
 * screen by cmd, so those shared fields must be ready before any grid is drawn. Result data comes
 * from Intent extras, a local store, or a Volley request whose parsed Bundle reaches showResult
 * through the handler as message 1417. Grid clicks, the two result buttons and the submit bar hand
 * control to an ExamActivity, either by starting one or by finishing this screen.
 */
package com.obdera.yucaischoolphone.exam.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.Base64Codec;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.FileDownloader;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.dao.ErrorQuestionDao;
import com.obdera.yucaischoolphone.exam.dao.ExamQueries;
import com.obdera.yucaischoolphone.exam.dao.PaperScoreDao;
import com.obdera.yucaischoolphone.exam.dao.QuestionStore;
import com.obdera.yucaischoolphone.exam.db.ExamDbManager;
import com.obdera.yucaischoolphone.exam.entity.PaperPart;
import com.obdera.yucaischoolphone.exam.entity.QuestionOption;
import com.obdera.yucaischoolphone.exam.entity.RecordResult;
import com.obdera.yucaischoolphone.exam.parse.ExamParser;
import com.obdera.yucaischoolphone.homework.adapter.PracticeQuestionAdapter;
import com.obdera.yucaischoolphone.homework.adapter.QuestionListAdapter;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.homework.entity.QuestionResult;
import com.obdera.yucaischoolphone.homework.util.HomeworkRequestBuilder;
import com.obdera.yucaischoolphone.homework.util.TimeFormatter;
import com.obdera.yucaischoolphone.homework.view.MyGridView;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.record.entity.RecordBean;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <strong>题目列表界面控制器</strong>
 */
public class QuestionListController implements View.OnClickListener {
    /**
     * Bottom bar that submits answers. It is shown together with doUndoLayout on the answering
     * screens (initNormalView, showPointTestView) and hidden on the result screens, which show
     * bottomLayout instead.
     */
    private RelativeLayout bottomSubmitLayout;
    private RelativeLayout doUndoLayout;
    private TextView doCountView;
    private TextView undoCountView;
    private LinearLayout questionListLayout;
    private QuestionListActivity activity;
    /**
     * createGridView appends every grid it makes to this list without a null check, so each screen
     * method first replaces it with a new list.
     */
    private ArrayList<GridView> gridViews;
    /**
     * Selects the screen in initState: 1 runs initPointTestView, 3 runs showPointTestView, 5 runs
     * showScoreLayout and any other value runs initNormalView. Values 3 and 5 also make the
     * constructor load questions from the error-question store, and 1025 changes the total that
     * initNormalView counts against.
     */
    private int cmd;
    // 试卷的ID
    private int paperId;
    private String pageType;
    /**
     * Parts whose list index i drives each grid and its numbered title. Built in the constructor;
     * for exam records showResult replaces it.
     */
    private ArrayList<PaperPart> paperParts;
    private ArrayList<HomeworkQuestion> questions;
    /**
     * Maps a question id to its QuestionInfo position (part index, number in part, child index)
     * and is handed to every grid adapter. It is filled by ExamQueries, buildQuestionStatus or
     * buildSortedStatusMap, depending on the path taken.
     */
    private HashMap<String, QuestionInfo> questionStatusMap;

    /**
     * Static, so all instances share it, and only the constructor branch for cmds other than 3 and
     * 5 writes it. The value homework switches part building, grid drawing and click extras over
     * to the in-memory question lists.
     */
    private static String sourceFrom;
    public static int instanceCount = 0;

    /**
     * Holds the questions loaded one per id from ErrorQuestionDao when cmd is 3 or 5.
     * showPointTestView and showScoreLayout group it by quesViewType.
     */
    public ArrayList<HomeworkQuestion> questionList;
    /**
     * Answer maps taken from the launching Intent. submitClickListener needs both to be non-null
     * and treats both being empty as nothing answered.
     */
    public HashMap<String, ArrayList<Integer>> optionSelectAnswers;
    public HashMap<String, String> optionSelectAnswerStrings;
    /**
     * Preference key that holds the time of the last successful fetch for this record. For
     * example, recordType 2 with record id 88 gives is_one_day_exam_88. It stays null when
     * recordType is empty or outside 1 to 4, which disables every fetch path that tests it.
     */
    private String oneDayKey;
    /**
     * Set by loadSavedBundle only when recordType is present; the retry listener does nothing
     * while it is empty.
     */
    private String requestUrl;
    private HomeworkRequestBuilder urlBuilder;
    /**
     * Flattened form of questions produced by ExamActivity.flattenQuestions. In homework mode it
     * supplies the parts, the total count and the order of wrong ids.
     */
    private ArrayList<HomeworkQuestion> allQuestions;
    private int cmdRecord;
    private RecordBean recordBean;
    /**
     * Right, wrong and done id lists that colour the result grids. showResult takes them from the
     * Bundle and, when the right list is missing, from PaperScoreDao by paperScoreId.
     */
    private ArrayList<String> rightQuestionIds;
    private ArrayList<String> questionIds;
    /**
     * The constructor overwrites this empty list with the doneQuestionIds Intent extra, which may
     * be null.
     */
    private ArrayList<String> doneQuestionIds = new ArrayList<String>();
    private ArrayList<String> errorQuestionIds;
    private String totalScore;
    /**
     * The result data currently shown. When recordType is set it is copied into every Intent that
     * opens ExamActivity, so it has to be filled from the store, the Intent or message 1417 before
     * those clicks.
     */
    private Bundle savedBundle;
    private String cwId;
    private String locationDesc;
    /**
     * History record kind read from the Intent, handled as the strings 1 to 4. Null means a fresh
     * session whose data comes from the extras and paperScoreId.
     */
    private String recordType;
    /**
     * Read only when recordType is null, and then -1 when the extra is absent; otherwise it stays
     * 0.
     */
    private int paperScoreId;

    /**
     * Runs on the looper of the thread that created the controller. Message 1417 carries the
     * Bundle built by fetchQuestionList, which is kept in savedBundle for later clicks and then
     * drawn by showResult. Other codes, including 1418 sent when no question ids were found, reach
     * the default branch and draw nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1417:
                    savedBundle = (Bundle) msg.obj;
                    showResult(savedBundle);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Steps run in a fixed order: paperParts and questionStatusMap are built first because
     * initState draws the grids from them, and setupRetryListener runs last. With cmd 3 or 5, each
     * id is looked up in ErrorQuestionDao and a part is kept for the first question of each
     * distinct numeric quesViewType, so types 1, 1, 3 give two parts. Other cmds use either the
     * serialized homework questions or the paper's stored parts.
     */
    public QuestionListController(QuestionListActivity activity, int cmd,
                                  int paperId, String pageType, ArrayList<String> questionIds) {
        this.activity = activity;
        this.cmd = cmd;
        this.paperId = paperId;
        this.pageType = pageType;
        this.questionIds = questionIds;
        questionList = new ArrayList<HomeworkQuestion>();
        optionSelectAnswers = (HashMap<String, ArrayList<Integer>>) activity
                .getIntent().getSerializableExtra("optionSelectAnswerMap");
        optionSelectAnswerStrings = (HashMap<String, String>) activity
                .getIntent().getSerializableExtra("optionSelectAnswerMap");
        recordType = activity.getIntent().getStringExtra("recordType");
        // paperScoreId is needed only for fresh sessions, where showResult and showScoreLayout
        // read scores from PaperScoreDao.
        if (recordType == null) {
            paperScoreId = activity.getIntent().getIntExtra("paperScoreID", -1);
        }

        doneQuestionIds = activity.getIntent().getStringArrayListExtra(
                "doneQuestionIds");
        // A paperId of 0 means there is no paper to look up positions for.
        if (paperId != 0) {
            questionStatusMap = ExamQueries.loadQuestionPositions(paperId);
        }
        if (cmd == 3 || cmd == 5) {
            paperParts = new ArrayList<PaperPart>();
            for (int i = 0; i < questionIds.size(); i++) {
                String questionId = questionIds.get(i);
                HomeworkQuestion question = new HomeworkQuestion();
                question = ErrorQuestionDao.getQuestion(questionId);
                questionList.add(question);
                PaperPart part = new PaperPart();
                part.setPartName(question.getViewTypeName());
                part.setQuesViewType(question.getQuesViewType());
                part.setSequence(question.getSequence());
                if (paperParts.size() == 0) {
                    paperParts.add(part);
                } else {
                    // Parts are compared by quesViewType parsed as integers, so these values must
                    // be numeric or Integer.valueOf throws NumberFormatException.
                    boolean partExists = false;
                    for (int j = 0; j < paperParts.size(); j++) {
                        int quesViewType = Integer.valueOf(question.getQuesViewType());
                        int quesViewType2 = Integer.valueOf(paperParts.get(j)
                                .getQuesViewType());
                        if (quesViewType == quesViewType2) {
                            partExists = true;
                        }
                    }
                    if (!partExists) {
                        paperParts.add(part);
                    }
                }
            }
            // Replaces any position map loaded above with one numbered from the sorted
            // questionList.
            buildSortedStatusMap();
        } else {
            sourceFrom = activity.getIntent().getStringExtra("from");
            // Homework mode works only from the serialized question tree in the Intent. Positions
            // come from buildQuestionStatus on the tree and parts from its flattened form.
            if (ExamActivity.isHomeworkMode(cmd, sourceFrom)) {
                questions = (ArrayList<HomeworkQuestion>) activity.getIntent()
                        .getSerializableExtra("questions");
                allQuestions = ExamActivity.flattenQuestions(questions);
                buildQuestionStatus(questions);
                paperParts = toPaperParts(allQuestions);
            } else {
                // Other sessions read the parts and positions for paperId from the local database.
                paperParts = PaperScoreDao.getPaperParts("" + paperId);
                questionStatusMap = ExamQueries.loadQuestionPositions(paperId);
            }
        }
        initState();
        setupRetryListener();
    }

    /**
     * Finishes set-up after the constructor. It fills recordBean from record-type-specific extras,
     * derives oneDayKey, binds the views and then picks the screen by cmd. The record fields must
     * be ready first, because initPointTestView and loadSavedBundle build the request from
     * recordBean.
     */
    private void initState() {
        urlBuilder = new HomeworkRequestBuilder(activity);
        initEmpty();
        if (!StringUtils.isEmpty(recordType)) {
            cwId = activity.getIntent().getStringExtra("cwID");
            locationDesc = activity.getIntent().getStringExtra("locationDesc");
            recordBean = new RecordBean();
            // Each record type reads its own id extra into recordId: 3 uses workCurveID, 2 uses
            // paperScoreID, 4 uses SceneTeachUserID and 1 uses pointTestID. Any other value leaves
            // recordBean empty.
            switch (recordType) {
                case "3":
                    recordBean.setRecordId(activity.getIntent().getStringExtra("workCurveID"));
                    recordBean.setSiteCourseId(activity.getIntent().getStringExtra("siteCourseID"));
                    recordBean.setTitleName(activity.getIntent().getStringExtra("title"));
                    recordBean.setSpendTime(activity.getIntent().getStringExtra("spendTime"));
                    recordBean.setAccuracy(activity.getIntent().getStringExtra("accuracy"));
                    break;
                case "2":
                    recordBean.setRecordId(activity.getIntent().getStringExtra("paperScoreID"));
                    recordBean.setPaperViewId(activity.getIntent().getStringExtra("paperViewID"));
                    recordBean.setUserScore(activity.getIntent().getStringExtra("score"));
                    recordBean.setSiteCourseId(activity.getIntent().getStringExtra("siteCourseID"));
                    recordBean.setTitleName(activity.getIntent().getStringExtra("title"));
                    recordBean.setSpendTime(activity.getIntent().getStringExtra("spendTime"));
                    break;
                case "4":
                    recordBean.setTitleName(activity.getIntent().getStringExtra("teacherName"));
                    recordBean.setRecordId(activity.getIntent().getStringExtra("SceneTeachUserID"));
                    recordBean.setSiteCourseId(activity.getIntent().getStringExtra("siteCourseID"));
                    recordBean.setCwId(activity.getIntent().getStringExtra("cwID"));
                    break;
                case "1":
                    recordBean.setRecordId(activity.getIntent().getStringExtra("pointTestID"));
                    recordBean.setTitleName(activity.getIntent().getStringExtra("title"));
                    recordBean.setSiteCourseId(activity.getIntent().getStringExtra("siteCourseID"));
                    recordBean.setPointFlag(activity.getIntent().getStringExtra("pointFlag"));
                    break;

                default:
                    break;
            }
        }

        if (!StringUtils.isEmpty(recordType)) {
            // The per-type prefix keeps the fetch times of different record kinds apart even when
            // their ids are equal.
            switch (recordType) {
                case "1":
                    oneDayKey = "is_one_day_point_" + recordBean.getRecordId();
                    break;
                case "2":
                    oneDayKey = "is_one_day_exam_" + recordBean.getRecordId();
                    break;
                case "3":
                    oneDayKey = "is_one_day_work_" + recordBean.getRecordId();
                    break;
                case "4":
                    oneDayKey = "is_one_day_classroom_" + recordBean.getRecordId();
                    break;
                default:
                    break;
            }
        }

        // Views must be bound before any screen method runs, since all of them use the layouts
        // found here.
        bindViews(activity);
        if (cmd == 1) {
            initPointTestView();
        } else if (cmd == 3) {
            showPointTestView();
        } else if (cmd == 5) {
            showScoreLayout();
        } else {
            initNormalView();
        }

    }

    /**
     * Keeps only top-level questions, those whose parentId is the string 0, in list order.
     * Children of composite questions are skipped here and reached through their parent in
     * buildQuestionStatus.
     */
    private ArrayList<HomeworkQuestion> filterRootQuestions(
            ArrayList<HomeworkQuestion> questions) {
        ArrayList<HomeworkQuestion> rootQuestions = new ArrayList<HomeworkQuestion>();
        for (HomeworkQuestion question : questions) {
            if ("0".equals(question.getParentId())) {
                rootQuestions.add(question);
            }
        }
        return rootQuestions;
    }

    /**
     * Numbers questions per part in list order. The part index grows, and numbering restarts at 1,
     * whenever viewTypeName changes. A root of quesType 5 gets no entry itself; each of its
     * children takes the parent's number and a childIndex counted from 1. Example: roots A and B
     * in part X, then C of type 5 in part Y with children c1 and c2, give A (1,1,0), B (1,2,0), c1
     * (2,1,1) and c2 (2,1,2).
     */
    private void buildQuestionStatus(ArrayList<HomeworkQuestion> questions) {
        questionStatusMap = new HashMap<String, QuestionInfo>();
        String lastPartName = null;
        int partIndex = 0;
        int questionIndex = 0;
        ArrayList<HomeworkQuestion> rootQuestions = filterRootQuestions(questions);
        for (int i = 0; i < rootQuestions.size(); i++) {
            questionIndex++;
            HomeworkQuestion question = rootQuestions.get(i);
            String partName = question.getViewTypeName();
            String questionId = question.getQuestionId();
            if (question.getQuesType() == 5) {
                int j = 0;
                // Children are found by scanning the whole list, so their childIndex follows list
                // order.
                for (HomeworkQuestion q : questions) {
                    if (questionId.equals(q.getParentId())) {
                        // The part check sits inside the child loop, so a type-5 root with no
                        // children neither opens a new part nor gets an entry.
                        if (lastPartName == null
                                || !lastPartName.equals(partName)) {
                            partIndex++;
                            questionIndex = 1;
                            lastPartName = partName;
                        }
                        j++;
                        QuestionInfo status = new QuestionInfo();
                        status.setQuestionId(q.getQuestionId());
                        status.setPartName(lastPartName);
                        status.setChildIndex(j);
                        status.setPartIndex(partIndex);
                        status.setQuestionIndex(questionIndex);
                        questionStatusMap.put(q.getQuestionId(), status);
                    }
                }
            } else {
                if (lastPartName == null || !lastPartName.equals(partName)) {
                    partIndex++;
                    questionIndex = 1;
                    lastPartName = partName;
                }
                QuestionInfo status = new QuestionInfo();
                status.setQuestionId(questionId);
                status.setPartName(lastPartName);
                status.setChildIndex(0);
                status.setPartIndex(partIndex);
                status.setQuestionIndex(questionIndex);
                questionStatusMap.put(questionId, status);
            }
        }
    }

    /**
     * 获取试卷部分
     * 
     * @param questions 一套试卷的所有题
     */
    private ArrayList<PaperPart> toPaperParts(
            ArrayList<HomeworkQuestion> questions) {
        // Returns null, not an empty list, when the input is null or empty.
        ArrayList<PaperPart> parts = null;
        // 去重
        if (questions != null && questions.size() > 0) {
            parts = new ArrayList<PaperPart>();
            for (HomeworkQuestion question : questions) {
                addPart(parts, question);
            }
        }
        return parts;
    }

    /**
     * contains() compares with PaperPart.equals, so which parts count as duplicates depends on
     * that method. The first question of each part fixes the kept name, view type and sequence.
     */
    private void addPart(ArrayList<PaperPart> parts, HomeworkQuestion question) {
        PaperPart part = new PaperPart();
        part.setPartName(question.getViewTypeName());
        part.setQuesViewType(question.getQuesViewType());
        part.setSequence(question.getSequence());
        if (!parts.contains(part))
            parts.add(part);
    }

    /**
     * 设置重新拉取数据的监听事件
     */
    private void setupRetryListener() {
        // Re-runs the last record request when the user taps retry on the error layout that the
        // Volley error listener shows.
        activity.loadErrLayout.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(requestUrl)) {
                    fetchQuestionList(requestUrl);
                }

            }
        });
    }

    /**
     * 初始化点拨试卷
     */
    @SuppressLint("InflateParams")
    private void initPointTestView() {
        // Result screen for cmd 1. It hides the answering controls, wires the two result buttons
        // to onClick and inflates the score header above the grids. Data comes from
        // loadSavedBundle first. If that yields nothing for a record fetched within the last day,
        // the record is requested again when online, or the screen closes with a toast when
        // offline. Type 1 records are left to the fetch that loadSavedBundle starts.
        bottomSubmitLayout.setVisibility(View.GONE);
        doUndoLayout.setVisibility(View.GONE);
        // 绑定查看错题和全部试卷的Button
        View viewErrorQuesBut = activity.findViewById(R.id.btnMistake);
        View viewAllQuesBut = activity.findViewById(R.id.btnAllRecord);
        viewErrorQuesBut.setOnClickListener(this);
        viewAllQuesBut.setOnClickListener(this);

        // Inflated without a parent so that it can be appended to questionListLayout ahead of the
        // part grids.
        View view = LayoutInflater.from(activity).inflate(
                R.layout.home_score_view, null);
        questionListLayout.addView(view);

        // 获取是否有历史保存数据
        Bundle bundle = loadSavedBundle();
        if (bundle != null) {
            showResult(bundle);
        } else {
            // 网络上获取数据
            if (recordType != null && !StringUtils.isEmpty(oneDayKey)
                    && !DateUtils.isOverOneDay(AppPreferences.getInstance().getLongValue(oneDayKey))) {
                if (NetworkUtils.isNetworkAvailable(activity)
                        && !recordType.equals("1")) {
                    fetchQuestionList(requestUrl);

                } else {
                    if (!recordType.equals("1")) {
                        ToastUtil.showToast(activity, "请连接网络");
                        activity.finish();
                    }
                }
            }
        }

    }

    /**
     * Acts only when recordType is set: the button is shown for exam records (type 2) or cmd 0 and
     * hidden otherwise. With no recordType, the visibility set by the layout is left alone.
     */
    private void updateButtonVisibility(Button button) {
        if (!StringUtils.isEmpty(recordType)) {
            if (recordType.equals("2")
                    || cmd == 0) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 展示结果
     */
    private void showResult(Bundle bundle) {
        // 修改分享按钮的可见状态
        updateButtonVisibility(activity.shareButton);
        // Draws the result screen from a Bundle that came from the Intent, the local store or
        // fetchQuestionList. Id lists and questions come from the Bundle, with fallbacks to the
        // Intent and PaperScoreDao. Exam records take their parts from the database; other records
        // use the Bundle's questions and partNames.
        activity.findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
        rightQuestionIds = bundle.getStringArrayList("rightQuestionIds");
        errorQuestionIds = bundle.getStringArrayList("errorQuestionIds");
        // The done list in the Intent takes precedence; the Bundle's list is used only when the
        // Intent has none.
        doneQuestionIds = activity.getIntent().getStringArrayListExtra(
                "doneQuestionIds");
        ArrayList<HomeworkQuestion> questions = (ArrayList<HomeworkQuestion>) bundle
                .getSerializable("questions");

        if (!StringUtils.isEmpty(recordType)) {
            if (recordType.equals("2")) {
                activity.findViewById(R.id.scoreLayout).setVisibility(
                        View.VISIBLE);
            } else {
                activity.findViewById(R.id.scoreLayout).setVisibility(
                        View.GONE);
            }
        }
        if (doneQuestionIds == null) {
            doneQuestionIds = bundle.getStringArrayList("doneQuestionIds");
        }
        if (questionIds == null) {
            questionIds = bundle.getStringArrayList("questionIds");
        }
        // Exam records rebuild the parts from the paper that owns the first question id, which
        // also updates paperId before positions are loaded, so questionIds must not be empty here.
        if (recordType != null && recordType.equals("2")) {
            //从数据库读取试卷分类
            paperParts = loadPartsByQuestion(questionIds.get(0));
            questionStatusMap = ExamQueries.loadQuestionPositions(paperId);
        } else {
            if (questions != null && questions.size() > 0) {
                buildQuestionStatus(questions);
            }
        }

        // A Bundle without result lists falls back to the stored paper score, and the done list is
        // replaced along with the other two.
        if (rightQuestionIds == null) {
            rightQuestionIds = PaperScoreDao.getRightQuestionIds(paperScoreId);
            errorQuestionIds = PaperScoreDao.getWrongQuestionIds(paperScoreId);
            doneQuestionIds = PaperScoreDao
                    .getPartialQuestionIds(paperScoreId);
        }
        // Time falls back to the record's spendTime text. Text that does not parse leaves 0, which
        // is shown as -- below.
        int usedTime = bundle.getInt("useTime", -1);
        if (usedTime == -1 && recordBean != null) {
            usedTime = 0;
            try {
                usedTime = Integer.parseInt(recordBean.getSpendTime());
            } catch (NumberFormatException e) {
            }
        }
        totalScore = bundle.getString("totalScore");
        int doneQuestionCount = bundle.getInt("doneNums", -1);
        if (doneQuestionCount == -1 && doneQuestionIds != null) {
            doneQuestionCount = doneQuestionIds.size();
        }
        int errorQuestionCount = errorQuestionIds.size();
        int rightQuestionCount = rightQuestionIds.size();
        TextView usedTimeView = (TextView) activity
                .findViewById(R.id.usedTimeTextView);
        TextView score = (TextView) activity.findViewById(R.id.tv_score);
        TextView showExamDiscribe = (TextView) activity
                .findViewById(R.id.tv_exam_discribe);
        ImageView showImage = (ImageView) activity.findViewById(R.id.iv_img);
        try {
            float actualScore = Float.parseFloat(totalScore);
            // Whole and half scores are told apart by (score / 0.5) % 2. For 7.5 this gives 15 % 2
            // = 1 and prints 7.5; for 8 it gives 16 % 2 = 0 and prints 8; for 7.25 it gives 0.5,
            // so the truncated 7 is printed.
            if ((actualScore / 0.5) % 2 == 1) {
                score.setText(actualScore + "分");
            } else {
                score.setText((int) actualScore + "分");
            }
            // The image and message are picked from four bands: up to 55, over 55 to 70, over 70
            // to 85, and above 85.
            if (actualScore <= 55) {
                showImage.setImageResource(R.drawable.result_icon4);
                showExamDiscribe.setText("路漫漫其修远兮，契而不舍金石可镂！");
            } else if (actualScore <= 70 && actualScore > 55) {
                showImage.setImageResource(R.drawable.result_icon3);
                showExamDiscribe.setText("革命尚未成功，同志仍需努力");
            } else if (actualScore > 70 && actualScore <= 85) {
                showImage.setImageResource(R.drawable.result_icon2);
                showExamDiscribe.setText("come on! 鱼跃龙门指日可待！");
            } else {
                showImage.setImageResource(R.drawable.result_icon1);
                showExamDiscribe.setText("这么厉害，难道是文曲星下凡么！");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        TextView rightCountView = (TextView) activity
                .findViewById(R.id.rightTextView);
        TextView errorCountView = (TextView) activity
                .findViewById(R.id.wrongTextView);
        TextView rateView = (TextView) activity
                .findViewById(R.id.rightRateTextView);

        // The time is divided by 60 and shown with at most one decimal, so 150 gives 2.5.
        if (usedTime != 0) {
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(1);
            usedTimeView.setText(numberFormat.format((double) usedTime / 60));
        } else {
            usedTimeView.setText("--");
        }
        rightCountView.setText(Html.fromHtml(rightQuestionCount
                + TimeFormatter.wrapInSmallFont("题")));
        errorCountView.setText(Html.fromHtml(errorQuestionCount
                + TimeFormatter.wrapInSmallFont("题")));

        gridViews = new ArrayList<GridView>();
        ArrayList<String> partNames = bundle.getStringArrayList("partNames");
        int partCount;
        // The number of part sections comes from paperParts when it has entries, and from the
        // Bundle's partNames otherwise.
        if (paperParts != null && paperParts.size() != 0) {
            partCount = paperParts.size();
        } else {
            partCount = partNames.size();
        }
        int gridCount = 0;
        for (int i = 0; i < partCount; i++) {
            ArrayList<String> partQuestionIds = new ArrayList<String>();
            // Records other than exams group the Bundle's questions by matching viewTypeName
            // against the partNames entry at the same index.
            if (recordType != null && !recordType.equals("2")) {
                if (questions != null && questions.size() > 0) {
                    for (HomeworkQuestion question : questions) {
                        if (question.getViewTypeName().equals(partNames.get(i))) {
                            partQuestionIds.add(question.getQuestionId());
                        }
                    }
                }
            } else {
                // In homework mode addPartGrid draws the part from allQuestions and the rest of
                // this iteration is skipped.
                if ("homework".equals(sourceFrom)) {
                    addPartGrid(allQuestions, i);
                    gridCount++;
                    continue;
                } else {
                    for (String id : questionIds) {
                        // Other paths ask PaperScoreDao whether each id belongs to the part's id,
                        // keeping questionIds order.
                        if (PaperScoreDao.isQuestionInPart(paperParts.get(i).getPartId(), id)) {
                            partQuestionIds.add(id);
                        }
                    }
                }
            }

            if (gridCount == partCount) {
                return;
            }
            if (!partQuestionIds.isEmpty()) {
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 200);
                TextView partTitleView = createPartTitle(titleParams);
                GridView partQuestionGrid = createGridView(gridParams);
                int questionCount = partQuestionIds.size();

                // The per-question score in the title is that of the last id in the part, while
                // the total adds up every id's score.
                float singleQuestionScore = PaperScoreDao.getQuestionScore(partQuestionIds.get(partQuestionIds.size() - 1));
                float totalScoreForPart = 0.0f;
                for (String qId : partQuestionIds) {
                    totalScoreForPart += PaperScoreDao.getQuestionScore(qId);
                }
                String partName = "";
                // A single part is shown by its name only. With several parts, a numeral from
                // toChineseNumber and a separator are put in front, so the second part starts with
                // 二.
                if (paperParts != null && paperParts.size() > 0) {
                    if (paperParts.size() == 1) {
                        partName = paperParts.get(i).getPartName();
                    } else {
                        partName = toChineseNumber(i + 1) + "、"
                                + paperParts.get(i).getPartName();
                    }
                } else {
                    if (partNames != null && partNames.size() > 0) {
                        if (partNames.size() == 1) {
                            partName = partNames.get(i);
                        } else {
                            partName = toChineseNumber(i + 1) + "、"
                                    + partNames.get(i);
                        }
                    }
                }
                HomeworkQuestion partQuestion = ExamQueries.loadQuestion(partQuestionIds.get(0));
                String parentId = partQuestion.getParentId();
                // Top-level questions (parent 0) show the count and the per-question score, using
                // the same half-point test: 2 gives 4 % 2 = 0 and prints 2, while 2.5 gives 5 % 2
                // = 1 and prints 2.5. Child questions show the count and the part total truncated
                // to an int.
                if ("0".equals(parentId)) {
                    if ((singleQuestionScore / 0.5) % 2 == 0) {
                        partTitleView.setText(partName + "(" + questionCount
                                + "题，每题" + (int) singleQuestionScore + "分)");
                    } else {
                        partTitleView.setText(partName + "(" + questionCount
                                + "题，每题"
                                + String.format("%.1f", singleQuestionScore) + "分)");
                    }
                } else {
                    partTitleView.setText(partName + "(" + questionCount + "题，"
                            + (int) totalScoreForPart + "分)");
                }
                // QuestionListAdapter receives the right, wrong and done lists together with the
                // positions, so the grid can mark each id.
                partQuestionGrid.setAdapter(new QuestionListAdapter(
                        partQuestionIds, activity, rightQuestionIds,
                        errorQuestionIds, doneQuestionIds, questionStatusMap));

            }
        }
        // 作业记录直接显示记录中的正确率
        if (recordType != null
                && recordType.equals("3")) {
            if (recordBean != null) {
                rateView.setText(recordBean.getAccuracy());
            }
        } else {
            // Other records show right / (right + wrong) as a percent rounded to two decimals: 3
            // right and 1 wrong give 75.0, and no answers at all give 0.
            double rateDouble = 0;
            if (errorQuestionCount + rightQuestionCount > 0) {
                rateDouble = (double) rightQuestionCount * 100
                        / (errorQuestionCount + rightQuestionCount);
            }
            double showRateDouble = Math.round(rateDouble * 100) / 100.0;
            rateView.setText(Html.fromHtml(showRateDouble
                    + TimeFormatter.wrapInSmallFont("%")));
        }
    }

    /**
     * Finds the paper that holds the question in qz_paper_question and stores its id in the
     * paperId field as a side effect, then returns that paper's parts. Only the first row is read.
     * With no row the previous paperId is kept, and the cursor is closed before the parts query.
     */
    private ArrayList<PaperPart> loadPartsByQuestion(String questionId) {
        String sql = "select paperID from qz_paper_question where questionID = ?";
        Cursor cursor = ExamDbManager.getInstance().rawQuery(sql, new String[]{questionId});
        if (cursor.moveToNext()) {
            paperId = cursor.getInt(0);
        }
        cursor.close();
        return PaperScoreDao.getPaperParts("" + paperId);
    }

    /**
     * Returns the data for the cmd 1 result screen, or null when the data will arrive later by
     * message. Without recordType the Intent extras are the data. With one, the request URL is
     * built and the last fetch time decides: stale and online fetches, stale and offline reads the
     * store, and fresh reads the store, except type 1, which fetches while fresh. When oneDayKey
     * is empty nothing is loaded.
     */
    private Bundle loadSavedBundle() {
        if (StringUtils.isEmpty(recordType)) {
            if (!"homework".equals(sourceFrom)) {
                activity.findViewById(R.id.scoreLayout).setVisibility(View.VISIBLE);
            }
            savedBundle = activity.getIntent().getExtras();
        } else {
            requestUrl = urlBuilder.buildRecordRequest(recordBean, recordType);
            if (!StringUtils.isEmpty(oneDayKey)) {
                if (DateUtils.isOverOneDay(AppPreferences.getInstance().getLongValue(oneDayKey))) {
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        fetchQuestionList(requestUrl);
                    } else {
                        savedBundle = QuestionStore.queryQuestionBundle(recordBean, recordType);
                    }
                } else if (!recordType.equals("1")) {
                    savedBundle = QuestionStore.queryQuestionBundle(recordBean, recordType);
                } else {
                    fetchQuestionList(requestUrl);
                }
            }
        }
        return savedBundle;
    }

    /**
     * 获取试题列表数据
     */
    private void fetchQuestionList(final String url) {
        // Requests url with Volley and turns the reply into a result Bundle for the handler. Exam
        // records (type 2) go to ExamParser.parseStudentRecord along with the handler. For other
        // records, code 1 means success: the fetch time is stored, each question and its options
        // go to QuestionStore, answered questions are graded and the Bundle is posted. Code 101
        // refreshes the token and retries the same url. Any exception, such as a missing JSON key,
        // is printed and ends handling without a result.
        activity.showLoading();
        activity.loadErrLayout.setErrVisible(false);
        StringRequest request = new StringRequest(
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String content) {
                activity.hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if ("2".equals(recordType)) {
                        ExamParser.parseStudentRecord(content, handler, recordBean, recordType);
                    } else {
                        String code = jsonObject.optString("code");
                        if ("1".equals(code)) {
                            // The time is stamped before parsing, so a later parse failure still
                            // counts as a fetch for the one-day check.
                            AppPreferences.getInstance().setLongValue(new Date().getTime(),
                                    oneDayKey);
                            ArrayList<String> rightQuestionIds = new ArrayList<String>();
                            ArrayList<String> errorQuestionIds = new ArrayList<String>();
                            ArrayList<String> doneQuestionIds = new ArrayList<String>();
                            ArrayList<String> questionIds = new ArrayList<String>();
                            ArrayList<HomeworkQuestion> questions = new ArrayList<HomeworkQuestion>();
                            ArrayList<QuestionResult> questionResults = new ArrayList<QuestionResult>();
                            ArrayList<String> partNames = new ArrayList<String>();
                            String paramValue = jsonObject.optString("paramValue");

                            // Base64Codec decodes paramValue, and the decoded text must itself be
                            // a JSON object that holds quesList.
                            paramValue = Base64Codec.decode(paramValue);

                            JSONObject paramValueObj = new JSONObject(paramValue);
                            JSONArray questionArray = paramValueObj
                                    .getJSONArray("quesList");
                            // Local folder for option images: the external storage root plus the
                            // imagepath entry from BaseConfig.
                            String imagePath = Environment
                                    .getExternalStorageDirectory().getPath()
                                    + File.separator
                                    + BaseConfig.getInstance().getConfig()
                                    .getProperty("imagepath");

                            if (questionArray != null) {

                                // Sum of the integer scores of correctly answered questions,
                                // posted as totalScore.
                                int score = 0;
                                for (int i = 0; i < questionArray.length(); i++) {
                                    HomeworkQuestion question = new HomeworkQuestion();
                                    JSONObject question_i = questionArray
                                            .getJSONObject(i);

                                    question.setAnalysis(question_i.getString("analysis"));
                                    question.setContent(question_i.getString("content"));
                                    question.setLimitMinute(question_i.getString("limitMinute"));
                                    question.setParentId(question_i.getString("parentID"));
                                    question.setQuesCount(question_i.getString("quesCount"));
                                    question.setQuesRight(question_i.getString("quesRight"));
                                    question.setQuesViewType(question_i.getString("quesViewType"));
                                    question.setQuesType(question_i.getInt("quesType"));
                                    question.setAnswer(question_i.getString("rightAnswer"));
                                    question.setScore(question_i.getInt("score"));
                                    question.setSplitScore((float) question_i
                                            .getInt("splitScore"));
                                    question.setViewTypeName(question_i
                                            .getString("viewTypeName"));
                                    question.setQuestionId(question_i
                                            .getString("questionID"));

                                    questions.add(question);

                                    // A question counts as answered only when userAnswer is
                                    // neither empty nor the literal text null.
                                    if (!StringUtils.isEmpty(question_i.getString("userAnswer")) && !"null".equals(question_i.getString("userAnswer"))) {
                                        RecordResult result = new RecordResult();
                                        QuestionResult qResult = new QuestionResult();
                                        result.setQuestionID(question_i.getString("questionID"));
                                        result.setUserAnswer(question_i.getString("userAnswer"));
                                        result.setUserID(PageExtra.getUid());
                                        qResult.setRightAnswer(question_i.getString("rightAnswer"));
                                        qResult.setUserAnswer(question_i.getString("userAnswer"));
                                        qResult.setQuestionId(question_i.getString("questionID"));
                                        qResult.setQuesType(question_i.getInt("quesType"));
                                        qResult.setScore((float) question_i.getInt("score"));
                                        qResult.setSplitScore((float) question_i.getInt("splitScore"));
                                        String recordId = "";
                                        if (recordBean != null) {
                                            recordId = recordBean.getRecordId();
                                        }
                                        qResult.setRecordId(recordId);

                                        // The record id goes into the QuestionStore argument
                                        // position that matches the record type. Type 4 records
                                        // are graded below but not saved here.
                                        switch (recordType) {
                                            case "1":
                                                result.setPointTestID(recordId);
                                                QuestionStore.saveRecordResult(result, "", "", recordId, "");
                                                break;
                                            case "2":
                                                result.setPaperScoreID(recordId);
                                                QuestionStore.saveRecordResult(result, "", recordId, "", "");
                                                break;
                                            case "3":
                                                result.setWorkCurveID(recordId);
                                                QuestionStore.saveRecordResult(result, recordId, "", "", "");
                                                break;
                                            default:
                                                break;
                                        }
                                        questionResults.add(qResult);
                                        doneQuestionIds.add(question.getQuestionId());
                                        // Grading is exact string equality between rightAnswer and
                                        // userAnswer. A match adds the question's full score;
                                        // anything else marks it wrong.
                                        if (question.getAnswer().equals(question_i.getString("userAnswer"))) {
                                            qResult.setResult(1);
                                            rightQuestionIds.add(question.getQuestionId());
                                            score += question.getScore();
                                        } else {
                                            qResult.setResult(0);
                                            errorQuestionIds.add(question.getQuestionId());
                                        }
                                    }
                                    // Every question is saved, whether or not it was answered.
                                    QuestionStore.saveHomeworkQuestion(question);
                                    JSONArray optionJsonArray = question_i
                                            .getJSONArray("optionList");

                                    int size = optionJsonArray.length();
                                    for (int j = 0; j < size; j++) {
                                        QuestionOption questionOption = new QuestionOption();
                                        JSONObject jsonObj = optionJsonArray
                                                .getJSONObject(j);
                                        questionOption.setQuestionId(jsonObj.getString("questionID"));
                                        // localizeImages returns a map whose map entry pairs image
                                        // keys with values; each pair is passed to
                                        // FileDownloader.download. The option text is stored as
                                        // received.
                                        HashMap<String, Object> map = ExamParser.localizeImages(jsonObj.getString("quesOption"), imagePath);
                                        questionOption.setQuesOption(jsonObj.getString("quesOption"));

                                        HashMap<String, String> imageNames = (HashMap<String, String>) map.get("map");
                                        Set<Map.Entry<String, String>> entry = imageNames.entrySet();
                                        for (Map.Entry<String, String> ent : entry) {
                                            FileDownloader.download(ent.getKey(), ent.getValue());
                                        }
                                        questionOption.setSequence(jsonObj.getString("sequence"));
                                        questionOption.setQuesValue(jsonObj.getString("quesValue"));
                                        QuestionStore.saveQuestionOption(questionOption);
                                    }
                                }
                                Message msg = Message.obtain();
                                Bundle bundle = new Bundle();
                                bundle.putStringArrayList("rightQuestionIds",
                                        rightQuestionIds);
                                bundle.putStringArrayList("errorQuestionIds",
                                        errorQuestionIds);
                                bundle.putStringArrayList("doneQuestionIds",
                                        doneQuestionIds);
                                bundle.putString("totalScore", score + "");
                                bundle.putStringArrayList("partNames",
                                        partNames);
                                bundle.putSerializable("questions", questions);
                                // Questions are sorted by their Comparable order before part names
                                // and ids are collected. As a result, partNames lists each
                                // view-type name once, in first-seen sorted order.
                                Collections.sort(questions);
                                // This local paperId shadows the field and is set only when the
                                // record carries a paperViewId.
                                String paperId = "";
                                String paperViewId;
                                if (recordBean != null
                                        && !StringUtils
                                        .isEmpty(paperViewId = recordBean
                                                .getPaperViewId())) {

                                    paperId = ExamQueries
                                            .getPaperIdByViewId(paperViewId);
                                }
                                // Without a paper, questionIds are the response's ids in sorted
                                // order. With a paper, they are replaced below by the paper's full
                                // id list.
                                for (HomeworkQuestion question : questions) {
                                    if (StringUtils.isEmpty(paperId)) {
                                        questionIds.add(question.getQuestionId());
                                    }
                                    if (partNames.size() == 0) {
                                        partNames.add(question.getViewTypeName());
                                    } else {
                                        if (!partNames.contains(question.getViewTypeName())) {
                                            partNames.add(question.getViewTypeName());
                                        }
                                    }
                                }
                                if (!StringUtils.isEmpty(paperId)) {
                                    bundle.putString("paperID", paperId);
                                    questionIds = ExamQueries
                                            .getQuestionIds(paperId);
                                }
                                bundle.putStringArrayList("questionIds",
                                        questionIds);
                                bundle.putSerializable("questionResults",
                                        questionResults);
                                bundle.putString("recordType", recordType);

                                msg.obj = bundle;
                                // 1417 asks the handler to draw results; an empty id list sends
                                // 1418, which the handler does not draw.
                                if (questionIds.size() > 0) {
                                    msg.what = 1417;
                                } else {
                                    msg.what = 1418;
                                }
                                handler.sendMessage(msg);
                            }
                        } else if ("101".equals(code)) {
                            TokenManager manager = new TokenManager();
                            // A successful token refresh repeats this request with the same url.
                            // On failure the screen stays as it is, with loading already hidden.
                            manager.setCallback(new TokenManager.TokenCallback() {

                                @Override
                                public void onSuccess() {
                                    fetchQuestionList(url);
                                }

                                @Override
                                public void onFail() {

                                }
                            });
                            manager.requestToken();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure shows the error layout, whose retry button calls this method
                // again through setupRetryListener.
                activity.hideLoading();
                activity.loadErrLayout.setErrVisible(true);
            }
        });
        // The application's request queue serves every fetch.
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 绑定控件
     */
    private void bindViews(Activity view) {
        // Finds the list container and the answering controls, then reads cmd_record from the
        // extras. A missing Bundle or a negative value, including the -1 default, falls back to
        // cmd.
        questionListLayout = (LinearLayout) view
                .findViewById(R.id.questionListLayout);
        bottomSubmitLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom_submit);
        doUndoLayout = (RelativeLayout) view.findViewById(R.id.rl_do_undo);
        doCountView = (TextView) view.findViewById(R.id.tv_do_count);
        undoCountView = (TextView) view.findViewById(R.id.tv_undo_count);

        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            cmdRecord = bundle.getInt("cmd_record", -1);
        } else {
            cmdRecord = cmd;
        }
        if (cmdRecord < 0) {
            cmdRecord = cmd;
        }
    }

    /*
     * 创建GridView控件
     */
    public GridView createGridView(LinearLayout.LayoutParams gridParams) {
        // Adds a four-column number grid, with a 2-pixel spacer below it, to questionListLayout
        // and records the grid in gridViews, so gridViews must already exist. The passed params
        // get 30-pixel side margins, and item clicks go to itemClickListener. Callers add the
        // title first so that it sits above the grid.
        MyGridView partQuestionGrid = new MyGridView(activity);
        partQuestionGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        partQuestionGrid.setNumColumns(4);
        partQuestionGrid.setHorizontalSpacing(8);
        partQuestionGrid.setVerticalSpacing(10);
        partQuestionGrid.setSelector(android.R.color.transparent);
        partQuestionGrid.setOnItemClickListener(itemClickListener);

        gridParams.bottomMargin = 2;
        gridParams.leftMargin = 30;
        gridParams.rightMargin = 30;

        questionListLayout.addView(partQuestionGrid, gridParams);
        gridViews.add(partQuestionGrid);

        View view = new View(activity);
        gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        gridParams.bottomMargin = 5;
        questionListLayout.addView(view, gridParams);
        return partQuestionGrid;
    }

    /**
     * 创建TextView控件
     */
    public TextView createPartTitle(LinearLayout.LayoutParams titleParams) {
        // Appends an empty black title TextView with 20-pixel top, bottom and left margins.
        // Callers set its text after the grid is added.
        TextView partTitleView = new TextView(activity);
        partTitleView.setTextColor(Color.BLACK);
        partTitleView.setTextAppearance(activity, R.style.exam_normal_text);
        titleParams.topMargin = 20;
        titleParams.bottomMargin = 20;
        titleParams.leftMargin = 20;
        questionListLayout.addView(partTitleView, titleParams);
        return partTitleView;
    }

    /**
     * Answering screen for cmds other than 1, 3 and 5. It shows the done and undone counts, wires
     * the submit bar and draws one grid per part: from allQuestions in homework mode, or from
     * questionIds and PaperScoreDao otherwise. doneQuestionIds must not be null here.
     */
    private void initNormalView() {
        bottomSubmitLayout.setVisibility(View.VISIBLE);
        doUndoLayout.setVisibility(View.VISIBLE);
        doCountView.setText(doneQuestionIds.size() + "");
        // The total is the size of allQuestions for cmd 1025 (0 when questions is empty) and the
        // size of questionIds otherwise. For example, 20 in total with 7 done shows 7 and 13.
        int sum = cmd == 1025 ? questions != null
                && questions.size() > 0 ? allQuestions.size() : 0
                : questionIds.size();
        undoCountView.setText((sum - doneQuestionIds.size()) + "");
        bottomSubmitLayout.setOnClickListener(submitClickListener);
        gridViews = new ArrayList<GridView>();
        for (int i = 0; i < paperParts.size(); i++) {
            ArrayList<String> partQuestionIds = new ArrayList<String>();
            if (ExamActivity.isHomeworkMode(cmd, sourceFrom)) {
                addPartGrid(allQuestions, i);
            } else {
                addPartGridByIndex(partQuestionIds, i);
            }
        }
    }

    /**
     * Draws one part of a homework paper: the questions whose viewTypeName equals the part name,
     * in allQuestions order, under a title built as in showResult. A part with no matching
     * questions adds nothing.
     */
    private void addPartGrid(ArrayList<HomeworkQuestion> allQuestions, int i) {
        PaperPart part = paperParts.get(i);
        ArrayList<HomeworkQuestion> partQuestions = new ArrayList<HomeworkQuestion>();
        for (HomeworkQuestion question : allQuestions) {
            if (question.getViewTypeName().equals(part.getPartName())) {
                partQuestions.add(question);
            }
        }
        if (partQuestions.size() > 0) {
            LinearLayout.LayoutParams partTitleParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 200);
            TextView partTitleView = createPartTitle(partTitleParams);
            GridView partQuestionGrid = createGridView(gridParams);
            int questionCount = partQuestions.size();

            float singleQuestionScore = 0.0f;
            float totalScoreForPart = 0.0f;
            ArrayList<String> partQuestionIds = new ArrayList<String>();
            for (HomeworkQuestion question : partQuestions) {
                // After the loop this holds the last question's score, used as the per-question
                // figure, while the total adds up all of them.
                singleQuestionScore = question.getScore();
                totalScoreForPart += singleQuestionScore;
                partQuestionIds.add(question.getQuestionId());
            }
            String partName = "";
            if (paperParts.size() == 1) {
                partName = paperParts.get(i).getPartName();
            } else {
                partName = toChineseNumber(i + 1) + "、"
                        + paperParts.get(i).getPartName();
            }

            String parentId = partQuestions.get(0).getParentId();
            if ("0".equals(parentId)) {
                if ((singleQuestionScore / 0.5) % 2 == 0) {
                    partTitleView.setText(partName + "(" + questionCount
                            + "题，每题" + (int) singleQuestionScore + "分)");
                } else {
                    partTitleView.setText(partName + "(" + questionCount
                            + "题，每题"
                            + String.format("%.1f", singleQuestionScore) + "分)");
                }
            } else {
                partTitleView.setText(partName + "(" + questionCount + "题，"
                        + (int) totalScoreForPart + "分)");
            }
            // cmd 1 shows graded cells and refreshes the right-rate text once per part. Other cmds
            // show practice cells that mark only done ids.
            if (cmd == 1) {
                partQuestionGrid.setAdapter(new QuestionListAdapter(
                        partQuestionIds, activity, rightQuestionIds,
                        errorQuestionIds, doneQuestionIds, questionStatusMap));
                int errorQuestionCount = errorQuestionIds.size();
                int rightQuestionCount = rightQuestionIds.size();
                TextView rateView = (TextView) activity
                        .findViewById(R.id.rightRateTextView);

                // With no right or wrong answers this is 0 / 0, which gives NaN for doubles, so
                // the check below resets it to 0. For example, 9 right and 3 wrong give 75.0.
                double rateDouble = rightQuestionCount * 100.0
                        / (errorQuestionCount + rightQuestionCount);
                if (errorQuestionCount + rightQuestionCount <= 0) {
                    rateDouble = 0;
                }

                double show = Math.round(rateDouble * 100) / 100.0;
                rateView.setText(Html.fromHtml(show
                        + TimeFormatter.wrapInSmallFont("%")));
            } else {
                partQuestionGrid.setAdapter(new PracticeQuestionAdapter(
                        partQuestionIds, activity, doneQuestionIds,
                        questionStatusMap));
            }
        }
    }

    /**
     * Fills the caller's empty list with the ids from questionIds that PaperScoreDao places in
     * part i, then draws the title and a practice grid. Scores come from PaperScoreDao, and the
     * parent check uses the first question loaded through ExamQueries.
     */
    private void addPartGridByIndex(ArrayList<String> partQuestionIds, int i) {
        for (String id : questionIds) {
            if (PaperScoreDao.isQuestionInPart(paperParts.get(i).getPartId(), id)) {
                partQuestionIds.add(id);
            }
        }
        if (partQuestionIds != null && partQuestionIds.size() > 0) {
            LinearLayout.LayoutParams partTitleParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 200);
            TextView partTitleView = createPartTitle(partTitleParams);
            GridView partQuestionGrid = createGridView(gridParams);
            int questionCount = partQuestionIds.size();
            float singleQuestionScore = PaperScoreDao.getQuestionScore(partQuestionIds.get(partQuestionIds.size() - 1));
            float totalScoreForPart = 0.0f;
            for (String qId : partQuestionIds) {
                totalScoreForPart += PaperScoreDao.getQuestionScore(qId);
            }
            String partName = "";
            if (paperParts.size() == 1) {
                partName = paperParts.get(i).getPartName();
            } else {
                partName = toChineseNumber(i + 1) + "、"
                        + paperParts.get(i).getPartName();
            }

            HomeworkQuestion partQuestion = ExamQueries.loadQuestion(partQuestionIds.get(0));
            String parentId = partQuestion.getParentId();
            if ("0".equals(parentId)) {
                if ((singleQuestionScore / 0.5) % 2 == 0) {
                    partTitleView.setText(partName + "(" + questionCount
                            + "题，每题" + (int) singleQuestionScore + "分)");
                } else {
                    partTitleView.setText(partName + "(" + questionCount
                            + "题，每题"
                            + String.format("%.1f", singleQuestionScore) + "分)");
                }
            } else {
                partTitleView.setText(partName + "(" + questionCount + "题，"
                        + (int) totalScoreForPart + "分)");
            }
            partQuestionGrid.setAdapter(new PracticeQuestionAdapter(
                    partQuestionIds, activity, doneQuestionIds,
                    questionStatusMap));
        }
    }

    /**
     * Result screen for cmd 5 over a set of error questions. It reads the right, wrong and done
     * lists, the time and the score from the Intent, falling back to PaperScoreDao when the time,
     * done count or score is missing. It then draws a graded grid for each part of questionList
     * and sets the score, image and message from the running ratio.
     */
    @SuppressLint("InflateParams")
    private void showScoreLayout() {
        bottomSubmitLayout.setVisibility(View.GONE);
        doUndoLayout.setVisibility(View.GONE);
        // 显示结果界面
        activity.findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
        // 绑定查看错题和全部试卷的Button
        View viewErrorQuesBut = activity.findViewById(R.id.btnMistake);
        View viewAllQuesBut = activity.findViewById(R.id.btnAllRecord);
        viewErrorQuesBut.setOnClickListener(this);
        viewAllQuesBut.setOnClickListener(this);

        View view = LayoutInflater.from(activity).inflate(
                R.layout.home_score_view, null);
        questionListLayout.addView(view);
        Bundle extras = activity.getIntent().getExtras();

        // These locals shadow the fields; only errorQuestionIds is stored on the controller, where
        // the mistake button in onClick reads it.
        ArrayList<String> rightQuestionIds = extras
                .getStringArrayList("rightQuestionIds");
        errorQuestionIds = extras.getStringArrayList("errorQuestionIds");
        ArrayList<String> doneQuestionIds = activity.getIntent()
                .getStringArrayListExtra("doneQuestionIds");
        int usedTime = extras.getInt("useTime", -1);
        totalScore = extras.getString("totalScore");
        int doneQuestionCount = extras.getInt("doneNums", -1);
        int errorQuestionCount = errorQuestionIds.size();
        int rightQuestionCount = rightQuestionIds.size();
        TextView showExamDiscribe = (TextView) activity
                .findViewById(R.id.tv_exam_discribe);
        ImageView showImage = (ImageView) activity.findViewById(R.id.iv_img);
        if (usedTime == -1 || doneQuestionCount == -1 || totalScore == null) {
            usedTime = PaperScoreDao.getSpendTime(paperScoreId);
            totalScore = PaperScoreDao.getTotalScore(paperScoreId);
            doneQuestionCount = PaperScoreDao.countPaperQuestions(paperScoreId);
        }
        RelativeLayout layout = (RelativeLayout) activity
                .findViewById(R.id.scoreLayout);
        TextView usedTimeView = (TextView) activity
                .findViewById(R.id.usedTimeTextView);
        TextView rightCountView = (TextView) activity
                .findViewById(R.id.rightTextView);
        TextView errorCountView = (TextView) activity
                .findViewById(R.id.wrongTextView);
        TextView rateView = (TextView) activity
                .findViewById(R.id.rightRateTextView);

        TextView scoreView = (TextView) activity.findViewById(R.id.tv_score);

        // TimeFormatter produces the time text as HTML.
        String usedTimeStr = TimeFormatter.formatChineseDuration(usedTime);
        usedTimeView.setText(Html.fromHtml(usedTimeStr));
        rightCountView.setText(Html.fromHtml(rightQuestionCount
                + TimeFormatter.wrapInSmallFont("题")));
        errorCountView.setText(Html.fromHtml(errorQuestionCount
                + TimeFormatter.wrapInSmallFont("题")));

        gridViews = new ArrayList<GridView>();
        int len = 0;
        float scoredPartsTotal = 0.0f;
        for (int i = 0; i < paperParts.size(); i++) {
            ArrayList<String> gvCurrentData = new ArrayList<String>();
            for (int j = 0; j < questionList.size(); j++) {
                HomeworkQuestion question = questionList.get(j);
                // Questions are matched to a part by comparing quesViewType as strings.
                if (question.getQuesViewType().equals(
                        paperParts.get(i)
                                .getQuesViewType())) {
                    gvCurrentData.add(question.getQuestionId());
                }
                // len counts questions that are not fill-in ones, only during the first part pass,
                // so each question is counted once. It is the rate's denominator below.
                if (i == 0 && !PaperScoreDao.isFillInQuestion(question.getQuestionId())) {
                    len++;
                }
            }
            if (!gvCurrentData.isEmpty()) {
                LinearLayout.LayoutParams partTitleParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 200);
                TextView partTitleView = createPartTitle(partTitleParams);
                GridView partQuestionGrid = createGridView(gridParams);

                int questionCount = gvCurrentData.size();
                float totalScoreForPart = 0.0f;
                float singleQuestionScore = 0.0f;
                // Here singleQuestionScore holds the sum of the scores of all right answers across
                // every part, so it is the same on each pass.
                for (String qId : rightQuestionIds) {
                    singleQuestionScore += PaperScoreDao.getQuestionScore(qId);
                }
                for (String qId : gvCurrentData) {
                    totalScoreForPart += PaperScoreDao
                            .getQuestionScore(qId);
                }
                // scoredPartsTotal accumulates the totals of the parts drawn so far.
                scoredPartsTotal += totalScoreForPart;
                float questionScore = PaperScoreDao.getQuestionScore(gvCurrentData.get(gvCurrentData.size() - 1));
                String partName = "";
                if (paperParts.size() == 1) {
                    partName = paperParts.get(i).getPartName();
                } else {
                    partName = toChineseNumber(i + 1) + "、"
                            + paperParts.get(i).getPartName();
                }
                HomeworkQuestion partQuestion = ExamQueries.loadQuestion(gvCurrentData.get(0));
                String parentId = partQuestion.getParentId();
                if ("0".equals(parentId)) {
                    if ((questionScore / 0.5) % 2 == 0) {
                        partTitleView.setText(partName + "(" + questionCount
                                + "题，每题" + (int) questionScore + "分)");
                    } else {
                        partTitleView.setText(partName + "(" + questionCount
                                + "题，每题"
                                + String.format("%.1f", questionScore) + "分)");
                    }
                } else {
                    partTitleView.setText(partName + "(" + questionCount + "题，"
                            + (int) totalScoreForPart + "分)");
                }
                // 计算分数，判断界面样式
                // The right-answer score over the score of the parts so far; the last part leaves
                // the ratio over all parts, so it stays within 100.
                float unRightProportion = singleQuestionScore / scoredPartsTotal;
                // Example: right answers worth 72 with part totals 40 and 60 give 72 / 40 = 1.8,
                // shown as 180, after the first part, then 72 / 100 = 0.72, shown as 72 in the
                // over-70-to-85 band, after the second.
                int totalRightPorportion = (int) (unRightProportion * 100);
                try {
                    scoreView.setText(totalRightPorportion + "分");
                    if (unRightProportion <= 0.55F) {
                        showImage.setImageResource(R.drawable.result_icon4);
                        showExamDiscribe.setText("路漫漫其修远兮，锲而不舍金石可镂");
                    } else if (unRightProportion <= 0.7F
                            && unRightProportion > 0.55F) {
                        showImage.setImageResource(R.drawable.result_icon3);
                        showExamDiscribe.setText("革命尚未成功，同志仍需努力");
                    } else if (unRightProportion > 0.7F
                            && unRightProportion <= 0.85F) {
                        showImage.setImageResource(R.drawable.result_icon2);
                        showExamDiscribe.setText("come on! 鱼跃龙门指日可待！");
                    } else {
                        showImage.setImageResource(R.drawable.result_icon1);
                        showExamDiscribe.setText("这么厉害，难道是文曲星下凡么！");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                partQuestionGrid.setAdapter(new QuestionListAdapter(
                        gvCurrentData, activity, rightQuestionIds,
                        errorQuestionIds, doneQuestionIds, questionStatusMap));
            }
        }
        // The rate divides right answers by len, the non-fill-in count, rather than by right plus
        // wrong; 6 right out of 8 gives 75.0.
        double rateDouble = 0;
        if (errorQuestionCount + rightQuestionCount > 0) {
            rateDouble = (double) rightQuestionCount * 100
                    / len;
        }
        double rate = Math.round(rateDouble * 100) / 100.0;
        rateView.setText(Html.fromHtml(rate + TimeFormatter.wrapInSmallFont("%")));
    }

    /**
     * Answering screen for cmd 3 over questionList. It shows the done and undone counts against
     * questionIds, wires submit and draws a practice grid per part, matching questions by
     * quesViewType as strings. Scores come from the in-memory questions, not from PaperScoreDao.
     */
    private void showPointTestView() {
        bottomSubmitLayout.setVisibility(View.VISIBLE);
        doUndoLayout.setVisibility(View.VISIBLE);
        doCountView.setText(doneQuestionIds.size() + "");
        undoCountView.setText((questionIds.size() - doneQuestionIds.size())
                + "");
        bottomSubmitLayout.setOnClickListener(submitClickListener);

        gridViews = new ArrayList<GridView>();
        for (int i = 0; i < paperParts.size(); i++) {
            ArrayList<String> gvCurrentData = new ArrayList<String>();
            ArrayList<HomeworkQuestion> partQuestions = new ArrayList<HomeworkQuestion>();
            for (int j = 0; j < questionList.size(); j++) {
                if (questionList.get(j).getQuesViewType()
                        .equals(paperParts.get(i).getQuesViewType())) {
                    gvCurrentData.add(questionList.get(j).getQuestionId());
                    partQuestions.add(questionList.get(j));
                }
            }
            if (gvCurrentData != null && gvCurrentData.size() > 0) {
                LinearLayout.LayoutParams partTitleParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 200);
                TextView partTitleView = createPartTitle(partTitleParams);
                GridView partQuestionGrid = createGridView(gridParams);
                int questionCount = gvCurrentData.size();

                float singleQuestionScore = partQuestions.get(partQuestions.size() - 1)
                        .getScore();
                float totalScoreForPart = 0.0f;
                for (HomeworkQuestion partQuestion : partQuestions) {
                    totalScoreForPart += partQuestion.getScore();
                }
                String partName = "";
                if (paperParts.size() == 1) {
                    partName = paperParts.get(i).getPartName();
                } else {
                    partName = toChineseNumber(i + 1) + "、"
                            + paperParts.get(i).getPartName();
                }
                // The part's first question decides between the per-question title and the
                // part-total title.
                String parentId = partQuestions.get(0).getParentId();
                if ("0".equals(parentId)) {
                    if ((singleQuestionScore / 0.5) % 2 == 0) {
                        partTitleView.setText(partName + "(" + questionCount
                                + "题，每题" + (int) singleQuestionScore + "分)");
                    } else {
                        partTitleView.setText(partName + "(" + questionCount
                                + "题，每题"
                                + String.format("%.1f", singleQuestionScore) + "分)");
                    }
                } else {
                    partTitleView.setText(partName + "(" + questionCount + "题，"
                            + (int) totalScoreForPart + "分)");
                }
                partQuestionGrid.setAdapter(new PracticeQuestionAdapter(
                        gvCurrentData, activity, doneQuestionIds,
                        questionStatusMap));
            }
        }

    }

    private void initEmpty() {
    }

    /**
     * Maps 0 to 12 to the Chinese numerals in the table and any other value, negatives included,
     * to its decimal text, so 3 gives 三 and 13 gives 13.
     */
    public static String toChineseNumber(int number) {
        String[] num = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九",
                "十", "十一", "十二"};
        if (number >= 0 && number < num.length) {
            return num[number];
        } else {
            return number + "";
        }
    }

    /**
     * 错题重做，全部重做
     */
    @Override
    public void onClick(View view) {
        // btnMistake opens ExamActivity with only the wrong ids, kept in paper order (allQuestions
        // in homework mode, questionIds otherwise), or shows a toast when there are none.
        // btnAllRecord opens ExamActivity over all questions unless one is already on
        // TimeFormatter.activityStack; in that case this screen just finishes.
        switch (view.getId()) {
            case R.id.btnMistake:
                if (errorQuestionIds != null && !errorQuestionIds.isEmpty()) {
                    ArrayList<String> allMistakQuestionsIds = new ArrayList<String>();
                    Intent intent = new Intent(activity, ExamActivity.class);
                    if (ExamActivity.isHomeworkMode(cmd, sourceFrom)) {
                        for (HomeworkQuestion question : allQuestions) {
                            if (errorQuestionIds.contains(question.getQuestionId())) {
                                allMistakQuestionsIds.add(question.getQuestionId());
                            }
                        }
                        intent.putExtra("siteCourseID", activity.getIntent().getStringExtra("siteCourseID"));
                    } else {
                        for (String id : questionIds) {
                            if (errorQuestionIds.contains(id)) {
                                allMistakQuestionsIds.add(id);
                            }
                        }
                    }
                    // Record sessions pass savedBundle, so it has to be filled by now; fresh
                    // sessions forward the Intent extras. Extras added after this replace any
                    // same-named keys from that base.
                    if (recordType != null) {
                        intent.putExtras(savedBundle);
                        intent.putExtra("recordBean", recordBean);
                    } else {
                        intent.putExtras(activity.getIntent().getExtras());
                    }
                    // For cmd 5 the course id is read from the Intent under siteCourseId and
                    // passed on as siteCourseID.
                    if (cmd == 5) {
                        intent.putExtra("siteCourseID", activity.getIntent().getStringExtra("siteCourseId"));
                    }
                    intent.putStringArrayListExtra("questionIds", allMistakQuestionsIds);
                    intent.putExtra("cwID", cwId);
                    intent.putExtra("locationDesc", locationDesc);
                    intent.putExtra("cmd", cmd);
                    activity.startActivity(intent);
                } else {
                    ToastUtil.showToast(activity, "没有错题");
                }
                break;
            case R.id.btnAllRecord:
                boolean isContains = false;
                // Looks for an ExamActivity instance by exact class among the activities
                // TimeFormatter tracks.
                Iterator<Activity> iterator = TimeFormatter.activityStack.iterator();
                while (iterator.hasNext()) {
                    Activity item = iterator.next();
                    if (item.getClass().equals(ExamActivity.class)) {
                        isContains = true;
                        break;
                    }
                }
                if (!isContains) {
                    Intent intent = new Intent(activity, ExamActivity.class);
                    if (recordType != null) {
                        intent.putExtras(savedBundle);
                        intent.putExtra("recordBean", recordBean);
                    } else {
                        intent.putExtras(activity.getIntent().getExtras());
                    }
                    if (cmd == 5) {
                        intent.putExtra("siteCourseID", activity.getIntent().getStringExtra("siteCourseId"));
                    }
                    if (ExamActivity.isHomeworkMode(cmd, sourceFrom)) {
                        intent.putExtra("siteCourseID", activity.getIntent().getStringExtra("siteCourseID"));
                    }
                    intent.putExtra("cmd", cmd);
                    intent.putExtra("cwID", cwId);
                    intent.putExtra("locationDesc", locationDesc);
                    activity.startActivity(intent);
                } else {
                    activity.finish();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 点击题号的跳转监听事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // The tapped grid item is turned into a question id string. With no ExamActivity on the
        // stack, a new one opens at that question with the same base extras as onClick. Otherwise
        // this screen sets RESULT_OK with questionId and unclicksubmit set to 1036, then finishes.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String targetNode = "" + parent.getAdapter().getItem(position);

            boolean isContains = false;
            Iterator<Activity> iterator = TimeFormatter.activityStack.iterator();
            while (iterator.hasNext()) {
                Activity item = iterator.next();
                if (item.getClass().equals(ExamActivity.class)) {
                    isContains = true;
                    break;
                }
            }
            if (!isContains) {
                Intent intent = new Intent(activity, ExamActivity.class);
                if (recordType != null) {
                    intent.putExtras(savedBundle);
                    intent.putExtra("recordBean", recordBean);
                } else {
                    intent.putExtras(activity.getIntent().getExtras());
                }
                intent.putExtra("cmd", cmd);
                intent.putExtra("questionId", targetNode);
                // Homework mode also forwards sourceFrom and the serialized questions under the
                // same from and questions keys that the constructor reads.
                if (ExamActivity.isHomeworkMode(cmd, sourceFrom)) {
                    intent.putExtra("from", sourceFrom);
                    intent.putExtra("questions", questions);
                    intent.putExtra("siteCourseID", activity.getIntent().getStringExtra("siteCourseID"));
                }
                if (cmd == 5) {
                    intent.putExtra("siteCourseID", activity.getIntent().getStringExtra("siteCourseId"));
                }
                intent.putExtra("cwID", cwId);
                intent.putExtra("locationDesc", locationDesc);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("questionId", targetNode);
                if (cmd == 5) {
                    bundle.putString("siteCourseID", activity.getIntent().getStringExtra("siteCourseId"));
                }
                bundle.putInt("unclicksubmit", 1036);
                intent.putExtras(bundle);
                // 通过Intent对象返回结果，必须要调用一个setResult方法， setResult(resultCode, data);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

        }

    };

    /**
     * 提交
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        // Submits through the activity that the application reports as current, which must be an
        // ExamActivity or the cast throws ClassCastException. This screen finishes first and then
        // submitAnswers runs. Both answer maps must be present: null maps do nothing, and if both
        // are empty a not-answered toast is shown instead.
        @Override
        public void onClick(View v) {

            ModelApplication app = (ModelApplication) activity
                    .getApplicationContext();
            if (optionSelectAnswers != null && optionSelectAnswerStrings != null) {
                if (optionSelectAnswers.size() <= 0 && optionSelectAnswerStrings.size() <= 0) {
                    ToastUtil.show(activity, R.string.exam_not_do_question);
                } else {
                    activity.finish();
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        ((ExamActivity) app.getCurrentActivity()).submitAnswers(
                                app.getCurrentActivity());
                    } else {
                        ((ExamActivity) app.getCurrentActivity()).submitAnswers(
                                app.getCurrentActivity());
                    }
                }
            }
        }
    };

    /**
     * Sorts questionList in place by its Comparable order and numbers it flat. Every entry gets
     * childIndex 0, and the part index grows, with numbering back at 1, each time viewTypeName
     * changes between neighbours. Sorted parts X, X, Y give (1,1), (1,2) and (2,1); a name that
     * reappears later opens a new part index. Later grid drawing walks the list in this sorted
     * order.
     */
    private void buildSortedStatusMap() {
        questionStatusMap = new HashMap<String, QuestionInfo>();
        String lastPartName = null;
        int partIndex = 0;
        int questionIndex = 0;
        Collections.sort(questionList);
        for (int i = 0; i < questionList.size(); i++) {
            questionIndex++;
            HomeworkQuestion question = questionList.get(i);
            String partName = question.getViewTypeName();
            String questionId = question.getQuestionId();
            if (lastPartName == null || !lastPartName.equals(partName)) {
                partIndex++;
                questionIndex = 1;
                lastPartName = partName;
            }
            QuestionInfo status = new QuestionInfo();
            status.setQuestionId(questionId);
            status.setPartName(lastPartName);
            status.setChildIndex(0);
            status.setPartIndex(partIndex);
            status.setQuestionIndex(questionIndex);
            questionStatusMap.put(questionId, status);
        }
    }

}
