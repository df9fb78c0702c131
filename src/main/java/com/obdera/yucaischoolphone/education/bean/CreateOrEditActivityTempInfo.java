/*
 * A Lombok-annotated bean with three String fields: class name, description and class ID. Lombok
 * generates the getters, setters, toString, equals and hashCode.
 */
package com.obdera.yucaischoolphone.education.bean;

import java.util.logging.Logger;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 创建课外活动暂存的信息
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class CreateOrEditActivityTempInfo {

    private static final Logger log = Logger.getLogger(CreateOrEditActivityTempInfo.class.getName());

    //班级名称
    private String className;

    //描述
    private String describer;

    //班级编号
    private String classIDStr;
}
