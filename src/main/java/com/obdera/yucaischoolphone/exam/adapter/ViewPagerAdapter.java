/*
 * Builds one ViewPager page per exam question and binds it: the stem, any parent material, the
 * options or short-answer box, the stored result, the answer and the analysis. A page's question
 * comes from the passed question list in mode 1025 or homework mode, and otherwise is loaded by id
 * through ExamQueries. In timed mode, option taps, short-answer text and self-scores are written
 * into maps held by ExamActivity. Outside timed mode, past results are read from the activity's
 * parallel doneQuestionIds and questionResults lists. HTML with tables or images goes to an
 * ExamView, and other HTML goes to a TextView through a shared image getter that caches remote
 * pictures on external storage.
 */
package com.obdera.yucaischoolphone.exam.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.FileDownloader;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.dao.ErrorQuestionDao;
import com.obdera.yucaischoolphone.exam.dao.ExamQueries;
import com.obdera.yucaischoolphone.exam.ui.ExamActivity;
import com.obdera.yucaischoolphone.exam.ui.QuestionListController;
import com.obdera.yucaischoolphone.faq.widget.ExamView;
import com.obdera.yucaischoolphone.homework.adapter.ExamOptionAdapter;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;
import com.obdera.yucaischoolphone.homework.entity.QuestionResult;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the pager's adapter and as the click, item-click and ExamItemCallback listener for
 * every page it creates. The widgets hold a ViewHolder or a HomeworkQuestion as their tag, so one
 * listener can tell which page a click came from.
 */
