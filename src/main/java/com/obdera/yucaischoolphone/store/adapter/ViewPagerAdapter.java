/*
 * Builds each page of a question pager for StoreExamActivity: one page per question id, loaded
 * through ExamQueries and drawn as a list whose rows are the options, with a header and a footer
 * around them. Much of the page state lives on the activity, which this adapter reads and writes:
 * isSubmitMode chooses between answering and review binding, selectedOptions, shortAnswers and
 * scores collect input, and doneIds with results supply recorded answers. instantiateItem inflates
 * and wires a page, bindQuestion fills it, and setAnswerVisibility fills the answer and analysis.
 * Option taps reach onItemAction, which may ask the activity to turn the page.
 */
package com.obdera.yucaischoolphone.store.adapter;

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
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.adapter.ExamItemCallback;
import com.obdera.yucaischoolphone.exam.dao.ExamQueries;
import com.obdera.yucaischoolphone.exam.ui.QuestionListController;
import com.obdera.yucaischoolphone.faq.widget.ExamView;
import com.obdera.yucaischoolphone.homework.adapter.ExamOptionAdapter;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;
import com.obdera.yucaischoolphone.homework.entity.QuestionResult;
import com.obdera.yucaischoolphone.store.ui.StoreExamActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click, option-click and ExamItemCallback listener for every page at once, so its
 * handlers tell pages apart through view tags rather than through fields.
 */
