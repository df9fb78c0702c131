/*
 * Lets the teacher pick one random student, either by shaking the phone or by tapping the move
 * button. Both routes go through startShake, which plays a shake animation and a sound while
 * canAsk is true. The animation's start callback runs onShakeStart, which clears canAsk and
 * requests a student over HTTP. The reply is parsed on a background thread and posted on the event
 * bus to onReponseEventBus. That method shows the student's photo, name and class, and calls
 * resetState, which makes asking possible again after one second. canAsk keeps shakes from
 * starting overlapping requests, and every failure path sets it back to true.
 */
package com.obdera.yucaischoolphone.golessons.ui.randomask;

import android.content.Intent;
import android.os.Handler;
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
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.util.ExamHelper;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonShakeOneStudent;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.ShakeDetector;
import com.obdera.yucaischoolphone.golessons.util.ShakeSoundPlayer;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.squareup.picasso.Picasso;

import org.simple.eventbus.Subscriber;

public class RandomAskAct extends BaseUIActivity{

	public static final String TAG = RandomAskAct.class.getSimpleName();

	/* 查看点名列表 */
	private ImageView rosterButton;

	/* 发起摇一摇 */
	private ImageView moveButton;
	/**发出摇一摇时,展示摇到的一个学生布局实例*/
	private LinearLayout oneStudentLayout;
	/**摇到的一个学生的头像*/
	private CircleImageView studentPhoto;
	/**摇到的一个学生名字*/
	private TextView studentName;
	/**摇到的一个学生的班级名字*/
	private TextView studentClassName;

	/**
	 * True when a new request may start. It is cleared in onShakeStart and set back by resetState,
	 * by a failed request or result code, and when the uid or base URL is missing.
	 */
	private boolean canAsk = true;


	private ShakeDetector shakeDetector;
	private Animation shakeAnimation;
	private ShakeSoundPlayer randomPicker;

    protected boolean isStudentReady = true;


	@Override
	protected View createContentView() {
		return View.inflate(this, R.layout.act_random_ask, null);
	}

    @Override
    protected void initData() {
		randomPicker = new ShakeSoundPlayer(getApplicationContext());
    }

	@Override
	protected void initViews() {
		super.initViews();

		rosterButton = (ImageView) findViewById(R.id.iv_roster);
		moveButton = (ImageView) findViewById(R.id.iv_move);
		oneStudentLayout= (LinearLayout) findViewById(R.id.ll_one_student);
		studentPhoto= (CircleImageView) findViewById(R.id.iv_student_photo);
		studentName= (TextView) findViewById(R.id.tv_student_name);
		studentClassName= (TextView) findViewById(R.id.tv_student_class_name);
	}

	@Override
	protected void initListeners() {
		rosterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RandomAskAct.this,
						RosterStudentListAct.class);
				startActivity(intent);
			}
		});

		moveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                startShake();
			}
		});
	}


	@Override
	protected void initExtras() {
		setTitleText();
	}

	private void setTitleText() {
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
		// The detector is created on the first resume. Later resumes restart the listener that
		// onPause stopped.
		if (shakeDetector == null) {
			Log.v(TAG, "new");
			shakeDetector = new ShakeDetector(RandomAskAct.this);
			shakeDetector.setShakeListener(new ShakeDetector.OnShakeListener() {
				@Override
				public void onShake() {
					startShake();
				}
			});
		} else {
			Log.v(TAG, "start");
			shakeDetector.startListening();
		}
	}

	@Override
	protected void onPause() {
		Log.v(TAG, "onPause");
		super.onPause();
		// Stops shake detection while the page is hidden, so shakes cannot start requests from the
		// background.
		if (shakeDetector != null) {
			shakeDetector.stopListening();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The sound player is released once here and set to null, so it is not used after the
		// activity is destroyed.
		shakeDetector = null;
		if (randomPicker != null) {
			randomPicker.release();
		}
		randomPicker = null;
	}

	protected void onShakeStart() {
        if (canAsk) {
            // Because canAsk is cleared first, the nested startShake call skips its animation and
            // sound, and this block runs only once per shake.
            canAsk = false;
			startShake();

            requestStudent(PageExtra.getUid(),PageExtra.getCurrentLessonPrepareID());

        }
	}

	protected void startShake() {

		// The animation is loaded, and its listener attached, only once. Later shakes reuse the
		// same instance.
		if (shakeAnimation == null) {
			shakeAnimation = AnimationUtils.loadAnimation(RandomAskAct.this,
					R.anim.shake);
			shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					onShakeStart();
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
                    if (!isStudentReady) {
                        showProgress("正在获取数据...");
                        randomPicker.stopAll();
                    }
				}
			});
		}
		// While a request is in flight, canAsk is false, so further taps or shakes neither animate
		// nor play sound.
		if (canAsk) {
			moveButton.startAnimation(shakeAnimation);
			randomPicker.play(0);
		}

	}


	protected void resetState() {
		// canAsk comes back only after 1000 ms, so a shake right after a result does not start
		// another request at once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
                isStudentReady = true;
				canAsk = true;
			}
		}, 1000);
		if (shakeAnimation != null) {
			shakeAnimation.cancel();
		}
		dismissProgress();
	}

    private void requestStudent(final String uid,final String prepareId ) {

        // With no uid or no base URL nothing is requested, and canAsk is restored so the next
        // shake can try again.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(ModelApplication.baseUrl)) {
            String url = new LessonRequestBuilder().getRandomAskShakeStudentUrl(uid, ExamHelper.extractDigits(ModelApplication.baseUrl));
            HttpHelper.get(url, new HttpHelper.ResponseCallback() {
                @Override
                public void onSuccess(final String result) {
                    // The JSON is parsed off the callback thread, and the result is handed over
                    // only through the event bus.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            GsonShakeOneStudent student= (GsonShakeOneStudent) new GsonUtils().fromJson(result,GsonShakeOneStudent.class);
                            EventBusHelper.post( student);
                        }
                    }).start();
                }

                @Override
                public void onError() {
                    LogUtil.i(TAG,"onErrorResponse: ");
                    canAsk = true;
                }
            });
        }else{
            canAsk = true;
        }
    }

    @Subscriber
    private void onReponseEventBus(GsonShakeOneStudent student) {
        // On a failed code, asking is made possible again immediately, without resetState's
        // one-second delay.
        if (ActivityStateUtil.isFlagSet(student.getCode())) {
            LogUtil.i(TAG, "onReponseEventBus: " + student.getUsername());
            resetState();
            initOneStudentView(student);
        } else {
            canAsk = true;
            Toast.makeText(activity, "获取失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * 展示摇到的一个学生的头像、名字和班级
	 */
	private void initOneStudentView(GsonShakeOneStudent bean) {
		// An empty icon URL leaves whatever image was there before.
		if (!TextUtils.isEmpty(bean.getIconurl())) {
			Picasso.with(activity).load(bean.getIconurl()).fit()
					.centerCrop().placeholder(R.drawable.def_nan)
					.error(R.drawable.def_nan)
					.into(studentPhoto);
		}
		// An empty or null full name falls back to the username.
		if (!TextUtils.isEmpty(bean.getFullname())) {
			studentName.setText(bean.getFullname());
		} else {
			studentName.setText(bean.getUsername());
		}
		// The class name is set whether or not the photo or full name was available.
		studentClassName.setText(bean.getClassName());
		oneStudentLayout.setVisibility(View.VISIBLE);
		LogUtil.i(TAG,"initOneStudentView: VISIBLE");
	}
}
