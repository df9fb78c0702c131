/*
 * Shows one task passed in by start(), lets a teacher change its name and send/end times, save it
 * or delete it, and lets a student open the attached resource or go on to answer. initViews reads
 * the task entity, initData finds the views and fills the category row, and afterInit fills the
 * fields and sets the right title button; each needs the one before it, so the calls must run in
 * that order. Opening the resource chains recordAction, checkScanTask and requestServerIp, which
 * posts an event that getIpCome handles. Answering a type "1" task waits for the check result in
 * onSuccess. Save and delete requests run on RxJava and are kept in compositeDisposable.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.util.ButtonStyler;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.golessons.ui.brainstorm.StormReportIdeaAct;
import com.obdera.yucaischoolphone.golessons.ui.grouptask.GroupTaskSelectGroupAct;
import com.obdera.yucaischoolphone.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.net.LinkOpener;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.util.ApiRequestBuilder;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonMyTaskList.TaskListEntity;
import com.obdera.yucaischoolphone.prepare.entity.gson.ResTaskConCntBean;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.prepare.view.DateSelectDialog;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;

import okhttp3.ResponseBody;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * Implements DailyTaskSubmitter.DailyTaskCallback so check results arrive in onSuccess and
 * failures in showMessage; this class also calls showMessage for its own network errors, so it is
 * the shared place where the loading dialog is dismissed on error.
 */
public class TaskDetailActivity extends BaseUIFragmentActivity implements DailyTaskSubmitter.DailyTaskCallback {

    private TaskListEntity taskEntity;
    private EditText taskNameEdit;
    private TextView sendTimeView;
    private TextView endTimeView;
    private TextView descView;
    private TextView coinsView;
    private TextView sendClassListView;
    private TextView deleteTaskView;
    private DateSelectDialog sendTimePicker;
    private DateSelectDialog endTimePicker;
    private String nowTime;
    private String dailyTaskId;
    private CheckRequest taskRequest;
	private TextView categoryView;
	private TextView submitNumView;
	private LinearLayout submitDescLayout;
	private RelativeLayout contentLayout;
	private TextView taskContentView;
	private TextView contentDescView;
	private ImageView scanImageView;
	private ImageView nextImageView;
	private LinearLayout categoryLayout;
	private ImageView sendArrowView;
	private ImageView endArrowView;
	private MultiImageView imageLayout;
	private RelativeLayout sendTimeLayout;
	private RelativeLayout endTimeLayout;
	private LinearLayout taskDescLayout;
	private TextView categoryNameView;
	private DailyTaskSubmitter answerChecker;
    /**
     * Holds -1 until a click sets it, 0 after a resource-open tap and 1 after an answer request;
     * it is passed to submitDailyTask, and onSuccess acts only when it is 1.
     */
    private int pendingAction = -1;
    private String serverIp;
    private String cwareId;
    /**
     * Set once the student taps the category row; exitWithConfirm asks before leaving only when
     * this is true.
     */
    private boolean answerStarted = false;
    private io.reactivex.disposables.CompositeDisposable compositeDisposable= new io.reactivex.disposables.CompositeDisposable();

    /**
     * The entity goes in as a Serializable extra and is cast back in initViews; cwareID is used
     * later for deleting, opening resources and reporting statistics.
     */
    public static void start(Context context, TaskListEntity entity,String cwareID) {
        Intent t = new Intent(context, TaskDetailActivity.class);
        t.putExtra("detail", entity);
        t.putExtra("cwareID", cwareID);
        context.startActivity(t);
    }

