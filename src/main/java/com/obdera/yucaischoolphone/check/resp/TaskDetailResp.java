/*
 * Response adding a task detail object to code and msg.
 */
package com.obdera.yucaischoolphone.check.resp;

import com.obdera.yucaischoolphone.education.bean.TaskDetailObj;

public class TaskDetailResp extends BaseResp{


	public TaskDetailObj taskInfo;

}
