/*
 * Holds a numeric code, a message and a list of Ibox entries, all public fields with no accessors.
 */
package com.obdera.yucaischoolphone.prepare.entity.gson;

import java.util.List;

public class IBoxContent {
    public int code;
    public String msg;

    public List<Ibox> iboxList;


    public class Ibox{
        public String TaskName; // 任务名
        public String TaskNo; // 任务编号
        public String OperatType; // 任务类型
        public String AttrType;

    }
}
