package com.obdera.yucaischoolphone.base.model;

/**
 * @Description: Model基类
 */

public interface BaseModel {

}
