/*
 * A selectable course entry with an ID, a title, a source and a selection flag. Lombok generates
 * its accessors, toString, equals and hashCode.
 */
package com.obdera.yucaischoolphone.education.bean;

import java.util.logging.Logger;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 选择课程使用的对象
 */

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class SelfCourseInfo {
    private static final Logger log = Logger.getLogger(SelfCourseInfo.class.getName());

    private String id;

    private String title;

    private String source;

    /**
     * Because the field is a primitive boolean whose name starts with "is", Lombok names the
     * accessors isSelect() and setSelect(...), not getIsSelect().
     */
    private boolean isSelect;
}
