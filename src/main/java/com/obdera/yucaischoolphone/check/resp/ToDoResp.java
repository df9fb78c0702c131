/*
 * Response adding the to-do list, stored under taskList, to code and msg.
 */
package com.obdera.yucaischoolphone.check.resp;

import com.obdera.yucaischoolphone.education.bean.ToDoObj;

import java.util.List;

public class ToDoResp extends BaseResp {

    public List<ToDoObj> taskList;
}
