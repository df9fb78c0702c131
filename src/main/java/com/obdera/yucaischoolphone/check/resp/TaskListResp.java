/*
 * Response adding a list of tasks to code and msg.
 */
package com.obdera.yucaischoolphone.check.resp;

import com.obdera.yucaischoolphone.education.bean.TaskListObj;

import java.util.List;

public class TaskListResp extends BaseResp{


    public List<TaskListObj> taskList;
}
