/*
 * Pairs the answer-board presenter with the view it drives. Through LoadCallback the presenter
 * also receives load success and failure, and the view gets the first page or appended pages,
 * errors, delete results and plain messages.
 */
package com.obdera.yucaischoolphone.second.faq.faqboard;

import com.obdera.yucaischoolphone.second.callback.LoadCallback;
import com.obdera.yucaischoolphone.second.module.BoardListBean;
import com.obdera.yucaischoolphone.second.module.FaqListItemBean;

import java.util.List;

/**
 * 答疑板的Presenter及View接口
 */
class FaqBoardContract {
    interface FaqBoardPresenter extends LoadCallback {
       void loadPage();

       void deleteFaq(String faqId);

       void filterFaqs(String boardId, int boardType);

       List<BoardListBean.BoardListData> getBoardList();
    }

    interface FaqBoardView {
        void showFirstPage(FaqListItemBean bean);

        void showError(String msg, boolean isInitError);

        void onDeleteResult(boolean isSuccess, String msg);

        void appendPage(FaqListItemBean bean);

        void showMessage(String msg);
    }
}
