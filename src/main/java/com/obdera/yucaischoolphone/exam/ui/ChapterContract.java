package com.obdera.yucaischoolphone.exam.ui;

import com.obdera.yucaischoolphone.exam.entity.ChapterObj;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

import java.util.List;

/**
 * The view gets chapters through showChapters and a message string through showMessage.
 */
class ChapterContract {

    interface ChapterPresenter extends LoadCallback {
        void loadChapters();
    }

    interface ChapterView {
        void showChapters(List<ChapterObj> mDatas);

        void showMessage(String message);

    }
}
