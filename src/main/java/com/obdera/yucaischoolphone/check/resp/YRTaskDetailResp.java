/*
 * Task detail response: four status strings (isStop, isDoWork, isCando, attendance) and a task
 * info object.
 */
package com.obdera.yucaischoolphone.check.resp;

import com.obdera.yucaischoolphone.education.bean.TaskInfoObj;

public class YRTaskDetailResp extends BaseResp{

    public String isStop;

    public String isDoWork;

    public String isCando;

    public String attendance;



    public TaskInfoObj taskInfo;



}
