package com.obdera.yucaischoolphone.second.module;

import com.obdera.yucaischoolphone.second.api.BaseBean;

import java.io.Serializable;

/**
 * Answer of getHwCopyClass: whether the homework may be copied to other classes.
 */
public class ClassListForCopyBean extends BaseBean implements Serializable {
}
