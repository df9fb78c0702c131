/*
 * Response carrying the chapter list for knowledge points.
 */
package com.obdera.yucaischoolphone.check.resp;

import com.obdera.yucaischoolphone.exam.entity.ChapterObj;

import java.util.List;

/**
 * 文件描述： 知识点各章节
 */
public class KnowPointResp extends BaseResp{

    public List<ChapterObj> chapterList;


    /**
     * Prints only the chapter list, not the inherited code and msg.
     */
    @Override
    public String toString() {
        return "KnowPointResp{" +
                "chapterList=" + chapterList +
                '}';
    }
}
