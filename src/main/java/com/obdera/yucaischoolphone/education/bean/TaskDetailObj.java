package com.obdera.yucaischoolphone.education.bean;

import java.io.Serializable;

/**
 * A serializable holder of ten private fields describing one task: attendance, group, student and
 * teacher marking objects, work info, and the task's ID, theme, instructions, image URL and total
 * score as strings.
 */
public class TaskDetailObj implements Serializable {
    private AttanceInfoObj attanceInfo;
    private GroupMarkInfoObj groupMarkInfo;
    private StuMarkInfoObj stuMarkInfo;
    private String imgUrl;
    private String instructions;
    private String taskID;
    private String theme;
    private String totalScore;
    private TeaMarkInfoObj teaMarkInfo;
    private WorkInfoObj workInfo;
}
