/*
 * Runs a random-question screen: a phone shake or a tap on the image asks the server for one
 * student, shows that student, and lets the teacher grant a reward of 1 to 5 gold beans. Sensor
 * and tap both go through onShakeStart, which plays the animation and sound, clears canShake and
 * sends the HTTP request. The parsed reply comes back over the event bus to onReponseEventBus,
 * which either shows the student or restores the prompt. A student can also be picked in the
 * roster screen opened from the title bar and is handed back through a static field of
 * RandomAskStudentListFragment when this screen resumes. The confirm button sends the chosen count
 * for the shown student via RewardRequest.
 */
package com.obdera.yucaischoolphone.golessons.ui.randomask;

import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.util.ExamHelper;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonShakeOneStudent;
import com.obdera.yucaischoolphone.golessons.entity.gson.Student;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.ShakeDetector;
import com.obdera.yucaischoolphone.golessons.util.ShakeSoundPlayer;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.widget.TakeoutDialog;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 随机提问页面
 */

public class RandomAskAct1 extends BaseUIActivity {
    private ImageView moveImage;
    private LinearLayout oneStudentLayout, shakeLayout, resultLayout;
    private CircleImageView studentPhoto;
    private TextView studentNameView, studentClassView;

    private LinearLayout beansLayout;
    private TextView beansNumView;
    private TextView coinsView;
    private TakeoutDialog numberPicker;
    /**
     * Reward count sent by RewardRequest. It starts at "3", and the picker always sets it to one
     * more than the chosen index.
     */
    private String beanCount = "3";
    private List<String> numberList;
    private TextView confirmButton;

    /**
     * User ID of the student on screen, set by showOneStudent or by a roster pick in onResume, and
     * sent as the studentID of the reward.
     */
    private String selectedUserId = null;

