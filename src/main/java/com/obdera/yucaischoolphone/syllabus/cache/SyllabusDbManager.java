/*
 * Provides the one shared database manager for the syllabus cache, whose database is the writable
 * syllabus.db that SyllabusDbHelper opens with the application's context.
 */
package com.obdera.yucaischoolphone.syllabus.cache;

import com.obdera.simplelib.db.BaseDbManager;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

/***
 * 课程表数据的管理类 ，管理数据库的开启，关闭，增删查改
 */

public class SyllabusDbManager extends BaseDbManager {
    private static SyllabusDbManager instance;

    /**
     * 获取单例引用
     */
    public static SyllabusDbManager getInstance() {
        if (instance == null) {
            instance = new SyllabusDbManager();
        }
        return instance;
    }

    @Override
    public void initDatabase() {
        database = SyllabusDbHelper.getInstance(ModelApplication.context)
                .getWritableDatabase();
    }


}
