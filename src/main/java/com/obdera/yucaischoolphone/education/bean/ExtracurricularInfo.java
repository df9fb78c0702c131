/*
 * A response bean for the activity list. It holds a message, a numeric status code and a list of
 * nested activity entries, each with an ID, a name and a class name. Lombok generates the
 * accessors and value methods, and isOk interprets the status code.
 */
package com.obdera.yucaischoolphone.education.bean;

import java.util.List;
import java.util.logging.Logger;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 查询活动列表的bean类
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class ExtracurricularInfo {
    private static final Logger log = Logger.getLogger(ExtracurricularInfo.class.getName());

    private String msg;

    private int code;

    private List<ActivitiesListInfo> activitiesList;

    @Setter
    @Getter
    @ToString
    @EqualsAndHashCode
    public static class ActivitiesListInfo {
        private static final Logger log = Logger.getLogger(ActivitiesListInfo.class.getName());

        private String activityID;

        private String activityName;

        //班级的名字
        private String className;
    }

    /**
     * Success means code is exactly 1. Any other value counts as failure, including the int
     * default 0 when code was never set.
     */
    public boolean isOk() {
        return 1 == code;
    }
}