    public static final String TAG = RandomAskAct1.class.getSimpleName();
    private ShakeDetector shakeSensor;
    /**
     * canShake gates both shake sources, the sensor and a tap on the image, through onShakeStart
     * and startShake. onShakeStart clears it once a shake is under way; resetShake sets both flags
     * back to true, and a failed draw sets canShake back at once.
     */
    private boolean canShake = true;
    /**
     * In the shown code only resetShake writes this flag, setting it true after a delay.
     * onAnimationEnd shows the progress dialog and stops the sound only while it is false.
     */
    protected boolean shakeIdle = true;
    private Animation shakeAnimation;
    private ShakeSoundPlayer shakeManager;

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_random_ask1, null);
    }

    @Override
    protected void initData() {
        super.initData();
        //摇一摇
        moveImage = (ImageView) findViewById(R.id.iv_move);
        oneStudentLayout = (LinearLayout) findViewById(R.id.ll_one_student);
        shakeLayout = (LinearLayout) findViewById(R.id.linear_shake);
        resultLayout = (LinearLayout) findViewById(R.id.linear_result_shake);
        studentPhoto = (CircleImageView) findViewById(R.id.iv_student_photo);
        studentNameView = (TextView) findViewById(R.id.tv_student_name);
        studentClassView = (TextView) findViewById(R.id.tv_student_class_name);

        beansLayout = (LinearLayout) findViewById(R.id.linear_nums_beans);
        confirmButton = (TextView) findViewById(R.id.btn_confim);
        beansNumView = (TextView) findViewById(R.id.tv_nums_beans);
        coinsView = (TextView) findViewById(R.id.tv_putcoins_nums);
        titleBar.getRightView().setBackgroundResource(R.drawable.icon_btn_hmc);
        numberList = new ArrayList<>();
        // Fills the picker with the strings "1" to "5", because i stops before 6.
        for (int i = 1; i <6 ; i++) {
            numberList.add(i+"");
        }

        numberPicker = new TakeoutDialog(RandomAskAct1.this, numberList, "请设置奖励金豆数量", new TakeoutDialog.OnTakeoutConfirmListener() {
            @Override
            public void onConfirm(int index) {
                // The index is zero-based, so picking the third entry (index 2) gives beanCount
                // "3", the same text as numberList.get(2) shown in the view.
                beanCount = index + 1 + "";
                beansNumView.setText(numberList.get(index));
            }
        });
    }

    @Override
    protected void initViews() {
        shakeManager = new ShakeSoundPlayer(getApplicationContext());
    }

    @Override
    protected void initListeners() {
        moveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShakeStart();
            }
        });
        beansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numberPicker.show();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgress("正在上传数据...");
                RewardRequest request = new RewardRequest();
                // The syllabus and course IDs come from the Intent that started this screen; a
                // missing extra gives null.
                String syllabusID = getIntent().getStringExtra("SyllabusID");
                String courseID = getIntent().getStringExtra("CourseID");
                // Each tap builds its own RewardRequest, so that object's callback field holds
                // only this listener.
                request.submitReward(beanCount,selectedUserId,syllabusID,courseID,new RewardRequest.RewardCallback() {
                    @Override
                    public void onResult(String s, String error) {
                        dismissProgress();
                        // error is non-null only on failure. On success the bean picker and
                        // confirm button are hidden, and the awarded count is shown in the accent
                        // colour through HTML.
                        if (error != null) {
                            ToastUtil.show(RandomAskAct1.this,error);
                        } else {
                            beansLayout.setVisibility(View.INVISIBLE);
                            confirmButton.setVisibility(View.INVISIBLE);
                            coinsView.setVisibility(View.VISIBLE);
                            String info = String.format("已奖励<font color= '#21c4ce'>%s</font>个金豆", beanCount);
                            coinsView.setText(Html.fromHtml(info));
                        }
                    }
                });
            }
        });
        titleBar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row tapped in the roster list is handed back through
                // RandomAskStudentListFragment.selectedStudent, which onResume reads.
                startActivity(new Intent(RandomAskAct1.this, RosterStudentListAct.class));
            }
        });
    }

    @Override
    protected void initExtras() {
        showTitle();
    }

    private void showTitle() {
        titleBar.getTitleView().setText("随机提问");
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detector is built on the first resume only. Later resumes restart the listening that
        // onPause stopped.
        if (shakeSensor == null) {
            Log.v(TAG, "new");
            shakeSensor = new ShakeDetector(RandomAskAct1.this);
            shakeSensor.setShakeListener(new ShakeDetector.OnShakeListener() {
                @Override
                public void onShake() {
                    onShakeStart();
                }
            });
        } else {
            Log.v(TAG, "start");
            shakeSensor.startListening();
        }
        // A student tapped in the roster comes back through this static field when the roster
        // closes and this screen resumes. It is cleared once taken, so a later resume keeps the
        // student and reward state shown since.
        Student selectedStudent = RandomAskStudentListFragment.selectedStudent;
        RandomAskStudentListFragment.selectedStudent = null;
        if (selectedStudent != null) {
            selectedUserId = selectedStudent.getUserID();
            // The photo is loaded only when a URL is present; otherwise the image from the
            // previous student stays.
            if (!TextUtils.isEmpty(selectedStudent.getIconurl())) {
                Picasso.with(activity).load(selectedStudent.getIconurl()).fit().centerCrop().placeholder(R.drawable.def_nan).error(R.drawable.def_nan).into(studentPhoto);
            }
            if (!TextUtils.isEmpty(selectedStudent.getFullname())) {
                studentNameView.setText(selectedStudent.getFullname());
            } else {
                studentNameView.setText(selectedStudent.getUsername());
            }
            studentClassView.setText(selectedStudent.getClassName());

            resultLayout.setVisibility(View.VISIBLE);
            shakeLayout.setVisibility(View.GONE);

            // A roster pick also resets the reward controls, so a reward can be given to the
            // picked student.
            beansLayout.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            coinsView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        Log.v(TAG, "onPause");
        super.onPause();
        if (shakeSensor != null)
            shakeSensor.stopListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shakeSensor = null;
        if (shakeManager != null) {
            // Frees the sound player's resources; the reference is then dropped so no later call
            // reaches it.
            shakeManager.release();
        }
        shakeManager = null;
        // Clearing the static selection here keeps a student picked during this visit from
        // appearing when the screen is opened again.
        RandomAskStudentListFragment.selectedStudent = null;
    }

    /**
     * Shared entry for sensor shakes, taps on the image and the animation start. Only when
     * canShake holds, it resets the reward controls, plays the animation and sound, clears
     * canShake (so the animation's start does not enter again) and asks the server for a student.
     */
    protected void onShakeStart() {
        if (canShake) {
            beansLayout.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            coinsView.setVisibility(View.GONE);
            // startShake runs before canShake is cleared because it starts the animation and sound
            // only while canShake is still true.
            startShake();
            canShake = false;
            requestShakeStudent(PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID());
        }
    }

    protected void startShake() {
        // The animation and its listener are built once and reused for every later shake.
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(RandomAskAct1.this, R.anim.shake);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // By the time the animation actually starts, onShakeStart has already cleared
                    // canShake, so this call does nothing unless canShake was set back in between.
                    onShakeStart();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!shakeIdle) {
                        showProgress("正在获取数据...");
                        shakeManager.stopAll();
                    }
                }
            });
        }

        if (canShake) {
            moveImage.startAnimation(shakeAnimation);
            shakeManager.play(0);
        }
    }

    protected void resetShake() {
        // The flags come back only after 1000 ms, so a shake right after a result cannot start a
        // new draw at once. The animation is cancelled and the progress dialog closed straight
        // away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shakeIdle = true;
                canShake = true;
            }
        }, 1000);
        if (shakeAnimation != null) {
            shakeAnimation.cancel();
        }
        dismissProgress();
    }

    /**
     * 摇出一个学生
     */
    private void requestShakeStudent(String cookies, String prepareId) {

        // Without a user ID or a base URL no request is sent and canShake is restored at once, so
        // the next shake can try again.
        if (!TextUtils.isEmpty(cookies) && !TextUtils.isEmpty(ModelApplication.baseUrl)) {
            LessonRequestBuilder asynBuilder = new LessonRequestBuilder();
            // The URL is built from the user ID and the digits taken from the base URL.
            HttpHelper.get(asynBuilder.getRandomAskShakeStudentUrl(cookies, ExamHelper.extractDigits(ModelApplication.baseUrl)),
                    new HttpHelper.ResponseCallback() {
                        @Override
                        public void onSuccess(final String response) {
                            // The JSON is parsed on a new thread, and the result is posted on the
                            // event bus, where onReponseEventBus receives it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    GsonShakeOneStudent info = (GsonShakeOneStudent) new GsonUtils().fromJson(response, GsonShakeOneStudent.class);
                                    EventBusHelper.post(info);
                                }
                            }).start();
                        }

                        @Override
                        public void onError() {
                            LogUtil.d(TAG, "onErrorResponse: ");
                            // A network error re-enables shaking but leaves the screen as it is
                            // and shows no message.
                            canShake = true;
                        }
                    });
        } else {
            canShake = true;
        }
    }

    /**
     * Receives the parsed shake result. ActivityStateUtil.isFlagSet on the response code decides
     * success. On failure, the prompt view comes back, shaking is allowed again and a retry toast
     * is shown.
     */
    @Subscriber
    private void onReponseEventBus(GsonShakeOneStudent students) {
        if (ActivityStateUtil.isFlagSet(students.getCode())) {
            LogUtil.d(TAG, "onReponseEventBus: " + students.getUsername());
            // On success the delayed reset runs first, then the prompt is swapped for the result
            // view and filled with the drawn student.
            resetShake();
            resultLayout.setVisibility(View.VISIBLE);
            shakeLayout.setVisibility(View.GONE);
            showOneStudent(students);

        } else {
            canShake = true;
            resultLayout.setVisibility(View.GONE);
            shakeLayout.setVisibility(View.VISIBLE);
            Toast.makeText(activity, "获取失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    private void showOneStudent(GsonShakeOneStudent student) {
        // Keeps the drawn student's ID so the confirm button rewards this student.
        selectedUserId = student.getUserID();
        if (!TextUtils.isEmpty(student.getIconurl())) {
            Picasso.with(activity).load(student.getIconurl()).fit().centerCrop().placeholder(R.drawable.def_nan).error(R.drawable.def_nan).into(studentPhoto);
        }
        // The full name is shown, falling back to the username when the full name is empty.
        if (!TextUtils.isEmpty(student.getFullname())) {
            studentNameView.setText(student.getFullname());
        } else {
            studentNameView.setText(student.getUsername());
        }
        studentClassView.setText(student.getClassName());
        oneStudentLayout.setVisibility(View.VISIBLE);
        LogUtil.d(TAG, "initOneStudentView: VISIBLE");

    }

}
