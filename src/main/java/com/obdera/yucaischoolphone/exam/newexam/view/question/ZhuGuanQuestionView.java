/*
 * Presents a subjective question either as an answer-entry area or as a read-only score line,
 * chosen by the type code passed to initView. In entry mode (code 256) the user types text and
 * attaches pictures through the photo picker, and can view or delete them. Every picker result
 * rebuilds the answer with getZhuGuanUserAnswer and reports it through the fragment callback.
 * getZhuGuanUserAnswer fills one reused UserAnswer draft; when pictures exist it starts an upload
 * whose result is written into the draft later. initView must run before bindData and the getter,
 * because it inflates the views and creates the draft.
 */
package com.obdera.yucaischoolphone.exam.newexam.view.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.UserAnswer;
import com.obdera.yucaischoolphone.exam.newexam.fragment.QuestionFragment;
import com.obdera.yucaischoolphone.exam.newexam.util.QuestionTypeUtil;
import com.obdera.yucaischoolphone.exam.widget.MySeekBar;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.audio.FaqUploadHelper;
import com.obdera.yucaischoolphone.faq.ui.TouchNewActivity;
import com.obdera.yucaischoolphone.faq.widget.ConfirmDialog;
import com.obdera.yucaischoolphone.faq.widget.ImageShowWidget;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.second.photo.QuestionPhotoPicker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ZhuGuanQuestionView extends LinearLayout {

    private QuestionFragment fragment;
    private HomeworkQuestion homeworkQuestion;//当前主观题的试题对象
    private UserAnswer answerDraft;
    private FaqMediaHelper imageHelper;

    private int questionType;//当前试题的类型
    private ImageShowWidget imageView;
    private RelativeLayout fillBlankLayout;
    private TextView myScoreText;
    private TextView descText;
    /**
     * Picture limit: the add button is hidden once the list reaches this count.
     */
    private int maxImageCount = 5;
    /**
     * The working picture list. bindData replaces it with the stored answer's list object, and
     * later additions and deletions act on that object.
     */
    private List<String> imagePaths = new ArrayList<>();
    private LinearLayout contentLayout;
    private QuestionFragment.QuestionFragmentCallback helpListener;//碰到问题 按钮 点击回调
    private MySeekBar scoreSeekBar;
    private TextView scoreText;//分值 文本显示
    private EditText answerEdit;//输入答案 编辑框
    private UserAnswer userAnswer;//当前试题的历史用户答案
    private LinearLayout scoreLayout;
    private Button fractionButton;//切换评分布局和答案输入框的显示
    private Button helpButton;//评分布局和答案布局的 碰到问题 按钮
    private ConfirmDialog deleteDialog;
    private final Context context;
    private ImageView addButton;
    /**
     * Collects the upload subscriptions started by getZhuGuanUserAnswer.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Only stores the context and fragment; no views exist until initView runs.
     */
    public ZhuGuanQuestionView(Context context,QuestionFragment fragment) {
        super(context);
        this.context = context;
        this.fragment = fragment;
    }



    /**
     * The position argument is stored as the question type code. Code 256 selects entry mode and
     * binds the listeners; any other value hides the content area and uses only the score text.
     */
    public void initView(int position, QuestionFragment.QuestionFragmentCallback listener) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_zhuguan_ques_exam, this, true);
        questionType = position;
        helpListener = listener;
        contentLayout = (LinearLayout) findViewById(R.id.do_ques_ll);
        descText = (TextView) findViewById(R.id.tv_desc_picnum);
        if (position == 256) {
            scoreLayout = (LinearLayout) findViewById(R.id.scoreLayout);
            fractionButton = (Button) findViewById(R.id.btnFraction);
            helpButton = (Button) findViewById(R.id.btnHelp);
            scoreSeekBar = (MySeekBar) findViewById(R.id.scoreSeekBar);
            scoreText = (TextView) findViewById(R.id.questionScoreTextView);
            answerEdit = (EditText) findViewById(R.id.inputAnswerEditText);
            imageView = (ImageShowWidget) findViewById(R.id.miv_img);
            addButton = (ImageView) findViewById(R.id.add_btn);
            fillBlankLayout = (RelativeLayout) findViewById(R.id.rela_zhuguan_tiankong_image);
            // The draft is created once here and reused by every getZhuGuanUserAnswer call.
            answerDraft = new UserAnswer();
            imageHelper = new FaqMediaHelper(context);
            bindListeners();
        } else {
            myScoreText = (TextView) findViewById(R.id.myScoreTextView);
            contentLayout.setVisibility(GONE);
        }
    }

    public void bindData(HomeworkQuestion question, UserAnswer answer) {
        this.homeworkQuestion = question;
        this.userAnswer = answer;
        // The score bar works in tenths, so a score of 2.5 gives a maximum of 25 and a stored
        // score of 1.5 gives a progress of 15.
        if (questionType == 256) {
            scoreLayout.setVisibility(GONE);
            scoreText.setText(question.getScore() + "");
            scoreSeekBar.setMax((int) (question.getScore() * 10));
            // Numeric-answer types accept only decimal numbers and hide the picture area.
            if (QuestionTypeUtil.isNumericAnswer(homeworkQuestion.getQuesType())) {
                answerEdit.setHint("请输入答案(数字)");
                answerEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//只能输入数字小数
                fillBlankLayout.setVisibility(GONE);
            }
            // With no stored answer, the text box keeps whatever it already holds.
            if (answer != null) {
                scoreSeekBar.setProgress((int) (answer.getUserScore() * 10));
                if (answer.getAnswer() != null) {
                    answerEdit.setText(answer.getAnswer());
                } else {
                    answerEdit.setText("");//没有草稿的话，直接置为空
                }
            }
            // With stored pictures, the add button stays visible below the limit and tapping a
            // picture opens the viewer at that index.
            if (answer != null && answer.getUserPics() != null && answer.getUserPics().size() > 0) {
                if (answer.getUserPics().size() >= maxImageCount) {
                    addButton.setVisibility(GONE);
                } else {
                    addButton.setVisibility(VISIBLE);
                }
                imagePaths = answer.getUserPics();
                imageView.setVisibility(VISIBLE);
                imageView.setList(answer.getUserPics());
                imageView.setOnItemClickListener(new ImageShowWidget.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        imageHelper.openPhotoViewer(answer.getUserPics(), position);
                    }
                });

            } else {
                imageView.setVisibility(GONE);//没有草稿
            }
        } else {
            // Read-only mode shows the score only when it is non-zero.
            if (answer != null && answer.getUserScore() != 0.0) {
                myScoreText.setText("我的打分：" + answer.getUserScore());
                myScoreText.setVisibility(VISIBLE);
            }

        }
    }

    /**
     * Every call copies the right answer, the question id and the subjective flag into the shared
     * draft.
     */
    public UserAnswer getZhuGuanUserAnswer() {
        answerDraft.setRightAnswer(homeworkQuestion.getAnswer());
        answerDraft.setQuestionId(homeworkQuestion.getQuestionId());
        answerDraft.setZhuGuanQues(true);
        if (questionType == 256) {
            final String answerText = answerEdit.getText().toString();
            scoreSeekBar.getSeekBarValue();
            // The draft's score is set to the question's full score.
            answerDraft.setUserScore(homeworkQuestion.getScore());
            LogUtil.i("448", answerText + answerDraft.toString() + "--" + imagePaths.size());
            if (!StringUtils.isEmpty(answerText)) {
                // With text and pictures, the answer field gets only the text now. The user answer
                // becomes the text plus the upload result later, on the main thread, so the
                // returned draft may not hold it yet.
                if (imagePaths.size() > 0) {
                    Disposable disposable = FaqUploadHelper.uploadMedia(imagePaths, "")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {

                                    String answer = answerText + s;
                                    answerDraft.setUserAnswer(answer);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                        public void accept(Throwable throwable) throws Exception {
                                    ToastUtil.show(context, "图片上传失败");
                                }
                            });
                    disposables.add(disposable);
                    answerDraft.setAnswer(answerText);
                    answerDraft.setUserPics(imagePaths);
                } else {
                    answerDraft.setAnswer(answerText);
                    answerDraft.setUserAnswer(answerText);
                    answerDraft.setUserPics(null);
                }
            } else {
                // Pictures without text: the answer is null and, since answerText is empty, the
                // user answer becomes the upload result alone.
                if (imagePaths.size() > 0) {
                    Disposable disposable = FaqUploadHelper.uploadMedia(imagePaths, "")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    answerDraft.setUserAnswer(answerText + s);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    ToastUtil.show(context, "图片上传失败");
                                }
                            });
                    disposables.add(disposable);
                    answerDraft.setAnswer(null);
                    answerDraft.setUserPics(imagePaths);
                } else {
                    // With neither text nor pictures, all three answer fields are cleared.
                    answerDraft.setAnswer(null);
                    answerDraft.setUserPics(null);
                    answerDraft.setUserAnswer(null);
                }
            }
        }
        LogUtil.i("447", answerDraft.toString() + "--" + imagePaths.size());
        return answerDraft;
    }

    /**
     * 所有控件的事件监听，点击 触摸。。。。
     */
    public void bindListeners() {
        // Shows or hides the score layout and the answer box together, based on the score layout's
        // current visibility.
        fractionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scoreLayout.getVisibility() == VISIBLE) {
                    scoreLayout.setVisibility(GONE);
                    answerEdit.setVisibility(GONE);
                } else {
                    scoreLayout.setVisibility(VISIBLE);
                    answerEdit.setVisibility(VISIBLE);
                }
            }
        });
        helpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //碰到问题的布局操作
                if (helpListener != null) {
                    // Forwards the press to the fragment callback when one was given to initView.
                    helpListener.onFragmentReady();
                }
            }
        });
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked picture comes back through onImageResult.
                QuestionPhotoPicker.getInstance().showPickDialog(fragment);
            }
        });
        imageView.setOnItemLongClickListener(new ImageShowWidget.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {

                // A new dialog is built on each long press, and the captured position decides
                // which picture the confirm button removes.
                deleteDialog = new ConfirmDialog(context, R.style.MyDialogStyle);
                deleteDialog.show();
                deleteDialog.setButtons(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The buttons are told apart by view id: R.id.is removes the picture and
                        // R.id.no only closes the dialog.
                        if (v.getId() == R.id.is) {
                            deleteDialog.cancel();
                            if (imagePaths != null && imagePaths.size() > 0) {
                                imagePaths.remove(position);//把指定位置的图片删除
                            }

                            imageView.setList(imagePaths);
                            // When no pictures remain, the grid is hidden and the description text
                            // is shown again.
                            imageView.setVisibility(imagePaths.size() == 0 ? GONE : VISIBLE);
                            descText.setVisibility(imagePaths.size() == 0 ? VISIBLE : GONE);
                            // The add button stays visible while the count is below
                            // maxImageCount.
                            addButton.setVisibility(imagePaths.size() < maxImageCount ? VISIBLE : GONE);
                        } else if (v.getId() == R.id.no) {
                            deleteDialog.cancel();
                        }
                    }
                }, "是否删除此图片？", "否", "是");
            }
        });
        imageView.setOnItemClickListener(new ImageShowWidget.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // Tapping a picture opens TouchNewActivity with a copy of the list and the tapped
                // index.
                Intent intent = new Intent(fragment.getContext(), TouchNewActivity.class);
                ArrayList<String> pictures = new ArrayList<>();
                pictures.addAll(imagePaths);
                intent.putExtra("from", "FaqAskPortraitActivity");
                intent.putStringArrayListExtra("pathList", pictures);
                intent.putExtra("position", position);
                fragment.startActivity(intent);
            }
        });
    }

    public void onImageResult(int requestCode, int resultCode, Intent intent, Activity activity) {
        // handleResult turns the picker result into a file path; an empty path means nothing was
        // picked.
        String path = QuestionPhotoPicker.getInstance().handleResult(requestCode, resultCode, intent, activity);
        if (!TextUtils.isEmpty(path)) {
            imagePaths.add(path);

            imageView.setList(imagePaths);
            imageView.setVisibility(imagePaths.size() == 0 ? GONE : VISIBLE);
            descText.setVisibility(imagePaths.size() == 0 ? VISIBLE : GONE);
            addButton.setVisibility(imagePaths.size() < maxImageCount ? VISIBLE : GONE);
        }
        // Runs whether or not a picture was added, so the callback gets a rebuilt draft after
        // every picker result; helpListener comes from initView.
        helpListener.onAnswerChanged(getZhuGuanUserAnswer(), false);
    }

}
