/*
 * Holds a status code, a message and a list of class name and ID pairs; isOk reports success only
 * when the code equals 1.
 */
package com.obdera.yucaischoolphone.education.bean;

import java.util.List;
import java.util.logging.Logger;

import lombok.Data;

@Data
public class StudentClassInfo {

    private static final Logger log = Logger.getLogger(StudentClassInfo.class.getName());

    private String msg;
    private int code;
    /**
     * Each entry pairs a class name with its ID; the list stays null until it is set.
     */
    private List<ClassListInfo> classList;


    @Data
    public static class ClassListInfo {

        private static final Logger log = Logger.getLogger(ClassListInfo.class.getName());

        private String className;
        private String classID;
    }

    public boolean isOk() {
        return 1 == code;
    }
}