@SuppressLint("InflateParams")
public class ViewPagerAdapter extends PagerAdapter implements View.OnClickListener, AdapterView.OnItemClickListener,
        ExamItemCallback {
    /**
     * Shared by all pages: each page's checkbox writes it, instantiateItem copies it back into the
     * new page's checkbox, and onItemAction reads it to decide whether to advance on its own.
     */
    public boolean autoNext = true;

    /**
     * getCount uses this list whenever it is non-empty, and instantiateItem reads ids from it
     * outside mode 1025 and homework mode.
     */
    private ArrayList<String> questionIds;
    /**
     * Keyed by question id; bindQuestion reads the index, child index, part index and part name
     * from the entry for each question it binds.
     */
    private HashMap<String, QuestionInfo> questionInfos;
    /**
     * Built once in the constructor and passed to every Html.fromHtml call, so stems, parents,
     * answers and analyses share one image cache.
     */
    private Html.ImageGetter imageGetter;
    /**
     * Read by position in mode 1025 and homework mode, and counted by getCount only when
     * questionIds is null or empty.
     */
    private ArrayList<HomeworkQuestion> questions;

    /**
     * Set to the newest page in instantiateItem, then reset to the displayed page in
     * setPrimaryItem. Neighbour pages created after the displayed one can hold it until then.
     */
    private View currentView;
    private ExamActivity activity;
    private String subjectId;
    private String paperId;
    /**
     * Folder where remote images are cached by the download thread and looked up before each
     * fetch.
     */
    private String imageDir;

    /**
     * Maps a question id to whether it has been tapped in timed mode on this adapter. The selected
     * option positions live in activity.answeredMap instead. instantiateItem resets the entry to
     * false, so onItemAction can unbox it without a null check.
     */
    private Map<String, Boolean> answeredMap = new HashMap<String, Boolean>();

    /**
     * Caches the widgets of one page. It is set as the tag of the page view, the score button and
     * the parent-stem button, so onClick reaches the right page's widgets.
     */
    class ViewHolder {
        public View autoNextLayout; // 自动跳转布局
        public CheckBox autoNextCheckBox; // 自动跳转复选框
        public ListView optionListView; // 选项列表
        public TextView partNameTextView; // 题型名称
        public TextView topicTextView; // 题干
        public TextView parentTopicTextView; // 父题干
        public EditText inputAnswerEditText; // 学生输入答案
        public TextView resultTextView; // 答题结果
        public TextView answerTextView; // 试题答案
        public TextView myAnswerTextView; // 我的答案
        public TextView resolveTextView; // 试题解析
        public TextView countRightTextView; // 答题次数及正确率
        public View answerLayout; // 答案布局
        public View resolveLayout; // 解析布局
        public Button showParentButton; // 显示父题干按钮
        public LinearLayout parentTopicLayout; // 父题干布局
        public LinearLayout topicLayout; // 题目布局
        public LinearLayout answerContentLayout; // 标准答案布局
        public LinearLayout resolveContentLayout; // 试题解析布局
        public LinearLayout myAnswerLayout; // 我的答案布局
        public LinearLayout helpLayout; // 帮助布局
        public LinearLayout scoreLayout; // 分数布局
        public TextView scoreTextView; // 试题分值
        public Button fractionButton; // 打分按钮
        public Button helpButton; // 帮助
        public SeekBar scoreSeekBar; // 打分进度条
        public View userLayout; // 用户作答布局
        public TextView userScoreTextView; // 用户得分
        public TextView userAnswerTextView; // 用户答案
    }

    /**
     * Receives message 932 with the displayed page's part name from setPrimaryItem.
     */
    private Handler handler;

    /**
     * Keeps references to the caller's collections, so later changes the activity makes to them
     * are seen here.
     */
    public ViewPagerAdapter(ArrayList<String> questionIds, ExamActivity activity,
                            HashMap<String, QuestionInfo> questionInfos, String subjectId,
                            String paperId, Handler handler, ArrayList<HomeworkQuestion> questions) {
        this.questionIds = questionIds;
        this.activity = activity;
        this.questionInfos = questionInfos;
        this.subjectId = subjectId;
        this.paperId = paperId;
        this.handler = handler;
        this.questions = questions;

        // The path is the external storage root joined with the "imagepath" entry of the app
        // config.
        imageDir = Environment.getExternalStorageDirectory().getPath() + File.separator
                + BaseConfig.getInstance().getConfig().getProperty("imagepath");
        imageGetter = new Html.ImageGetter() {
            // Html.fromHtml calls this on the calling thread, the UI thread here, for every img tag,
            // so an image that is not cached yet is downloaded on a thread of its own.
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                // Any source containing "http" is treated as remote, and its cache file is named
                // by signing the URL and adding ".gif".
                if (source.contains("http")) { // 是否存在http头
                    String filepath = imageDir + "/" + SignUtils.sign(source) + ".gif";
                    // A cached copy is decoded from disk, so no network is needed once a download
                    // has finished.
                    if (new File(filepath).isFile()) {
                        drawable = Drawable.createFromPath(filepath);
                    } else {
                        // With the network available, the download is only started and the
                        // drawable stays null for this render; the picture appears the next time
                        // the HTML is rendered.
                        if (NetworkUtil.isNetworkAvailable()) {
                            // 下载到本地，下次显示时从本地加载
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    FileDownloader.download(source, filepath);
                                }
                            }).start();
                        } else {
                            // 否则直接从网络流读取
                            // Errors here are only printed, and the drawable stays null.
                            try (InputStream i = new URL(source).openStream()) {
                                drawable = Drawable.createFromStream(i, "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Sources without "http" are treated as local file paths.
                    drawable = Drawable.createFromPath(source); // 从本地获取图片
                }
                // Scales to one and a half times the intrinsic size with integer maths, e.g. 41×20
                // becomes 61×30.
                if (drawable != null) // 调整图片大小
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 3 / 2,
                            drawable.getIntrinsicHeight() * 3 / 2);
                return drawable;
            }
        };
    }

    /**
     * Prefers the id list, falls back to the question list, and returns 0 when both are null or
     * empty.
     */
    @Override
    public int getCount() {
        if (questionIds != null && questionIds.size() > 0) // 如果存在试题ID列表，则返回
            return questionIds.size();
        else if (questions != null && questions.size() > 0) // 如果存在试题列表，则返回
            return questions.size();
        else
            return 0;
    }

    /**
     * 创建子View
     */
    @SuppressLint("CutPasteId")
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each call inflates a fresh page; destroyItem only removes the view, so pages are never
        // reused.
        View view = LayoutInflater.from(activity).inflate(R.layout.homework_exam_viewpager_item,
                null);
        final ListView listView = (ListView) view.findViewById(R.id.question_opions_list);
        final View headView = LayoutInflater.from(activity).inflate(R.layout.exam_header_layout,
                null);
        final View footView = LayoutInflater.from(activity).inflate(R.layout.exam_footer_layout,
                null);
        // Header and footer are added before bindQuestion sets the adapter, and they shift option
        // rows down by one position, which onItemClick undoes.
        listView.addHeaderView(headView);
        listView.addFooterView(footView);
        // On a touch drag the list takes focus and the soft keyboard is hidden, which ends typing
        // in the short-answer box while the page scrolls.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 列表获取焦点
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    listView.setFocusable(true);
                    listView.setFocusableInTouchMode(true);
                    listView.requestFocus();
                    // 隐藏键盘
                    try {
                        if (activity.getCurrentFocus() != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager) activity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        // A freshly inflated view has no holder yet, so the widgets are looked up and their
        // listeners attached.
        ViewHolder holder = (ViewHolder) view.getTag();
        HomeworkQuestion question = null;
        if (holder == null) {
            holder = new ViewHolder();
            holder.optionListView = (ListView) view.findViewById(R.id.question_opions_list);
            holder.partNameTextView = (TextView) view.findViewById(R.id.paperPartNameTextView);
            holder.topicTextView = (TextView) view.findViewById(R.id.questionTopicTextView);
            holder.parentTopicTextView = (TextView) view.findViewById(R.id.parentQuestionTopicTextView);
            holder.inputAnswerEditText = (EditText) view.findViewById(R.id.inputAnswerEditText);
            holder.resultTextView = (TextView) view.findViewById(R.id.userAnswerTextView);
            holder.answerTextView = (TextView) view.findViewById(R.id.questionanswerTextView);
            holder.resolveTextView = (TextView) view.findViewById(R.id.questionResolveTextView);
            holder.countRightTextView = (TextView) view.findViewById(R.id.tv_ques_count_right);
            holder.answerLayout = view.findViewById(R.id.answerLayout);
            holder.resolveLayout = view.findViewById(R.id.resolveLayout);
            holder.autoNextCheckBox = (CheckBox) view.findViewById(R.id.autoNextCheckBox);
            holder.autoNextLayout = view.findViewById(R.id.autoNextLinearLayout);
            holder.parentTopicLayout = (LinearLayout) view.findViewById(R.id.parentQuestionTopicLayout);
            holder.topicLayout = (LinearLayout) view.findViewById(R.id.questionTopicLayout);
            holder.answerContentLayout = (LinearLayout) view.findViewById(R.id.questionanswerLayout);
            holder.resolveContentLayout = (LinearLayout) view.findViewById(R.id.questionResolveLayout);
            holder.showParentButton = (Button) view.findViewById(R.id.showParentTitle);

            // Hidden until bindQuestion finds parent material for the question.
            holder.showParentButton.setVisibility(View.GONE);
            holder.showParentButton.setOnClickListener(this);
            holder.optionListView.setOnItemClickListener(this);
            holder.autoNextCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ViewPagerAdapter.this.autoNext = isChecked;
                }
            });
            holder.fractionButton = (Button) view.findViewById(R.id.btnFraction);
            holder.helpButton = (Button) view.findViewById(R.id.btnHelp);
            holder.fractionButton.setOnClickListener(this);
            holder.helpButton.setOnClickListener(this);
            holder.scoreLayout = (LinearLayout) view.findViewById(R.id.scoreLayout);
            holder.scoreLayout.setVisibility(View.GONE);
            holder.inputAnswerEditText.setVisibility(View.GONE);
            holder.helpLayout = (LinearLayout) view.findViewById(R.id.helpLayout);
            holder.scoreSeekBar = (SeekBar) view.findViewById(R.id.scoreSeekBar);
            holder.userLayout = view.findViewById(R.id.userLayout);
            holder.userScoreTextView = (TextView) view.findViewById(R.id.userScoreTextView);
            holder.userAnswerTextView = (TextView) view.findViewById(R.id.userShortAnswerTextView);
            holder.scoreTextView = (TextView) view.findViewById(R.id.questionScoreTextView);
            holder.myAnswerTextView = (TextView) view.findViewById(R.id.questionmyanswerTextView);
            holder.myAnswerLayout = (LinearLayout) view.findViewById(R.id.questionmyAnswerLayout);
            // On release the score is stored under the question id from the bar's tag. Integer
            // division snaps it to half points: progress 17 gives 17/5 = 3, then 1.5. Progress 50
            // on a bar with max 50 gives 5.0.
            holder.scoreSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    activity.scoreMap.put((String) seekBar.getTag(), (float) (seekBar.getProgress() / 5 * 0.5));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });

            // Lets onClick get back to this page's widgets from the button it received.
            holder.fractionButton.setTag(holder);
            holder.showParentButton.setTag(holder);

            view.setTag(holder);
        }

        // Mode 1025 and homework mode take the prepared question at this position. Other modes
        // load it by id, and mode 3 also copies in the user answer stored for that question in the
        // error-question table.
        if (activity.examMode == 1025 || ExamActivity.isHomeworkMode(activity.examMode, ExamActivity.fromType)) {
            question = questions.get(position);
        } else {
            String qid = questionIds.get(position);
            question = ExamQueries.loadQuestion(qid);
            if (activity.examMode == 3) {
                question.setUserAnswer(ErrorQuestionDao.getErrorQuestion(qid).getUserAnswer());
            }
        }

        // Re-creating a page clears its tapped flag, and the entry must exist before onItemAction
        // unboxes it.
        answeredMap.put(question.getQuestionId(), false);
        // onItemClick reads the question back from this tag, and the score bar's tag keys its
        // entry in scoreMap.
        holder.optionListView.setTag(question);
        holder.scoreSeekBar.setTag(question.getQuestionId());

        // Correct rate is right count over total count, both parsed as floats; parseFloat throws
        // on null or non-numeric text. 3 right of 4 formats as "75", and 2 of 3 as "66.67" with at
        // most two decimals. Float division by a zero total does not throw.
        float questionCount = Float.parseFloat(question.getQuesRight());
        float total = Float.parseFloat(question.getQuesCount());
        float percent = questionCount / total;
        // Types above 3 hide the answered-count line.
        if (question.getQuesType() > 3) {
            holder.countRightTextView.setVisibility(View.GONE);
        } else {
            holder.countRightTextView.setVisibility(View.VISIBLE);
            NumberFormat format = NumberFormat.getNumberInstance();
            format.setMaximumFractionDigits(2);
            String percentStr = format.format(percent * 100);
            holder.countRightTextView.setText("本题已被回答" + question.getQuesCount() + "次，正确率" + percentStr + "%");
        }

        bindQuestion(holder, question.getQuestionId(), question);

        // In timed mode only the page at activity.currentIndex shows answer and analysis; every
        // other page hides them.
        if (activity.timedMode && activity.currentIndex != position) {
            setAnswerVisible(holder, question.getQuestionId(), question, false);
        } else {
            setAnswerVisible(holder, question.getQuestionId(), question, true);
        }

        if (autoNext) {
            holder.autoNextCheckBox.setChecked(true);
        } else {
            holder.autoNextCheckBox.setChecked(false);
        }
        // The page view itself is returned as the page key, which isViewFromObject compares
        // against.
        container.addView(view);
        currentView = view;
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is dropped, and instantiateItem rebuilds it from scratch if the page comes
        // back.
        container.removeView((View) object);
    }

    /**
     * 绑定试题
     */
    public void bindQuestion(ViewHolder holder, String qid, HomeworkQuestion question) {
        // The bar counts tenths of a point: a 5-point question gets max 50, and a stored 1.5
        // restores to progress 15. That maps back to 15/5*0.5 = 1.5 when the bar is released.
        if (activity.timedMode) {
            holder.scoreTextView.setText(question.getScore() + "分");
            holder.scoreSeekBar.setMax((int) (question.getScore() * 10));

            // scoreMap may hold an Integer or a Float. A missing entry or any other type shows as
            // 0.
            Object obj = activity.scoreMap.get(question.getQuestionId());
            Float score = 0f;
            if (obj == null) {
                score = 0f;
            } else {
                if (obj instanceof Integer) {
                    score = Float.valueOf((Integer) obj);
                } else if (obj instanceof Float) {
                    score = (Float) obj;
                } else {
                    score = 0f;
                }
            }
            holder.scoreSeekBar.setProgress((int) (score * 10));
        }

        // Hidden first; only the graded-choice branch below shows it again.
        holder.resultTextView.setVisibility(View.GONE);

        // 题型信息
        QuestionInfo info = questionInfos.get(qid);

        // Type 5 skips all stem, option and part-name binding; only the auto-next row at the end
        // is updated.
        if (question.getQuesType() != 5) {
          // 父题目
            String pid = question.getParentId();
            String parent = "";
            if (activity.examMode == 1025) {
                parent = activity.getMaterialContent(pid);
            } else {
                parent = ExamQueries.loadQuestion(pid).getContent();
            }
            // The parent block and its toggle button are shown only when there is a parent id and
            // its content is non-empty.
            if (pid != null && !StringUtils.isEmpty(parent)) {
                // Content with a table or image tag goes to an ExamView; other content is rendered
                // as HTML in the existing TextView. Both are prefixed with the question's index,
                // e.g. "3.".
                if (parent.contains("<table") || parent.contains("<img")
                        || parent.contains("<TABLE") || parent.contains("<IMG")) {
                    ExamView view = new ExamView(activity);
                    view.loadParent(info.getIndex() + "." + parent);
                    holder.parentTopicLayout.removeAllViews();
                    holder.parentTopicLayout.addView(view);
                } else {
                    holder.parentTopicTextView.setText(Html.fromHtml(info.getIndex() + "." + parent, this.imageGetter, null));
                    holder.parentTopicLayout.removeAllViews();
                    holder.parentTopicLayout.addView(holder.parentTopicTextView);
                }
                holder.parentTopicLayout.setVisibility(View.VISIBLE);
                // Only the first child of a parent starts with the material expanded; later
                // children start collapsed with the button set to "显示题干".
                if (info.getChildIndex() == 1) {
                    holder.parentTopicLayout.setVisibility(View.VISIBLE);
                    holder.showParentButton.setText("隐藏题干");
                } else {
                    holder.parentTopicLayout.setVisibility(View.GONE);
                    holder.showParentButton.setText("显示题干");
                }
                holder.showParentButton.setVisibility(View.VISIBLE);
            } else {
                holder.parentTopicLayout.setVisibility(View.GONE);
                holder.showParentButton.setVisibility(View.GONE);
            }

            // Type 4 questions take typed answers instead of options.
            if (question.getQuesType() == 4) { // 非选择题
                if (activity.timedMode) { // 为考试模式
                    if (activity.shortAnswers.get(qid) != null) {
                        // The saved text is restored before the watcher is added, so restoring it
                        // does not call saveShortAnswer.
                        holder.inputAnswerEditText.setText(activity.shortAnswers.get(qid));
                    } else {
                        holder.inputAnswerEditText.setText("");
                    }
                    holder.inputAnswerEditText.addTextChangedListener(new TextWatcher() {
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // A change that neither removes nor inserts anything returns early.
                            if (before == 0 && count == 0) {
                                return;
                            }
                            activity.saveShortAnswer(s.toString());
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {
                        }

                        public void afterTextChanged(Editable s) {
                        }
                    });
                    // In timed mode the scoring help is shown and the graded-answer block is
                    // hidden.
                    holder.helpLayout.setVisibility(View.VISIBLE);
                    holder.userLayout.setVisibility(View.GONE);
                } else {
                    holder.scoreLayout.setVisibility(View.GONE);
                    holder.inputAnswerEditText.setVisibility(View.GONE);
                    // doneQuestionIds and questionResults are parallel lists, so the id's index in
                    // one picks its result in the other.
                    int index = activity.doneQuestionIds.indexOf(qid);
                    if (index >= 0) {
                        QuestionResult r = activity.questionResults.get(index);
                        if (r.getUserAnswer() != null) {
                            if (activity.examMode == 3) {
                                r = activity.questionResults.get(index);
                                holder.myAnswerLayout.setVisibility(View.VISIBLE);
                                holder.myAnswerTextView.setText(r.getUserAnswer());
                            }
                            holder.userAnswerTextView.setText(r.getUserAnswer());
                            holder.userScoreTextView.setText(r.getScore() + "分");
                        }
                        holder.resultTextView.setVisibility(View.GONE);
                    }
                    holder.helpLayout.setVisibility(View.GONE);
                    holder.userLayout.setVisibility(View.VISIBLE);
                }

                // 处理选项列表
                ArrayList<QuestionOption2> options = new ArrayList<QuestionOption2>();
                ExamOptionAdapter optionAdapter = new ExamOptionAdapter(activity, options, question,
                        this);
                holder.optionListView.setAdapter(optionAdapter);
            } else { // 选择题
                // selectState 3 marks an option as chosen and 0 as not chosen; the option adapter
                // draws from these values.
                ArrayList<QuestionOption2> options = (ArrayList) question.getOptions();

                // Timed mode rebuilds the marks from the option positions saved in
                // activity.answeredMap; a question with no entry shows all options unchosen.
                if (activity.timedMode) { // 为考试模式
                    for (int i = 0; i < options.size(); i++) {
                        QuestionOption2 opt = options.get(i);
                        if (activity.answeredMap.get(qid) != null) {
                            if (activity.answeredMap.get(qid).contains(i)) { // 已经选择
                                opt.setSelectState(3);
                            } else {
                                opt.setSelectState(0);
                            }
                        } else {
                            opt.setSelectState(0);
                        }
                    }
                } else {
                    // Graded mode marks an option when its value occurs anywhere in the user
                    // answer string, e.g. answer "AC" marks the options valued "A" and "C".
                    int index = activity.doneQuestionIds.indexOf(qid);
                    if (index >= 0) {
                        QuestionResult result = activity.questionResults.get(index);
                        for (int i = 0; i < options.size(); i++) {
                            QuestionOption2 opt = options.get(i);
                            if (result.getUserAnswer() != null && result.getUserAnswer().contains(opt.getQuesValue())) {
                                opt.setSelectState(3);
                            } else {
                                opt.setSelectState(0);
                            }
                        }
                        // The literal text "null" is treated the same as a missing answer.
                        if (result.getUserAnswer() != null && !"null".equals(result.getUserAnswer())) {
                            holder.myAnswerLayout.setVisibility(View.VISIBLE);
                            holder.myAnswerTextView.setText(result.getUserAnswer());
                        } else {
                            holder.myAnswerLayout.setVisibility(View.GONE);
                        }
                        holder.resultTextView.setVisibility(View.VISIBLE);
                        // Result 1 is shown as correct in green. For result 0, a positive user
                        // score means partly correct and anything else means wrong, both in red.
                        // Any other result value shows the typed answer and score and hides the
                        // result line.
                        if (result.getResult() == 1) {
                            holder.resultTextView.setText("回答正确");
                            holder.resultTextView.setTextColor(0xFF36791A);
                        } else if (result.getResult() == 0) {
                            float score = 0f;
                            if (result != null) {
                                try {
                                    if (result.getUserScore() != null) {
                                        // A user score that is not a number is caught here and
                                        // leaves the score at 0, so the answer is shown as wrong.
                                        score = Float.valueOf(result.getUserScore());
                                    } else {
                                        score = 0f;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                score = 0f;
                            }
                            if (score > 0) {
                                holder.resultTextView.setText("回答部分正确");
                                holder.resultTextView.setTextColor(0xFFE0431C);
                            } else {
                                holder.resultTextView.setText("回答错误");
                                holder.resultTextView.setTextColor(0xFFE0431C);
                            }

                        } else {
                            if (result.getUserAnswer() != null) {
                                holder.userAnswerTextView.setText(result.getUserAnswer());
                                holder.userScoreTextView.setText(result.getScore() + "分");
                            }
                            holder.resultTextView.setVisibility(View.GONE);
                        }
                    }
                }

                // Choice pages never show the scoring controls or the input box.
                holder.userLayout.setVisibility(View.GONE);
                holder.helpLayout.setVisibility(View.GONE);
                holder.scoreLayout.setVisibility(View.GONE);
                holder.inputAnswerEditText.setVisibility(View.GONE);
                ExamOptionAdapter optionAdapter = new ExamOptionAdapter(activity, options, question,
                        this);
                holder.optionListView.setAdapter(optionAdapter);
            }

            // 显示题型名称
            String paperPartName = "";
            // A negative part index shows only the part name. Otherwise the name is prefixed with
            // toChineseNumber of the index and "、".
            if (info.getPartIndex() < 0) {
                paperPartName = info.getPartName();
            } else {
                paperPartName = QuestionListController.toChineseNumber(info.getPartIndex()) + "、" + info.getPartName();
            }
            holder.partNameTextView.setText(paperPartName);

            // A numeric parent id above 0 marks a child question, prefixed "&lt;n&gt;." which
            // Html.fromHtml renders as "<n>.". Other questions get their plain index, e.g. "5.".
            if (question.getContent() != null && info != null) {
                try {
                    String content = "";
                    // 题干
                    if (pid != null && Integer.valueOf(pid) > 0) {
                        content = "&lt;" + info.getChildIndex() + "&gt;." + question.getContent();

                        holder.topicTextView.setText(Html.fromHtml(content, this.imageGetter, null));
                    } else {
                        content = info.getIndex() + "." + question.getContent();
                        holder.topicTextView.setText(Html.fromHtml(content, this.imageGetter, null));
                    }
                    // The check runs on the built string. The escaped "&lt;" prefix never matches
                    // "<table".
                    if (content.contains("<table") || content.contains("<img")
                            || content.contains("<TABLE") || content.contains("<IMG")) {
                        ExamView questionView = new ExamView(activity);
                        questionView.loadContent(content);
                        holder.topicLayout.removeAllViews();
                        holder.topicLayout.addView(questionView);
                    } else {
                        holder.topicLayout.removeAllViews();
                        holder.topicLayout.addView(holder.topicTextView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.topicTextView.setText(Html.fromHtml(info.getIndex() + "." + question.getContent(), this.imageGetter,
                            null));
                }
            }
        }

        // The auto-next row is shown only in timed mode for types 1 and 3, the single-choice types
        // that onItemAction advances from.
        if (activity.timedMode
                && (question.getQuesType() == 1 || question.getQuesType() == 3)) {
            holder.autoNextLayout.setVisibility(View.VISIBLE);
        } else {
            holder.autoNextLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示和隐藏答案解析
     */
    private void setAnswerVisible(ViewHolder holder, String qid, HomeworkQuestion question,
                                  boolean visible) {
        // In mode 3 the stored user answer is shown next to the correct answer.
        if (visible) { // 显示答案解析试图
            holder.answerLayout.setVisibility(View.VISIBLE);
            holder.resolveLayout.setVisibility(View.VISIBLE);
            if (activity.examMode == 3) {
                holder.myAnswerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.resultTextView.setVisibility(View.GONE);
            holder.answerLayout.setVisibility(View.GONE);
            holder.resolveLayout.setVisibility(View.GONE);
        }

        // 答案和解析内容
        if (question != null) {
            String answer = question.getAnswer();
            if (activity.examMode == 3)
                holder.myAnswerTextView.setText(question.getUserAnswer());

            // An empty answer or the text "null" is shown as "无".
            if (TextUtils.isEmpty(answer) || "null".equals(answer)) { // 判断答案是否为空
                answer = "无";
            }

            if (answer.contains("<table") || answer.contains("<img") || answer.contains("<TABLE")
                    || answer.contains("<IMG")) { // 如果答案中存在图片或表格
                ExamView questionAnswer = new ExamView(activity);
                questionAnswer.loadContent(answer);
                holder.answerContentLayout.removeAllViews();
                holder.answerContentLayout.addView(questionAnswer);
            } else {
                holder.answerTextView.setText(Html.fromHtml(answer, imageGetter, null));
                holder.answerContentLayout.removeAllViews();
                holder.answerContentLayout.addView(holder.answerTextView);
                // Nulled only for a plain-text answer, so the analysis fallback below can tell the
                // two cases apart.
                answer = null;
            }

            String analysis = question.getAnalysis();
            if (TextUtils.isEmpty(analysis) || "null".equals(analysis)) {
                // When the analysis is empty it becomes "无" if the answer was plain text, but
                // repeats the answer HTML if that contained a table or image.
                analysis = (answer == null) ? "无" : answer;
            }
            if (analysis.contains("<table") || analysis.contains("<img") || analysis.contains("<TABLE")
                    || analysis.contains("<IMG")) { // 如果解析中存在图片或表格
                ExamView questionAnalysis = new ExamView(activity);
                questionAnalysis.loadContent(analysis);
                holder.resolveContentLayout.removeAllViews();
                holder.resolveContentLayout.addView(questionAnalysis);
            } else {
                holder.resolveTextView.setText(Html.fromHtml(analysis, imageGetter, null));
                holder.resolveContentLayout.removeAllViews();
                holder.resolveContentLayout.addView(holder.resolveTextView);
            }
        }
    }

    /**
     * 点击每个复选项的操作
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        // The question comes from the list view's tag, which instantiateItem set.
        HomeworkQuestion question = (HomeworkQuestion) adapterView.getTag();
        if (question != null) {
            // Subtracts the header row: a tap on the first option arrives as 1 and becomes 0. The
            // header itself becomes -1, and onItemAction rejects it.
            position = position - 1;
            try {
                // addHeaderView makes the list wrap the option adapter in a HeaderViewListAdapter,
                // so the real adapter is unwrapped here.
                onItemAction(((ExamOptionAdapter) ((HeaderViewListAdapter) adapterView.getAdapter()).getWrappedAdapter()), question, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemAction(ExamOptionAdapter examOptionAdapter, HomeworkQuestion question, int position) {
        // Rejects the header (-1) and the footer (one past the last option).
        if (position < 0 || position >= question.getOptions().size())
            return;
        // Selections change only in timed mode; in other modes a tap does nothing.
        if (activity.timedMode) { // 考试模式
            if (!answeredMap.get(question.getQuestionId())) { // 根据每个题目的Id判断是不是已经纪录了答案
                try {
                    answeredMap.put(question.getQuestionId(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 根据每个题目是否有答案集合判断答案纪录，如果有则进行下面的操作
            if (activity.answeredMap.get(question.getQuestionId()) != null) {
                // 判断是否包含点击的答案，如有则移除并且将选项的勾选属性移除
                if (activity.answeredMap.get(question.getQuestionId()).contains(position)) { // 已经选择
                    // The cast makes List.remove(Object) remove the stored position value rather
                    // than the element at that index.
                    activity.answeredMap.get(question.getQuestionId()).remove((Integer) position);
                    question.getOptions().get(position).setSelectState(0);
                    // An emptied list is removed, so a missing entry always means no option is
                    // chosen.
                    if (activity.answeredMap.get(question.getQuestionId()).isEmpty()) {
                        activity.answeredMap.remove(question.getQuestionId());
                    }
                } else { // 没有选择的情况下进行以下操作
                    // 单选的情况下移除上次选择
                    if (question.getQuesType() == 1
                            || question.getQuesType() == 3) {
                        // For types 1 and 3 the list holds at most one position, which is cleared
                        // before the new one is added.
                        if (!activity.answeredMap.get(question.getQuestionId()).isEmpty()) {
                            int previousPosition = activity.answeredMap.get(question.getQuestionId()).get(0);
                            QuestionOption2 option = question.getOptions().get(previousPosition);
                            option.setSelectState(0);
                            activity.answeredMap.get(question.getQuestionId()).clear();
                        }
                    }

                    // 把当前选择加入答案Map
                    activity.answeredMap.get(question.getQuestionId()).add(position);
                    question.getOptions().get(position).setSelectState(3);
                }
            } else {
                // 创建该题的答案列表并加入Map
                ArrayList<Integer> positions = new ArrayList<Integer>();
                positions.add(position);
                activity.answeredMap.put(question.getQuestionId(), positions);
                question.getOptions().get(position).setSelectState(3);
            }
            // Redraws the options after their selectState values changed.
            examOptionAdapter.notifyDataSetChanged();

            // Advances only when the tap selected an option of a single-choice type, never on
            // deselect. It sends message 1 to the activity's next handler after 300 ms.
            if (autoNext && question.getOptions().get(position).getSelectState() != 0
                    && (question.getQuesType() == 1 || question.getQuesType() == 3)) { // 自动跳转
                activity.nextHandler.sendEmptyMessageDelayed(1, 300);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFraction:
                // The holder tagged onto the button gives this page's widgets.
                ViewHolder holder = (ViewHolder) view.getTag();
                // isShown also needs every ancestor to be visible, so a hidden page reads as
                // collapsed and is expanded.
                if (holder.scoreLayout.isShown()) {
                    holder.scoreLayout.setVisibility(View.GONE);
                    holder.inputAnswerEditText.setVisibility(View.GONE);
                } else {
                    holder.scoreLayout.setVisibility(View.VISIBLE);
                    holder.inputAnswerEditText.setVisibility(View.VISIBLE);
                    // Position 1 is the first row after the header, so the list scrolls to the top
                    // of its items when the score block opens.
                    holder.optionListView.setSelection(1);
                }
                break;
            case R.id.btnHelp:
                showScoringHelp();
                break;
            case R.id.showParentTitle:
                // Toggles the parent material and keeps the button text opposite to its state.
                holder = (ViewHolder) view.getTag();
                if (holder.parentTopicLayout.isShown()) {
                    holder.parentTopicLayout.setVisibility(View.GONE);
                    holder.showParentButton.setText("显示题干");
                } else {
                    holder.parentTopicLayout.setVisibility(View.VISIBLE);
                    holder.showParentButton.setText("隐藏题干");
                }
                break;
            default:
                break;
        }
    }

    public void showScoringHelp() {
        // The dialog can't be dismissed with back; only its confirm button closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("请根据您是否会做该题进行打分，应用不对您录入的答案进行判分。")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        // The ViewPager may call this more than once for the same page, so the handler can get the
        // same title more than once.
        currentView = (View) object;
        // Replaces the ViewHolder tag with the Integer position, so the page view no longer
        // carries its holder after this.
        currentView.setTag(position);
        Message msg = Message.obtain();
        // Message 932 carries the displayed page's part name as CharSequence text for the handler.
        msg.what = 932;
        TextView titleTextView = (TextView) currentView
                .findViewById(R.id.paperPartNameTextView);
        msg.obj = titleTextView.getText();
        handler.sendMessage(msg);
    }

    public View getCurrentView() {
        return currentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, as returned from instantiateItem.
        return view == object;
    }
}
