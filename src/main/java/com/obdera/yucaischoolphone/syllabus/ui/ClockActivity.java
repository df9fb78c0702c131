/*
 * Lets the user create or edit a lesson reminder by choosing a lead time in hours and minutes on
 * two pickers. On confirm it subtracts the lead from the lesson's date and start time to get an
 * HH:mm reminder time, saves a LessonDetail through SyllabusDao, and starts ColockSystemService to
 * reschedule alarms. The "flag" extra chooses the mode: 0 edits the passed clockData, any other
 * value builds a new clock from lesson extras. LessonDetail fields are reused for other meanings,
 * such as roomName holding the date and prepareId the start time, and edit mode reads them back in
 * the same roles.
 */
package com.obdera.yucaischoolphone.syllabus.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.cache.SyllabusDao;
import com.obdera.yucaischoolphone.syllabus.calendar.UiUrlUtils;
import com.obdera.yucaischoolphone.syllabus.model.LessonDetail;
import com.obdera.yucaischoolphone.prepare.view.DatePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClockActivity extends Activity implements View.OnClickListener {
    protected String TAG = ClockActivity.class.getSimpleName();
    private TextView bar_left;
    private TextView barRightView;
    private TextView barTitleView;
    private CheckBox openCheckBox;

    private DatePickerView hourPicker;
    private DatePickerView minutePicker;
    private int openMode;

    /**
     * These feed the confirm handler; only the pickers' onSelect listeners change them.
     */
    private String selectedHour = "00";
    private String selectedMinute = "10";

    private String startTime;
    private String lessonDate;
    private String roomName;

    private String teacherName;
    private String courseName;
    /**
     * Set only in edit mode.
     */
    private LessonDetail clockData;

    /**
     * Set only in new mode, where it is written into courseName and passed to saveClock.
     */
    private String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_layout);

        // bindViews must run first, because setupPickers uses the picker fields it assigns.
        bindViews();
        setupPickers();

        openMode = getIntent().getIntExtra("flag", 1);//flag = 0,修改模式，否则，新建模式

        if (openMode == 0) {//修改模式
            clockData = (LessonDetail) getIntent().getSerializableExtra("clockData");

            // lessonWeek stores the total lead in minutes, so 75 selects index 1 on the hour
            // picker and index 15 on the minute picker. Index equals value because both lists
            // start at "00".
            hourPicker.setSelected(clockData.getLessonWeek() / 60);
            minutePicker.setSelected(clockData.getLessonWeek() % 60);
        } else {
            //新建传参
            startTime = getIntent().getStringExtra("startTime");
            lessonDate = getIntent().getStringExtra("lessonDate");
            roomName = getIntent().getStringExtra("roomName");
            courseName = getIntent().getStringExtra("schoolCourseName");
            teacherName = getIntent().getStringExtra("teachName");
            userId = getIntent().getStringExtra("uid");

            // New clocks start with a 0 h 10 min lead, matching the field defaults.
            hourPicker.setSelected(0);
            minutePicker.setSelected(10);
        }
    }

    private void setupPickers() {
        final List<String> hours = new ArrayList<String>();
        final List<String> minutes = new ArrayList<String>();

        for (int i = 0; i < 24; i++) {
            String hour;
            // Values are zero-padded, such as "07", so each list index equals its number and
            // Integer.valueOf parses the selection back, "07" becoming 7.
            if (i < 10) {
                hour = "0" + i;
            } else {
                hour = "" + i;
            }
            hours.add(hour);
        }
        for (int j = 0; j < 60; j++) {
            String minute;
            if (j < 10) {
                minute = "0" + j;
            } else {
                minute = "" + j;
            }
            minutes.add(minute);
        }

        hourPicker.setData(hours);
        hourPicker.setOnSelectListener(new DatePickerView.OnSelectListener() {

            @Override
            public void onSelect(String text) {

                selectedHour = text;
            }
        });

        minutePicker.setData(minutes);
        minutePicker.setOnSelectListener(new DatePickerView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                selectedMinute = text;
            }
        });
    }

    private void bindViews() {
        bar_left = (TextView) findViewById(R.id.bar_left);
        // Widens the back button's hit area by 80 px on every side.
        UiUrlUtils.expandTouchArea(bar_left, 80, 80, 80, 80);
        barTitleView = (TextView) findViewById(R.id.bar_title);
        barRightView = (TextView) findViewById(R.id.bar_right);
        openCheckBox = (CheckBox) findViewById(R.id.openCheckBox);
        hourPicker = (DatePickerView) findViewById(R.id.hour_pv);
        minutePicker = (DatePickerView) findViewById(R.id.minute_pv);
        bar_left.setOnClickListener(this);
        barRightView.setOnClickListener(this);
        openCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            Toast.makeText(ClockActivity.this,"同步功能暂未开通",Toast.LENGTH_SHORT).show();
                        } else {

                            Toast.makeText(ClockActivity.this,"同步功能暂未开通",Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.bar_right:

                if (openMode == 0 && clockData != null) {
                    // The reminder time is recomputed from the stored date (roomName) and start
                    // time (prepareId), in the same roles new mode writes them.
                    clockData.setLessonId( getRemindTime(clockData.getRoomName()+" "+clockData.getPrepareId(),Integer.valueOf(selectedHour)*60+Integer.valueOf(selectedMinute)) );
                    clockData.setLessonWeek(Integer.valueOf(selectedHour) * 60 + Integer.valueOf(selectedMinute));
                    // chapterName holds the time of the last save.
                    clockData.setChapterName(DateUtils.format(new Date()));
                    SyllabusDao.updateClock(clockData);
                    Toast.makeText(ClockActivity.this, "修改闹钟成功", Toast.LENGTH_SHORT).show();

                } else {
                    LessonDetail clockDetail = new LessonDetail();
                    clockDetail.setCourseName(userId);//用户id
                    clockDetail.setLessonIndex(1);//开关
                    // For example, a lesson starting at 08:00 with a 1 h 15 min lead gives 75
                    // minutes and a reminder of "06:45".
                    clockDetail.setLessonId(getRemindTime(lessonDate+" "+startTime,Integer.valueOf(selectedHour)*60+Integer.valueOf(selectedMinute)));  //提醒时间
                    clockDetail.setRoomName(lessonDate);//日期
                    clockDetail.setStartTime(roomName);//教室Name
                    clockDetail.setPrepareId(startTime);//上课时间
                    clockDetail.setLessonDate(courseName);//科目
                    clockDetail.setEndTime(teacherName);//老师
                    clockDetail.setChapterName(DateUtils.format(new Date()));//新建日期
                    clockDetail.setLessonWeek(Integer.valueOf(selectedHour) * 60 + Integer.valueOf(selectedMinute));//实际提早时间
                    // The int returned by saveClock becomes lessonNum, which ColockSystemService
                    // uses as the PendingIntent request code and the "id" extra.
                    int ret = SyllabusDao.saveClock(userId, clockDetail);
                    clockDetail.setLessonNum(ret);
                    Toast.makeText(ClockActivity.this, "添加闹钟成功", Toast.LENGTH_SHORT).show();
                }
                // 按最新的闹钟数据重新设置系统闹钟
                startService(new Intent(this, ColockSystemService.class));
                finish();
                break;
        }
    }

    //上课时间减去提前的分钟数，返回HH:mm格式的提醒时间
    public String getRemindTime(String dateStr,int minutes){
        // Parses "yyyy-MM-dd HH:mm", subtracts the lead and keeps only HH:mm, so 00:30 minus 45
        // minutes gives "23:45" from the day before. The largest lead, 1439 minutes, is 86,340,000
        // ms and still fits in an int.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
        Date date = null;
        try {
            date = new Date(sdf.parse(dateStr).getTime()-minutes*60*1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        dateStr = new SimpleDateFormat("HH:mm").format(date);

        return dateStr;
    }
}