    @Override
    protected void initViews() {
        // The intent must carry the "detail" extra; taskEntity is dereferenced right below and
        // throughout without a null check.
        taskEntity = (TaskListEntity) getIntent().getSerializableExtra("detail");
        cwareId = getIntent().getStringExtra("cwareID");
        titleBar.setTitle("任务详情");
        titleBar.setRightText("保存");

        answerChecker = new DailyTaskSubmitter();

        // For status "1" (which students see as not started) the right button is hidden; afterInit
        // later only changes its text, so it stays hidden.
        if ("1".equals(taskEntity.getCurStatus())) {
            titleBar.getRightView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        taskNameEdit = (EditText) findViewById(R.id.tv_task_name);
        sendTimeView = (TextView) findViewById(R.id.tv_send_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        descView = (TextView) findViewById(R.id.tv_task_desc);
        coinsView = (TextView) findViewById(R.id.tv_coins_num);
        deleteTaskView = (TextView) findViewById(R.id.btn_delete_task);
        categoryNameView = (TextView) findViewById(R.id.tv_category_name_ibox);
        deleteTaskView.setOnClickListener(this);
		categoryView = (TextView) findViewById(R.id.tv_category);
		submitNumView = (TextView) findViewById(R.id.tv_submit_num);
		submitDescLayout = (LinearLayout) findViewById(R.id.tv_submit_desc);
		contentLayout = (RelativeLayout) findViewById(R.id.real_content_ibox);
		taskContentView = (TextView) findViewById(R.id.tv_task_content);
		contentDescView = (TextView) findViewById(R.id.tv_content_desc);
		scanImageView = (ImageView) findViewById(R.id.image_ibox_scan);
		nextImageView = (ImageView) findViewById(R.id.image_ibox_next);
        categoryLayout = (LinearLayout) findViewById(R.id.linear_category);
        sendArrowView = (ImageView) findViewById(R.id.iv_taskdetail_jiantou_fabu);
        endArrowView = (ImageView) findViewById(R.id.iv_taskdetail_jiantou_jieshu);
        sendClassListView = (TextView) findViewById(R.id.tv_send_class_list);
        imageLayout = (MultiImageView) findViewById(R.id.ll_image_layout);
        sendTimeLayout = (RelativeLayout) findViewById(R.id.llSendTime);
        endTimeLayout = (RelativeLayout) findViewById(R.id.llEndTime);
        sendTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        taskDescLayout = (LinearLayout) findViewById(R.id.ll_task_desc);
        //云校：
        if(taskEntity.getTaskTypeID().equals("1")){
        	categoryView.setText(taskEntity.getTaskTypeName()+ "-" + taskEntity.getFileTypeName());
        	// Maps the file type string to an icon index, e.g. "4" gives 1, which the switch below
        	// treats like "1" (0) and draws the word icon; an unknown or null type stays -1, falls
        	// to default, and draws no icon.
        	int type = -1;
        	String fileType = taskEntity.getType();
        	if("1".equals(fileType)){
        		type = 0;
        	}else if("2".equals(fileType)){
        		type = 2;
        	}else if("3".equals(fileType)){
        		type = 4;
        	}else if("4".equals(fileType)){
        		type = 1;
        	}else if("5".equals(fileType)){
        		type = 3;
        	}else if("6".equals(fileType)){
        		type = 5;
        	}else if("7".equals(fileType)){
        		type = 6;
        	}else if("8".equals(fileType)){
        		type = 7;
        	}else if("9".equals(fileType)){
        		type = 8;
        	}else if("10".equals(fileType)){
        		type = 9;
        	}
        	// Indexes are handled in pairs: "2" gives 2 and "5" gives 3, so both draw the excel
        	// icon, and "3" gives 4 and "6" gives 5, so both draw the ppt icon.
        	switch (type) {
			case 0:
			case 1:
				ButtonStyler.setDrawable(this, R.drawable.recouse_icon_word,
                        categoryView, 10);
				break;
			case 2:
			case 3:
				ButtonStyler.setDrawable(this, R.drawable.recouse_icon_excel,
                        categoryView, 10);
				break;
			case 4:
			case 5:
				ButtonStyler.setDrawable(this, R.drawable.recouse_icon_ppt,
                        categoryView, 10);
				break;
			case 6:
				ButtonStyler.setDrawable(this, R.drawable.recouse_icon_txt,
                        categoryView, 10);
				break;
			case 7:
				ButtonStyler.setDrawable(this, R.drawable.recouse_icon_pdf,
                        categoryView, 10);
				break;
			case 8:
				ButtonStyler.setDrawable(this, R.drawable.recouse_icon_map,
                        categoryView, 10);
				break;
			// File type "10" gives 9; it draws the link icon only when a link path exists, and
			// getIpCome also opens that link in place of the server resource.
			case 9:
				//链接
				if (!TextUtils.isEmpty(taskEntity.getLinkPath())) {
					ButtonStyler.setDrawable(this, R.drawable.recouse_icon_link,
	                        categoryView, 10);
					
				} else {
					ButtonStyler.setDrawable(this, R.drawable.recouse_icon_other,
	                        categoryView, 10);
				}
				break;
			
			default:
				break;
			}
        	
        }else if(taskEntity.getTaskTypeID().equals("2")){
        	//行动
        	taskDescLayout.setVisibility(View.GONE);
        	categoryView.setText(taskEntity.getTaskTypeName()+ "-" + taskEntity.getTypeName());
        	// With the row disabled, onClick never gets linear_category for action tasks, so they
        	// cannot open a resource or set answerStarted.
        	categoryLayout.setEnabled(false);
        	String actionType = taskEntity.getType();
        	// An action type outside "1" to "4" leaves the category text without an icon.
        	if ("1".equals(actionType)) {
        		//投票问卷
				ButtonStyler.setDrawable(this, R.drawable.action_icon_tpwj,
		                categoryView, 10);
        	} else if("2".equals(actionType)) {
        		//脑洞风暴
        		ButtonStyler.setDrawable(this, R.drawable.action_icon_tnfb,
		                categoryView, 10);
        	} else if("3".equals(actionType)) {
        		//分组任务
        		ButtonStyler.setDrawable(this, R.drawable.action_icon_fzrw,
		                categoryView, 10);
        	} else if("4".equals(actionType)) {
        		//随堂测
        		ButtonStyler.setDrawable(this, R.drawable.action_icon_stc,
		                categoryView, 10);
        	}
        	
        }else if(taskEntity.getTaskTypeID().equals("3")){
        	categoryView.setText("其他任务");
        	categoryLayout.setEnabled(false);
        	ButtonStyler.setDrawable(this, R.drawable.recouse_icon_other,
	                categoryView, 10);
        }else{
        	//iboxManager
        	categoryLayout.setEnabled(false);
        	// The ibox branch reuses the category view for the attribute type and shows
        	// contentLayout; students can tap it to open IBoxScanActivity.
        	categoryView.setText(taskEntity.getTaskTypeName()+ "-" + taskEntity.getAttrType());
        	categoryView.setTextColor(getResources().getColor(R.color.common_gb_black_33));
        	taskContentView.setText(taskEntity.getIboxTaskName());
        	contentDescView.setText("任务类别：");
        	categoryNameView.setVisibility(View.VISIBLE);
        	categoryNameView.setText(taskEntity.getOperatType());
        	contentLayout.setVisibility(View.VISIBLE);
        	// For teachers the content row is disabled and its scan and next arrows are hidden, so
        	// tapping it does nothing.
        	if(PageExtra.isTeacher()){
        		//老师点击无效果
        		contentLayout.setEnabled(false);
        		scanImageView.setVisibility(View.GONE);
        		nextImageView.setVisibility(View.GONE);
        	}
        }
        // initTimePickers writes a default end time. If afterInit runs after this, it replaces
        // that default with the entity's own end date.
        taskRequest = new CheckRequest();
        // Must run after endTimeView is found above, because it writes the default end time into
        // it.
        initTimePickers();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void afterInit() {
        // Fills the fields from the entity; needs every view that initData looked up.
        taskNameEdit.setText(taskEntity.getTheme());
        descView.setText(taskEntity.getInstructions());
        submitNumView.setText(taskEntity.getJoinNum() + "/" + taskEntity.getTotalNum());
        // Drops the last three characters to remove the seconds, e.g. a time ending "08:30:00"
        // shows "08:30"; a string shorter than three characters throws
        // StringIndexOutOfBoundsException.
        sendTimeView.setText(taskEntity.getStartDate().substring(0,
                taskEntity.getStartDate().length() - 3));
        endTimeView.setText(taskEntity.getEndDate().substring(0, taskEntity.getEndDate().length() - 3));
        dailyTaskId = taskEntity.getDailyTaskID();
        // Action tasks hide the description again; for the others the plain instructions set above
        // are replaced by text rendered with its images.
        if("2".equals(taskEntity.getTaskTypeID())){
        	//行动
        	taskDescLayout.setVisibility(View.GONE);
        }else{
        	PrepareUtil.showContentWithImages(activity, taskEntity.getInstructions(), descView,
                    imageLayout);
        }
        coinsView.setText(taskEntity.getCoins());
        sendClassListView.setText(taskEntity.getClassNames());
        // Teachers can edit the name only when status is "1"; otherwise the field loses focus and
        // its compound drawables are cleared, while both time rows stay enabled.
        if (PageExtra.isTeacher()) {
        	titleBar.setRightText("保存");
            taskNameEdit.setFocusable(true);
            sendTimeLayout.setEnabled(true);
            endTimeLayout.setEnabled(true);
            if (taskEntity.getCurStatus().equals("1")) {
                taskNameEdit.setFocusable(true);
            } else {
                taskNameEdit.setFocusable(false);
                Drawable drawable = null;
                taskNameEdit.setCompoundDrawables(drawable, null, null, null);
            }
            deleteTaskView.setVisibility(View.VISIBLE);
        } else {
        	// Later assignments win, so the label follows this order: status "1" always shows
        	// "未开始"; status "0" shows "已结束" unless the task has a record and is not an action,
        	// e.g. status "0", record "1", type "2" still shows "已结束".
        	if("1".equals(taskEntity.getIsRecord())){
    			titleBar.setRightText("答题详情");
    		} else {
    			titleBar.setRightText("去作答");
    		} 
            if ("0".equals(taskEntity.getCurStatus())) {
            	titleBar.setRightText("已结束");
            	if ("1".equals(taskEntity.getIsRecord()) && !taskEntity.getTaskTypeID().equals("2")) {
            		titleBar.setRightText("答题详情");
            	}
            }
            if("1".equals(taskEntity.getCurStatus())){
            	titleBar.setRightText("未开始");
            }
            // Student view is read-only: name unfocusable, time rows disabled, and arrows and the
            // delete button hidden.
            taskNameEdit.setFocusable(false);
            sendTimeLayout.setEnabled(false);
            endTimeLayout.setEnabled(false);
            sendArrowView.setVisibility(View.GONE);
            endArrowView.setVisibility(View.GONE);
            deleteTaskView.setVisibility(View.GONE);
            Drawable drawable = null;
            taskNameEdit.setCompoundDrawables(drawable, null, null, null);
        }

    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_task_detail, null);
    }

    @Override
	public void onClick(View v) {
    	super.onClick(v);
		switch (v.getId()) {
		case R.id.linear_category:
            // 0 marks the resource-open path, so a check result that arrives later is ignored by
            // onSuccess.
            pendingAction = 0;
            answerStarted = true;
            if (!PageExtra.isTeacher()) {
                checkScanTask(false);
            }
            // Does nothing for teachers; for students it reports the open action.
            recordAction(taskEntity.getDailyTaskID(), "");
            LoadingDialog.show(this, "请稍候...");
            // The loading dialog is dismissed in getIpCome, which runs only after requestServerIp
            // posts its event, or in showMessage when the request fails.
            requestServerIp();
			break;
		case R.id.btn_delete_task:
			// Asks for confirmation first; the request is sent only from the exit button of this
			// dialog.
			final ExitDialog dialog = new ExitDialog(activity);
			dialog.show();
			ExitDialog.ContentView contentView = dialog.getContentView();
			contentView.messageView.setText("如果有学生已获得金豆，删除后，金豆将被收回，您确认删除吗？");
			contentView.exitButton.setText("删除");
			
			dialog.setExitClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					//删除任务
		            io.reactivex.disposables.Disposable disposable = taskRequest.finishDailyTask(taskEntity.getDailyTaskID(), cwareId).
		                    subscribeOn(io.reactivex.schedulers.Schedulers.io())
		                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
		                    .subscribe(new Consumer<ResponseBody>() {
		                        @Override
		                        public void accept(ResponseBody responseBody) throws Exception {
		                            // Code 1 means deleted and closes the page; any other code
		                            // shows the server's msg. A body that is not JSON throws here,
		                            // and RxJava then passes the error to the error consumer
		                            // below.
		                            String result = responseBody.string();
		                            JSONObject objJson = new JSONObject(result);
	                                int code = objJson.optInt("code");
	                                String msg = objJson.optString("msg");
			                        if (code == 1) {
			                        	LoadingDialog.dismiss(activity);
			                            ToastUtil.show(activity, "删除成功");
			                            finish();
			                        } else {
			                            ToastUtil.show(activity, msg);
			                        }
		                            
		                        }
		                        
		                    }, new Consumer<Throwable>() {
		                        @Override
		                        public void accept(Throwable throwable) throws Exception {
		                            showMessage("服务器错误，请稍后重试或刷新页面。");
		                        }
		                    });
		            // Kept in compositeDisposable together with the other request subscriptions of
		            // this activity.
		            compositeDisposable.add(disposable);
					
				}
			});
			dialog.setCancelClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
			// Back or an outside tap closes the dialog without deleting.
			dialog.setCancelable(true);
			break;
		case R.id.llSendTime:
			// The picker opens at the time currently shown, so it starts at the last picked or
			// loaded value.
			sendTimePicker.show(sendTimeView.getText().toString());
			break;
		case R.id.llEndTime:
			endTimePicker.show(endTimeView.getText().toString());
			break;
		case R.id.real_content_ibox:
			//查看实物内容
			Intent iboxManagerIntent = new Intent(this,
				IBoxScanActivity.class);
			// Passes the task's file path to the scan screen as "content".
			iboxManagerIntent.putExtra("content",taskEntity.getFilePath());
			startActivity(iboxManagerIntent);
			break;
		default:
			break;
		}
	}

	@Override
    protected void onLeftClick() {
        super.onLeftClick();
        // Routes the title bar back button through the same exit rules as the hardware back key.
        exitWithConfirm();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        if (PageExtra.isTeacher()) {
            // Compares the two times as strings, which matches time order only while both share
            // one fixed-width, zero-padded format; equal times are accepted.
            if (sendTimeView.getText().toString().compareTo(endTimeView.getText().toString()) > 0) {
                Toast.makeText(this, "截止时间不能早于发布时间", Toast.LENGTH_SHORT).show();
            } else {
                LoadingDialog.show(this, "请稍候...");
                saveTask();
            }
        } else {
        	
        	// Not-started tasks are blocked for every type, but ended tasks only for actions; an
        	// ended non-action task still reaches dispatchTask, which can show recorded answers.
        	if ("1".equals(taskEntity.getCurStatus())){
        		ToastUtil.show(this, "任务未开始");
        		return;
        	}
        	if ("0".equals(taskEntity.getCurStatus())
        			&& taskEntity.getTaskTypeID().equals("2")) {
        		ToastUtil.show(this, "任务已结束");
        		return;
        	}
        	//行动
        	if(taskEntity.getTaskTypeID().equals("2")){
        		String type = taskEntity.getType();
        		String statusStr = taskEntity.getCurStatus();
        		// status stays 0 when the text cannot be parsed; only openQuestion uses it.
        		int status = 0;
        		try {
        			status = Integer.parseInt(statusStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
        		if ("1".equals(type)) {
        			openVoteAsk(this, taskEntity, status);
				} else if ("2".equals(type)) {
					openBrainstorm(this, taskEntity, status);
				} else if ("3".equals(type)) {
					openGroupTask(this, taskEntity, status);
				} else if ("4".equals(type)) {
					openQuestion(this, taskEntity, status);
				}
        		// Closes this page after dispatching, even when the type matches none of the four
        		// and nothing is opened.
        		finish();
        	} else {
        		dispatchTask(this, taskEntity);
        	}
        }
    }
    
    /**
     * The check result arrives in onSuccess or showMessage, and both dismiss the loading dialog.
     */
    private void checkScanTask(boolean showLoading) {
        if (showLoading) {
            LoadingDialog.show(this);
        }
        // Uses "1" when the entity has no value for this field, whether null or empty.
        String displayType = "1";
        if (!TextUtils.isEmpty(taskEntity.getIsStuScanTask())) {
            displayType = taskEntity.getIsStuScanTask();
        }
        answerChecker.submitDailyTask(this, taskEntity.getDailyTaskID(), pendingAction, displayType);
    }

    private void dispatchTask(Context context, TaskListEntity entity) {
        String isRecord = entity.getIsRecord();
        // A recorded task opens the answer screen in mode 1 to show the answers. Otherwise an
        // ended task only shows a toast, a type "1" task must first pass checkScanTask (the answer
        // screen opens in onSuccess), and any other type opens the answer screen in mode 0 at
        // once.
        if ("1".equals(isRecord)) {
            //查看作答
            TaskSubmitAnswerAndShowAnswerAct.start(context,1,entity);
            finish();
        } else {
            if ("0".equals(entity.getCurStatus())) {
                Toast.makeText(activity, "任务已结束", Toast.LENGTH_SHORT).show();
            } else {
                pendingAction = 1;
                if(taskEntity.getTaskTypeID().equals("1")){
                    // 课件文件
    				checkScanTask(true);
    				
    			} else {
                    TaskSubmitAnswerAndShowAnswerAct.start(this,0,taskEntity);
                    finish();
                }
            }
        }
    }

    //open to do activity
	private void openVoteAsk(Context context, TaskListEntity entity,
			int status) {
		// status is not used; fixed arguments 1 and "" are passed with the detail and task ids.
		VoteAskMainAct.startFromTask(context, entity.getDetailID(),
				1, "",
				entity.getDailyTaskID());
	}
	
	private void openBrainstorm(Context context, TaskListEntity entity,
			int status) {
        // The detail id is passed twice, as the first and the last argument.
        StormReportIdeaAct.startWithRecord(context, entity.getDetailID(),
                entity.getDailyTaskID(), entity.getIsRecord(), entity.getDetailID());
	}
	
    private void openGroupTask(Context context, TaskListEntity entity,
			int status) {
    	GroupTaskSelectGroupAct.startWithDailyTask(context, entity.getDetailID(),
                entity.getDailyTaskID());
	}
    
    public void openQuestion(Context context, TaskListEntity entity, int status) {
    	String detailID = entity.getDetailID();
		if ("1".equals(entity.getIsRecord())) {
			// Before reopening a recorded test, removes its cached key, e.g. detail id "42" clears
			// "action_lesson_test_4_42".
			AppPreferences.getInstance().removeKey("action_lesson_test_4_" + detailID);
            openDoQuestion(context, status, detailID, entity.getDailyTaskID());
		} else {
			GBDoQuestionActivity.startWithTask(context, detailID, "", status, entity.getDailyTaskID(), taskEntity.getBoardID());
		}
    }
    
    public void openDoQuestion(Context context, int status, String sceneTeachUserId, String taskId) {
        ModelApplication.isNetworkAvailable = false;
        // FLAG_ACTIVITY_NEW_TASK lets the launch work from a context that is not an activity; the
        // extras ask GBDoQuestionActivity for cmd 1 with record type "4".
        Intent iWeb = new Intent(context, GBDoQuestionActivity.class);
        iWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        iWeb.putExtra("cmd", 1);
        iWeb.putExtra("SceneTeachUserID", sceneTeachUserId);
        iWeb.putExtra("recordType", "4");
        iWeb.putExtra("locationDesc", "3");
        iWeb.putExtra("actionStatus", status);
        iWeb.putExtra("taskId", taskId);
        context.startActivity(iWeb);
    }

    private void requestServerIp() {
        String url = new ApiUrlBuilder().getServerIpUrl();
        HttpHelper.getWithTimeout(url, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String result) {
                // The response is parsed on a new thread, and the event bus delivers the result to
                // getIpCome.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(result);
                            int code = json.optInt("code");
                            if (code == 1) {
                                // serverIp changes only when code is 1; otherwise, or when parsing
                                // fails, the previous value (null the first time) is still posted
                                // below.
                                serverIp = json.optString("serverIp");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventBusHelper.post(serverIp, "IPSERVER_TaskListFragment");
                    }
                }).start();
            }

            // Nothing is posted on error, so getIpCome does not run; the dialog is dismissed here.
            @Override
            public void onError() {
                showMessage("数据获取失败");
            }
        }, 10000);

    }

    @Subscriber(tag = "IPSERVER_TaskListFragment")
    public void getIpCome(String ip){
        LoadingDialog.dismiss(this);
        if (taskEntity != null && !TextUtils.isEmpty(taskEntity.getLinkPath())) {
            LinkOpener.open(taskEntity.getLinkPath());
        } else {
            String fullUrl = "http://" + ip;
            ResourceHelper.getInstance().openResource(cwareId, taskEntity.getRsc_type_id(),fullUrl,
                    taskEntity.getFilePath(),taskEntity.getSuffix(),taskEntity.getDetailID(), this);
        }
    }

    private void initTimePickers() {
        // Current time at minute precision; the default end time is one day later (24 * 3600 =
        // 86400 seconds).
        nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        endTimeView.setText(PrepareUtil.addSecondsToTime(nowTime, 24 * 3600));

        // The send picker allows ten 365-day years either side of now; 10 * 365 * 24 * 3600 =
        // 315360000 seconds, well inside int range.
        sendTimePicker = new DateSelectDialog(this, new DateSelectDialog.DateSelectListener() {
            @Override
            public void onDateSelected(String mDate) {
                sendTimeView.setText(mDate);
            }
        }, PrepareUtil.addSecondsToTime(nowTime, -10 * 365 * 24 * 3600), PrepareUtil.addSecondsToTime
                (nowTime, 10 * 365 * 24 * 3600));
        sendTimePicker.setShowTime(true);
        sendTimePicker.setLoop(true);

        // The end picker's upper bound uses 366-day years, so it reaches ten days past the send
        // picker's bound (316224000 seconds).
        endTimePicker = new DateSelectDialog(this, new DateSelectDialog.DateSelectListener() {
            @Override
            public void onDateSelected(String mDate) {
                endTimeView.setText(mDate);
            }
        }, PrepareUtil.addSecondsToTime(nowTime, -10 * 365 * 24 * 3600), PrepareUtil
                .addSecondsToTime(nowTime, 10 * 366 * 24 * 3600));
        endTimePicker.setShowTime(true);
        endTimePicker.setLoop(true);
    }
    
    public void recordAction(String taskId, String action) {
        //保存学生行为信息
        if (!PageExtra.isTeacher()) {
        	// Teachers report nothing; for students the result is ignored, with an empty thread on
        	// success, no action on error and a 20 second timeout.
        	String url = new ApiRequestBuilder().reportStatistics(11, taskId, action, cwareId);
            HttpHelper.getWithTimeout(url,
                    new HttpHelper.ResponseCallback() {
                        @Override
                        public void onSuccess(final String result) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }).start();
                        }

                        @Override
                        public void onError() {
                        }
                    }, 20 * 1000);
        }
    }
    
    public void saveTask() {
        // Appends ":00" to restore the seconds that afterInit trimmed, e.g. "08:30" becomes
        // "08:30:00".
        io.reactivex.disposables.Disposable disposable = taskRequest.submitDailyTask(dailyTaskId,
        		sendTimeView.getText().toString()+ ":00",
        		endTimeView.getText().toString()+ ":00",
        		taskNameEdit.getText().toString()).
                subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String result = responseBody.string();
                        JSONObject objJson = new JSONObject(result);
                            int code = objJson.optInt("code");
                            String msg = objJson.optString("msg");
                        if (code == 1) {
                        	LoadingDialog.dismiss(activity);
                            ToastUtil.show(activity, "保存成功");
                            finish();
                        } else {
                            LoadingDialog.dismiss(activity);
                            ToastUtil.show(activity, msg);
                        }
                    }
                    
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showMessage("服务器错误，请稍后重试或刷新页面。");
                    }
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void onSuccess(ResTaskConCntBean bean) {
        // Dismisses first so the dialog from checkScanTask(true) closes even when bean is null.
        // Only the answer path (pendingAction 1) acts: isUse 1 opens the answer screen, and any
        // other value asks the student to view the attachment first.
        LoadingDialog.dismiss(this);
        if (bean == null) {
            return;
        }
        if (pendingAction == 1) {
            if (bean.isUse == 1) {
                TaskSubmitAnswerAndShowAnswerAct.start(this,0,taskEntity);
                finish();
            } else {
                ToastUtil.show(this, "请查看附件后再进行作答");
            }
        }

    }

    @Override
    public void showMessage(String msg) {
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so exitWithConfirm decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	exitWithConfirm();
        	return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
    
    private void exitWithConfirm() {
    	// Finishes at once for teachers, non-"1" task types, recorded tasks, ended tasks, or when
    	// the resource was never opened; only the remaining case asks.
    	if (PageExtra.isTeacher()) {
            finish();
        } else {
        	String taskTypeId = taskEntity.getTaskTypeID();
        	if (!"1".equals(taskTypeId)) {
        		//非【云校】
        		finish();
        	} else {
				String record = taskEntity.getIsRecord();
				if ("1".equals(record)) {
					// 已作答
					finish();
				} else {
					String status = taskEntity.getCurStatus();
					// 未作答
					if ("0".equals(status)) {
						// 已结束
						finish();
					} else {
						// 未结束
						if (!answerStarted) {
							// 未答题
							finish();
						} else {
							final ExitDialog dialog = new ExitDialog(this);
							dialog.show();
							ExitDialog.ContentView contentView = dialog.getContentView();
							contentView.messageView.setText("还未作答，是否退出?");
							contentView.exitButton.setText("退出");
							dialog.setExitClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									finish();
								}
							});
							// The dialog cannot be dismissed by back or an outside tap; only its
							// buttons close it.
							dialog.setCancelable(false);
						}
					}
				}
			}
        }
    }

}