@SuppressLint("InflateParams")
public class ViewPagerAdapter extends PagerAdapter implements View.OnClickListener, AdapterView.OnItemClickListener,
        ExamItemCallback
{

    /**
     * Sets the page order: position n shows the question whose id is at index n, and getCount
     * returns this list's size.
     */
    private ArrayList<String> questionIds;

    private StoreExamActivity activity;

    /**
     * Shared by all pages. Every page's auto-next check box writes this flag, and instantiateItem
     * sets each new box from it, so a toggle on one page carries over to pages built later.
     */
    public boolean autoNext = true;

    /**
     * Numbering and part data keyed by question id. bindQuestion dereferences the entry for every
     * question that is not type 5, so the id must be present.
     */
    private HashMap<String, QuestionInfo> partInfos;

    /**
     * A question is set to false each time its page is instantiated, and to true on its first
     * option tap in submit mode. onItemAction unboxes the lookup, so a question's page must be
     * built before its options are tapped.
     */
    private Map<String, Boolean> answeredMap = new HashMap<String, Boolean>();

    private String paperId;

    private String subjectName;

    /**
     * Holds the last page built or made primary. instantiateItem can point it at an offscreen
     * neighbour until setPrimaryItem runs for the page actually shown.
     */
    private View currentView;

    private Handler handler;

    /**
     * Cache folder for remote images: the external storage root plus the imagepath property from
     * BaseConfig.
     */
    private String imageDir;

    /**
     * Used by every Html.fromHtml call in this adapter, so stems, answers and analyses all resolve
     * img sources the same way.
     */
    private Html.ImageGetter imageGetter;

    public ViewPagerAdapter(ArrayList<String> questionIds, StoreExamActivity _activity,
            HashMap<String, QuestionInfo> partInfos, String paperId, String subjectName,
            Handler _handler)
    {
        this.questionIds = questionIds;
        this.activity = _activity;
        this.partInfos = partInfos;
        this.paperId = paperId;
        this.subjectName = subjectName;
        this.handler = _handler;
        imageDir = Environment.getExternalStorageDirectory().getPath() + File.separator
                + BaseConfig.getInstance().getConfig().getProperty("imagepath");
        imageGetter = new Html.ImageGetter()
        {

            @Override
            public Drawable getDrawable(String name)
            {
                Drawable drawable = null;
                if (name.contains("http"))
                {
                    // The cache file is named from SignUtils.sign of the URL plus a .gif suffix,
                    // and a later bind looks up that same name.
                    String path = imageDir + "/" + SignUtils.sign(name) + ".gif";

                    File file = new File(path);

                    // Order: reuse the cached file, else download it into the cache when the
                    // network is up (on a thread of its own, as fromHtml runs on the UI thread; the
                    // image shows from the cache on the next bind), else read the URL stream
                    // directly without caching.
                    if (file.isFile())
                        drawable = Drawable.createFromPath(path);
                    else if (NetworkUtil.isNetworkAvailable())
                    {
                        // This branch returns nothing on the current call. drawable stays null, so
                        // fromHtml draws no image until a later bind finds the downloaded file.
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                FileDownloader.download(name, path);
                            }
                        }).start();
                    }
                    else
                    {
                        // If opening or decoding the URL fails, the error is logged and null is
                        // returned. The finally block closes the stream whenever it was opened.
                        InputStream in = null;
                        try
                        {
                            in = new URL(name).openStream();
                            drawable = Drawable.createFromStream(in, "");
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            return drawable;
                        }
                        finally
                        {
                            if (in != null)
                            {
                                try
                                {
                                    in.close();
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                else
                    drawable = Drawable.createFromPath(name);
                // Scales the image to one and a half times its intrinsic size using integer math.
                // For example, 40x15 becomes 60x22, because 45/2 rounds down.
                if (drawable != null)
                {
                    int w = drawable.getIntrinsicWidth();
                    int h = drawable.getIntrinsicHeight();
                    drawable.setBounds(0, 0, 3 * w / 2, 3 * h / 2);
                }
                return drawable;
            }
        };
    }

    @Override
    public int getCount()
    {
        return questionIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the page layout itself as the key, so comparing identities is
        // enough.
        return view == object;
    }

    @SuppressLint("CutPasteId")
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View layout = LayoutInflater.from(activity).inflate(
                R.layout.homework_exam_viewpager_item, null);
        final ListView listView = (ListView) layout.findViewById(R.id.question_opions_list);
        View headerView = LayoutInflater.from(activity).inflate(R.layout.exam_header_layout, null);
        View footerView = LayoutInflater.from(activity).inflate(R.layout.exam_footer_layout, null);
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // 1 is AbsListView's touch-scroll state. When the user starts dragging the list,
                // focus moves to the list and the soft keyboard is hidden from whichever view
                // holds focus. Any failure is only logged.
                if (scrollState == 1)
                {
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                    try
                    {
                        if (activity.getCurrentFocus() != null)
                        {
                            InputMethodManager imm = (InputMethodManager) activity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount)
            {
            }
        });
        // The holder is kept on the layout's tag, and the two buttons that need it also carry it
        // on their own tags. setPrimaryItem later replaces the layout's tag with the page
        // position, so the click handlers read the holder from the buttons instead.
        PagerViewHolder holder = (PagerViewHolder) layout.getTag();
        if (holder == null)
        {
            holder = new PagerViewHolder();
            holder.optionsList = (ListView) layout.findViewById(R.id.question_opions_list);
            holder.partNameText = (TextView) layout.findViewById(R.id.paperPartNameTextView);
            holder.topicText = (TextView) layout.findViewById(R.id.questionTopicTextView);
            holder.parentTopicText = (TextView) layout
                    .findViewById(R.id.parentQuestionTopicTextView);
            holder.answerInput = (EditText) layout.findViewById(R.id.inputAnswerEditText);

            holder.userAnswerText = (TextView) layout.findViewById(R.id.userAnswerTextView);
            holder.answerText = (TextView) layout.findViewById(R.id.questionanswerTextView);
            holder.resolveText = (TextView) layout.findViewById(R.id.questionResolveTextView);
            holder.rightCountText = (TextView) layout.findViewById(R.id.tv_ques_count_right);
            holder.answerLayout = layout.findViewById(R.id.answerLayout);
            holder.resolveLayout = layout.findViewById(R.id.resolveLayout);
            holder.autoNextCheckBox = (CheckBox) layout.findViewById(R.id.autoNextCheckBox);
            holder.autoNextLayout = layout.findViewById(R.id.autoNextLinearLayout);
            holder.parentTopicLayout = (LinearLayout) layout
                    .findViewById(R.id.parentQuestionTopicLayout);
            holder.topicLayout = (LinearLayout) layout.findViewById(R.id.questionTopicLayout);
            holder.answerContainer = (LinearLayout) layout.findViewById(R.id.questionanswerLayout);
            holder.resolveContainer = (LinearLayout) layout
                    .findViewById(R.id.questionResolveLayout);
            holder.showParentButton = (Button) layout.findViewById(R.id.showParentTitle);
            // Stays hidden until bindQuestion finds a parent stem for the question.
            holder.showParentButton.setVisibility(View.GONE);

            holder.showParentButton.setOnClickListener(this);
            holder.optionsList.setOnItemClickListener(this);
            // Writes the shared autoNext flag, which onItemAction checks before it advances the
            // page.
            holder.autoNextCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {

                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked)
                {
                    autoNext = checked;
                }
            });

            holder.fractionButton = (Button) layout.findViewById(R.id.btnFraction);
            holder.helpButton = (Button) layout.findViewById(R.id.btnHelp);
            holder.fractionButton.setOnClickListener(this);
            holder.helpButton.setOnClickListener(this);

            holder.scoreLayout = (LinearLayout) layout.findViewById(R.id.scoreLayout);
            // The score panel and the answer box start hidden; the fraction button toggles them.
            holder.scoreLayout.setVisibility(View.GONE);
            holder.answerInput.setVisibility(View.GONE);

            holder.helpLayout = (LinearLayout) layout.findViewById(R.id.helpLayout);
            holder.scoreSeekBar = (SeekBar) layout.findViewById(R.id.scoreSeekBar);

            // bottom layout userLayout
            holder.userLayout = layout.findViewById(R.id.userLayout);
            holder.userScoreText = (TextView) layout.findViewById(R.id.userScoreTextView);
            holder.userShortAnswerText = (TextView) layout
                    .findViewById(R.id.userShortAnswerTextView);
            holder.scoreText = (TextView) layout.findViewById(R.id.questionScoreTextView);
            // MyAnswer
            holder.myAnswerText = (TextView) layout.findViewById(R.id.questionmyanswerTextView);
            holder.myAnswerLayout = (LinearLayout) layout.findViewById(R.id.questionmyAnswerLayout);
            holder.myAnswerLayout.setVisibility(View.GONE);

            holder.scoreSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    // Integer division snaps the progress down to a multiple of five before
                    // halving. For example, progress 27 gives 27/5 = 5, times 0.5 = 2.5 points,
                    // stored under the question id from the seek bar's tag. bindQuestion sets the
                    // max to score times 10, so a 5-point question spans 0 to 50 progress, that is
                    // 0 to 5 points.
                    activity.scores.put((String) seekBar.getTag(), seekBar.getProgress() / 5 * 0.5f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                }
            });

            holder.fractionButton.setTag(holder);
            holder.showParentButton.setTag(holder);
            layout.setTag(holder);
        }

        // The question is reloaded from ExamQueries every time its page is built, and its answered
        // flag is reset. The list's tag gives onItemClick the question, and the seek bar's tag
        // gives the score listener its id.
        String questionId = questionIds.get(position);
        HomeworkQuestion question = ExamQueries.loadQuestion(questionId);
        answeredMap.put(question.getQuestionId(), false);
        holder.optionsList.setTag(question);
        holder.scoreSeekBar.setTag(questionId);
        bindQuestion(holder, questionId, question);

        // 答题模式下, 非当前页不显示答案和解析
        if (activity.isSubmitMode && activity.lastSelectedIndex != position)
            setAnswerVisibility(holder, questionId, question, false);
        else
            setAnswerVisibility(holder, questionId, question, true);

        // Matches the new page's check box to the shared flag. setChecked fires the listener wired
        // above, which writes the same value back.
        if (autoNext)
            holder.autoNextCheckBox.setChecked(true);
        else
            holder.autoNextCheckBox.setChecked(false);
        container.addView(layout);
        currentView = layout;
        return layout;
    }

    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Pages are only detached and nothing is cached, so a page that comes back into range is
        // rebuilt by instantiateItem.
        container.removeView((View) object);
    }

    /**
     * 绑定试题及答案
     * 
     * @param questionId
     */
    public void bindQuestion(PagerViewHolder holder, String questionId, HomeworkQuestion question)
    {
        // In submit mode the seek bar works in tenths of a point. A 4-point question gets max 40,
        // and a cached 2.5 restores progress 25. A cached score may be an Integer or a Float; any
        // other type, or no entry at all, shows 0.
        if (activity.isSubmitMode)
        {
            holder.scoreText.setText(question.getScore() + "分");
            holder.scoreSeekBar.setMax((int) (question.getScore() * 10));

            Object scoreCache = activity.scores.get(question.getQuestionId());
            float score = 0;
            if (scoreCache instanceof Integer)
                score = (Integer) scoreCache;
            else if (scoreCache instanceof Float)
                score = (Float) scoreCache;
            holder.scoreSeekBar.setProgress((int) (score * 10));
        }
        // 用户回答
        holder.userAnswerText.setVisibility(View.GONE);
        // The numbering and part name set below come from this entry.
        QuestionInfo partInfo = partInfos.get(questionId);
        // Type 5 questions skip all stem, option and part binding. Only the score setup above and
        // the auto-next row below apply to them.
        if (question.getQuesType() != 5)
        {
            // 父题id
            String pid = question.getParentId();
            // 父题目提干
            String parentTitle = ExamQueries.loadQuestion(pid).getContent();
            // A question has a parent stem only when both the parent id and the parent's content
            // are non-null. Otherwise the stem area and its toggle button are hidden.
            if (pid == null || parentTitle == null)
            {
                // 没有父级
                holder.parentTopicLayout.setVisibility(View.GONE);
                // 显示父级题干按钮隐藏
                holder.showParentButton.setVisibility(View.GONE);
            }
            else
            {
                // 找到了父级,且父级题干不为null
                // 图片表格解析
                if (parentTitle.contains("<table") || parentTitle.contains("<img")
                        || parentTitle.contains("<TABLE") || parentTitle.contains("<IMG"))
                {
                    // Stems containing tables or images, in upper or lower case, are drawn by an
                    // ExamView instead of the text view. The layout is emptied first so that a
                    // rebind does not stack views.
                    ExamView examView = new ExamView(activity);
                    examView.loadParent(partInfo.getIndex() + "." + parentTitle);
                    holder.parentTopicLayout.removeAllViews();
                    holder.parentTopicLayout.addView(examView);
                }
                else
                {
                    // 没有图片、表格
                    holder.parentTopicText.setText(Html.fromHtml(partInfo.getIndex() + "." + parentTitle,
                            imageGetter, null));
                    holder.parentTopicLayout.removeAllViews();
                    holder.parentTopicLayout.addView(holder.parentTopicText);
                }
                // 显示出holder
                holder.parentTopicLayout.setVisibility(View.VISIBLE);
                // The first child of a group (child index 1) opens with the parent stem shown and
                // a button offering to hide it. Later children start collapsed, with the button
                // offering to show the stem.
                if (partInfo.getChildIndex() == 1)
                {
                    holder.parentTopicLayout.setVisibility(View.VISIBLE);
                    holder.showParentButton.setText("隐藏题干");
                }
                else
                {
                    holder.parentTopicLayout.setVisibility(View.GONE);
                    holder.showParentButton.setText("显示题干");
                }
                // 显示父题的button
                holder.showParentButton.setVisibility(View.VISIBLE);
            }
            // Type 4 is bound as a short-answer question: it has no options and shows typed or
            // recorded text instead.
            if (question.getQuesType() == 4)
            {
                // 简答题
                if (activity.isSubmitMode)
                {
                    // 输入框, 简答题输入位置
                    if (activity.shortAnswers.get(questionId) != null)
                        holder.answerInput.setText(activity.shortAnswers.get(questionId));
                    else
                        holder.answerInput.setText("");
                    // Restores any saved text first, then saves every change through
                    // activity.saveShortAnswer. setText runs before this watcher is added, so the
                    // restore itself does not trigger a save from it.
                    holder.answerInput.addTextChangedListener(new TextWatcher()
                    {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count)
                        {
                            // An edit that neither removes nor inserts anything is not passed
                            // to saveShortAnswer.
                            if (before == 0 && count == 0)
                            {
                                return;
                            }
                            activity.saveShortAnswer(s.toString());
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                int after)
                        {
                        }

                        @Override
                        public void afterTextChanged(Editable s)
                        {
                        }
                    });

                    // In submit mode the help row is shown and the recorded-answer area is hidden;
                    // review mode below does the reverse.
                    holder.helpLayout.setVisibility(View.VISIBLE);
                    holder.userLayout.setVisibility(View.GONE);
                }
                else
                {
                    holder.scoreLayout.setVisibility(View.GONE);
                    holder.answerInput.setVisibility(View.GONE);
                    // activity.results is read at the same index as doneIds, so the two lists must
                    // stay aligned. A question not in doneIds leaves the recorded-answer views
                    // unchanged.
                    int index = activity.doneIds.indexOf(questionId); // 索引
                    if (index >= 0)
                    {
                        QuestionResult result = activity.results.get(index);
                        if (result.getUserAnswer() != null)
                        {
                            holder.userShortAnswerText.setText(result.getUserAnswer());
                            holder.userScoreText.setText(result.getScore() + "分");
                        }
                        holder.userAnswerText.setVisibility(View.GONE);
                    }

                    holder.helpLayout.setVisibility(View.GONE);
                    // 用户回答布局
                    holder.userLayout.setVisibility(View.VISIBLE);
                }

                // With an empty option list, the list view shows only its header and footer.
                List<QuestionOption2> options = new ArrayList<QuestionOption2>();
                ExamOptionAdapter optionAdapter = new ExamOptionAdapter(activity, options,
                        question, this);
                holder.optionsList.setAdapter(optionAdapter);
            }
            else
            {
                // The option objects come from the question, and this method overwrites their
                // select state on every bind. The adapter draws from the states set here and in
                // onItemAction.
                List<QuestionOption2> options = question.getOptions();

                if (activity.isSubmitMode)
                {
                    // 选择题
                    for (int i = 0; i < options.size(); i++)
                    {
                        QuestionOption2 option = options.get(i);
                        if (activity.selectedOptions.get(questionId) != null)
                        {
                            if (activity.selectedOptions.get(questionId).contains(i))
                                option.setSelectState(3);
                            else
                                option.setSelectState(0);
                        }
                        else
                            option.setSelectState(0);
                    }
                }
                else
                {
                    // Review mode gives an option state 3 when its quesValue appears anywhere in
                    // the recorded answer string. For example, a recorded answer "AC" marks the
                    // options valued "A" and "C".
                    int index = activity.doneIds.indexOf(questionId);
                    if (index >= 0)
                    {
                        QuestionResult result = activity.results.get(index);
                        for (int i = 0; i < options.size(); i++)
                        {
                            QuestionOption2 option = options.get(i);
                            if (result.getUserAnswer() != null
                                    && result.getUserAnswer().contains(option.getQuesValue()))
                                option.setSelectState(3);
                            else
                                option.setSelectState(0);
                        }
                        holder.userAnswerText.setVisibility(View.GONE);
                        // Result 1 is labelled correct. Result 0 depends on userScore: a parsable
                        // value above 0 means partly correct, and a missing, zero or unparsable
                        // value means wrong. Any other result fills the short-answer fields
                        // instead.
                        if (result.getResult() == 1)
                        {
                            holder.userAnswerText.setText("回答正确");
                            holder.userAnswerText.setTextColor(0xff36791a);
                        }
                        else if (result.getResult() == 0)
                        {
                            float isRightPart = 0;
                            if (result != null)
                            {
                                try
                                {
                                    isRightPart = result.getUserScore() != null ? Float
                                            .valueOf(result.getUserScore()) : 0;
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            if (isRightPart > 0)
                            {
                                holder.userAnswerText.setText("回答部分正确");
                                holder.userAnswerText.setTextColor(0xffe0431c);
                            }
                            else
                            {
                                holder.userAnswerText.setText("回答错误");
                                holder.userAnswerText.setTextColor(0xffe0431c);
                            }
                        }
                        else
                        {
                            if (result.getUserAnswer() != null)
                            {
                                holder.userShortAnswerText.setText(result.getUserAnswer());
                                holder.userScoreText.setText(result.getScore() + "分");
                            }
                            holder.userAnswerText.setVisibility(View.GONE);
                        }
                    }
                }

                // For choice questions the user-answer, help, score and input areas are hidden in
                // both modes.
                holder.userLayout.setVisibility(View.GONE);
                holder.helpLayout.setVisibility(View.GONE);
                holder.scoreLayout.setVisibility(View.GONE);
                holder.answerInput.setVisibility(View.GONE);

                ExamOptionAdapter optionAdapter = new ExamOptionAdapter(activity, options,
                        question, this);
                holder.optionsList.setAdapter(optionAdapter);
            }

            // A negative part index shows the part name alone. Otherwise the name is prefixed by
            // QuestionListController.toChineseNumber of the index and a Chinese enumeration comma.
            if (partInfo.getPartIndex() < 0)
            {
                holder.partNameText.setText(partInfo.getPartName());
            }
            else
            {
                holder.partNameText.setText(QuestionListController.toChineseNumber(partInfo.getPartIndex())
                        + "、" + partInfo.getPartName());
            }
            if (question.getContent() != null && partInfo != null)
            {
                try
                {
                    String topicStr = "";
                    // A numeric parent id above 0 numbers the question by its child index inside
                    // escaped angle brackets, so fromHtml shows literal text such as "<2>.". Any
                    // other parent id uses the part-wide index, as in "7.". A non-numeric parent
                    // id throws here, and the catch falls back to the index form.
                    if (pid != null && Integer.valueOf(pid) > 0)
                    {
                        topicStr = "&lt;" + partInfo.getChildIndex() + "&gt;." + question.getContent();
                        holder.topicText.setText(Html.fromHtml(topicStr, imageGetter, null));
                    }
                    else
                    {
                        topicStr = partInfo.getIndex() + "." + question.getContent();
                        holder.topicText.setText(Html.fromHtml(topicStr, imageGetter, null));
                    }

                    // 图片表格解析
                    if (topicStr.contains("<table") || topicStr.contains("<img")
                            || topicStr.contains("<TABLE") || topicStr.contains("<IMG"))
                    {
                        // The rich-content check runs on the built string, prefix included. A rich
                        // stem replaces the topic text view in the layout with an ExamView.
                        ExamView examView = new ExamView(activity);
                        examView.loadContent(topicStr);
                        holder.topicLayout.removeAllViews();
                        holder.topicLayout.addView(examView);
                    }
                    else
                    {
                        holder.topicLayout.removeAllViews();
                        holder.topicLayout.addView(holder.topicText);
                    }
                }
                catch (Exception e)
                {
                    // The fallback sets the index-numbered stem on the topic text view; the
                    // layout's children are not reset here.
                    e.printStackTrace();
                    holder.topicText.setText(Html.fromHtml(partInfo.getIndex() + "." + question.getContent(),
                            imageGetter, null));
                }
            }
        }
        // The auto-next row appears only in submit mode for types 1 and 3. These are the types
        // onItemAction treats as single-choice and may advance after.
        if (activity.isSubmitMode
                && (question.getQuesType() == 1 || question.getQuesType() == 3))
        {
            holder.autoNextLayout.setVisibility(View.VISIBLE);
        }
        else
            holder.autoNextLayout.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the answer and analysis rows. Whenever the question is non-null it also
     * refills them, so a hidden page already holds its content when it is later shown.
     */
    private void setAnswerVisibility(PagerViewHolder holder, String questionId,
            HomeworkQuestion question, boolean visibility)
    {
        if (visibility)
        {
            holder.answerLayout.setVisibility(View.VISIBLE);
            holder.resolveLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.userAnswerText.setVisibility(View.GONE);
            holder.answerLayout.setVisibility(View.GONE);
            holder.resolveLayout.setVisibility(View.GONE);
        }

        if (question != null)
        {
            // 参考答案
            String answer = question.getAnswer();
            // A blank answer, or the literal string "null", is shown as 无 (none).
            if (TextUtils.isEmpty(answer) || "null".equals(answer))
            {
                answer = "无";
            }
            if (answer.contains("<table") || answer.contains("<img") || answer.contains("<TABLE")
                    || answer.contains("<IMG"))
            {
                ExamView examView = new ExamView(activity);
                examView.loadContent(answer);
                holder.answerContainer.removeAllViews();
                holder.answerContainer.addView(examView);
            }
            else
            {
                holder.answerText.setText(Html.fromHtml(answer, imageGetter, null));
                holder.answerContainer.removeAllViews();
                holder.answerContainer.addView(holder.answerText);
                // Clearing answer here means only a rich answer (one with a table or image) is
                // reused as the analysis fallback below. When the answer is plain text, a blank
                // analysis shows 无.
                answer = null;
            }

            // 解析
            String resolve = question.getAnalysis();
            if (TextUtils.isEmpty(resolve) || "null".equals(resolve))
            {
                resolve = answer != null ? answer : "无";
            }
            // Uses the same split as the answer: rich analysis goes to an ExamView, plain analysis
            // goes through fromHtml into the text view.
            if (resolve.contains("<table") || resolve.contains("<img") || resolve.contains("<TABLE")
                    || resolve.contains("<IMG"))
            {
                ExamView examView = new ExamView(activity);
                examView.loadContent(resolve);
                holder.resolveContainer.removeAllViews();
                holder.resolveContainer.addView(examView);
            }
            else
            {
                holder.resolveText.setText(Html.fromHtml(resolve, imageGetter, null));
                holder.resolveContainer.removeAllViews();
                holder.resolveContainer.addView(holder.resolveText);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The question comes from the list's tag set in instantiateItem. The header and footer
        // make the list wrap the option adapter, so the adapter is unwrapped and the position
        // lowered by one: a tap on the first option arrives as 1 and becomes 0. A header tap gives
        // -1, which onItemAction ignores.
        HomeworkQuestion question = (HomeworkQuestion) parent.getTag();
        if (question != null)
            try
            {
                onItemAction((ExamOptionAdapter) ((HeaderViewListAdapter) parent.getAdapter())
                        .getWrappedAdapter(), question, position - 1);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
    }

    /**
     * Applies a tap on option index position, but only in submit mode and only for an index inside
     * the option list. Types 1 and 3 keep at most one selection and replace the previous one;
     * other types toggle each option on its own. The indexes live in activity.selectedOptions, and
     * each option object's state is set to 3 or 0 to match.
     */
    @Override
    public void onItemAction(ExamOptionAdapter adapter, HomeworkQuestion question, int position)
    {
        if (position >= 0 && position < question.getOptions().size() && activity.isSubmitMode)
        {
            // The lookup is unboxed, so the question's page must have been instantiated before
            // this runs.
            if (!answeredMap.get(question.getQuestionId()))
                try
                {
                    answeredMap.put(question.getQuestionId(), true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            if (activity.selectedOptions.get(question.getQuestionId()) != null)
            {
                if (activity.selectedOptions.get(question.getQuestionId()).contains(position))
                {
                    activity.selectedOptions.get(question.getQuestionId()).remove(Integer.valueOf(position));
                    ((QuestionOption2) question.getOptions().get(position)).setSelectState(0);
                    // Removing an emptied list means a question with nothing selected has no
                    // entry, the same state it had before its first tap.
                    if (activity.selectedOptions.get(question.getQuestionId()).isEmpty())
                        activity.selectedOptions.remove(question.getQuestionId());
                }
                else
                {
                    if (question.getQuesType() == 1
                            || question.getQuesType() == 3)
                    {
                        // For single-choice types, the earlier choice stored at index 0 is
                        // deselected before the new one is added.
                        if (!activity.selectedOptions.get(question.getQuestionId()).isEmpty())
                        {
                            ((QuestionOption2) question.getOptions().get(
                                    activity.selectedOptions.get(question.getQuestionId()).get(0)))
                                    .setSelectState(0);
                            activity.selectedOptions.get(question.getQuestionId()).clear();
                        }
                    }
                    activity.selectedOptions.get(question.getQuestionId()).add(Integer.valueOf(position));
                    ((QuestionOption2) question.getOptions().get(position)).setSelectState(3);
                }
            }
            else
            {
                ArrayList<Integer> selectedOption = new ArrayList<Integer>();
                selectedOption.add(Integer.valueOf(position));
                activity.selectedOptions.put(question.getQuestionId(), selectedOption);
                ((QuestionOption2) question.getOptions().get(position)).setSelectState(3);
            }
            adapter.notifyDataSetChanged();
            // Advances only after a selection, not a deselection, of a type 1 or 3 question. It
            // sends message 1 to the activity's page handler after 300 ms.
            if (autoNext && ((QuestionOption2) question.getOptions().get(position)).getSelectState() != 0
                    && (question.getQuesType() == 1 || question.getQuesType() == 3))
            {
                activity.pageChangeHandler.sendEmptyMessageDelayed(1, 300);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Each case reads the page's holder from the clicked button's tag, because one listener
        // serves every page.
        switch (v.getId())
        {
            case R.id.showParentTitle:
                PagerViewHolder holder = (PagerViewHolder) v.getTag();
                // Toggles the parent stem and switches the button label between "show stem" and
                // "hide stem".
                if (holder.parentTopicLayout.isShown())
                {
                    holder.parentTopicLayout.setVisibility(View.GONE);
                    ((Button) holder.showParentButton).setText("显示题干");
                }
                else
                {
                    holder.parentTopicLayout.setVisibility(View.VISIBLE);
                    ((Button) holder.showParentButton).setText("隐藏题干");
                }
                break;
            case R.id.btnFraction:
                holder = (PagerViewHolder) v.getTag();
                if (holder.scoreLayout.isShown())
                {
                    holder.scoreLayout.setVisibility(View.GONE);
                    holder.answerInput.setVisibility(View.GONE);
                }
                else
                {
                    holder.scoreLayout.setVisibility(View.VISIBLE);
                    holder.answerInput.setVisibility(View.VISIBLE);
                    // Opening the score panel moves the list to index 1, the first row after the
                    // header.
                    holder.optionsList.setSelection(1);
                }
                break;
            case R.id.btnHelp:
                showScoreHint();
                break;
            default:
                break;
        }
    }

    public void showScoreHint()
    {
        // Shows a hint that the app does not grade typed answers, so users should score
        // themselves. Because it is not cancelable, only the confirm button closes it, not the
        // back key.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("请根据您是否会做该题进行打分，应用不对您录入的答案进行判分。").setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Holds one page's views, looked up once in instantiateItem. The same instance is shared by
     * the page layout and its two toggle buttons through their tags.
     */
    class PagerViewHolder
    {
        public ListView optionsList;

        public TextView partNameText;

        public TextView topicText;

        public TextView parentTopicText;

        public EditText answerInput;

        public TextView answerText;

        public TextView resolveText;

        public TextView myAnswerText;

        public TextView rightCountText;

        public TextView userAnswerText;

        public View answerLayout;

        public View resolveLayout;

        public CheckBox autoNextCheckBox;
        public View autoNextLayout;

        public LinearLayout parentTopicLayout;

        public LinearLayout topicLayout;

        public LinearLayout answerContainer;

        public LinearLayout resolveContainer;

        public LinearLayout myAnswerLayout;

        public Button showParentButton;

        public LinearLayout scoreLayout;

        public LinearLayout helpLayout;

        public TextView scoreText;

        public Button fractionButton;

        public Button helpButton;

        public SeekBar scoreSeekBar;

        // bottom layout userLayout
        public TextView userScoreText;

        public View userLayout;

        public TextView userShortAnswerText;
    }

    /**
     * Records the page being shown and overwrites its tag with its position; the holder is still
     * reachable through the buttons. It then sends the page's part name to the activity's handler
     * with what set to 110014.
     */
    @Override
    public void setPrimaryItem(View container, int position, Object object)
    {
        currentView = (View) object;
        currentView.setTag(Integer.valueOf(position));
        Message msg2PageTheme = Message.obtain();
        msg2PageTheme.what = 110014;
        msg2PageTheme.obj = ((TextView) currentView.findViewById(R.id.paperPartNameTextView))
                .getText();
        handler.sendMessage(msg2PageTheme);
    }

    /**
     * Returns the page last set by instantiateItem or setPrimaryItem; it is null before any page
     * has been built.
     */
    public View getCurrentView()
    {
        return currentView;
    }

}
