package com.obdera.yucaischoolphone.faq.parser;

/**
 * 解析数据基类
 */
public abstract class BaseParser<T> {

}
