/*
 * Loads the board list, then pages answer-board entries 20 at a time under a board filter, and
 * also deletes single entries. Once the network check passes, onLoadSuccess fetches the boards; on
 * success it calls filterFaqs with an empty filter, which resets paging and loads the first page.
 * The shared offset drives paging: each successful page advances it, and at zero the response is
 * treated as the first page. All subscriptions go into one composite, which onLoadFailure clears.
 */
package com.obdera.yucaischoolphone.second.faq.faqboard;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.second.api.BaseBean;
import com.obdera.yucaischoolphone.second.faq.repository.FaqApi;
import com.obdera.yucaischoolphone.second.module.BoardListBean;
import com.obdera.yucaischoolphone.second.module.FaqListItemBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 答疑板PresenterImpl实现类
 */
class FaqBoardPresenterImpl implements FaqBoardContract.FaqBoardPresenter {
    private FaqBoardContract.FaqBoardView view;
    /**
     * Start of the next page to request; zero means the next successful response replaces the list
     * instead of appending.
     */
    private int offset = 0;
    private FaqApi api;
    private List<BoardListBean.BoardListData> boards;
    /**
     * Set only by filterFaqs and reused by every loadPage, so later pages keep the same board
     * filter.
     */
    private String filterId;
    private int filterType;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Only the latest page subscription is kept, so a filter change can cancel it.
     */
    private Disposable pageRequest;
    private Context context;

    FaqBoardPresenterImpl(FaqBoardContract.FaqBoardView view,
                          Context context) {
        this.view = view;
        this.context = context;
        api = new FaqApi();
    }

    @Override
    public void onLoadSuccess() {
        // Without a network only a message is shown, and the boards and first page are not loaded.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
        } else {
            loadBoards();
        }
    }

    @Override
    public void filterFaqs(String boardId, int boardType) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showError("无法联网，请检查手机网络连接。", true);
        } else {
            filterId = boardId;
            filterType = boardType;

            // 顺序不可变
            if (pageRequest != null) {
                // CompositeDisposable.remove also disposes the request. If it were not removed
                // before offset is reset, an older response could arrive with offset 0 and be
                // shown as the first page of the new filter.
                disposables.remove(pageRequest);
            }
            offset = 0;
            loadPage();
        }
    }

    @Override
    public void loadPage() {
        // The end index is offset+19, so each request covers 20 entries, e.g. offset 20 asks for
        // 20..39. The board type is sent as text.
        Disposable disposable = api.getFaqList(PageExtra.getUid(), offset, offset + 19, filterId, filterType+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FaqListItemBean>() {
                    @Override
                    public void accept (FaqListItemBean bean) throws Exception {
                        // Read when the response arrives, from the shared offset.
                        boolean isFirstPage = offset == 0;
                        if (bean.getCode() == 1) {
                            // Only a code of 1 advances paging, so after a failure the same page
                            // is requested again.
                            offset+= 20;
                            if (isFirstPage) {
                                view.showFirstPage(bean);
                            } else {
                                view.appendPage(bean);
                            }
                        } else {
                            showLoadError(false, isFirstPage);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept (Throwable e) throws Exception {
                        // The throwable itself is dropped; the view only gets the generic failure
                        // text.
                        showLoadError(false, offset == 0);
                    }
                });
        pageRequest = disposable;
        disposables.add(disposable);
    }

    @Override
    public void deleteFaq(final String faqId) {
        Disposable disposable = api.deleteFaq(faqId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept (BaseBean bean) throws Exception {
                        if (bean.getCode() == 1) {
                            // On success the deleted ID is passed in the message slot so the view
                            // can find that entry.
                            view.onDeleteResult(true, faqId);
                        } else {
                            view.onDeleteResult(false, bean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept (Throwable e) throws Exception {
                        // The throwable's message can be null.
                        view.onDeleteResult(false, e.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    private void loadBoards() {
        Disposable disposable = api.getBoardList(PageExtra.getUid(), PageExtra.getClassId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BoardListBean>() {
                    @Override
                    public void accept (BoardListBean bean) throws Exception {
                        // The board response code is compared as the text "1", while page
                        // responses use an int code.
                        if (bean.getCode().equals("1")) {
                            boards = bean.getBoardList();
                            // The first page loads with an empty board ID and type 0.
                            filterFaqs("", 0);
                        } else {
                            showLoadError(true, true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept (Throwable e) throws Exception {
                        showLoadError(true, true);
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void onLoadFailure() {
        // clear disposes every pending request but leaves the composite usable for later requests.
        disposables.clear();
    }

    @Override
    public List<BoardListBean.BoardListData> getBoardList() {
        // Null until the board list has loaded successfully.
        return boards;
    }

    private void showLoadError(boolean isBoardInit, boolean isFirstPage) {
        // Board loading failures go to showMessage, while page failures go to showError with the
        // first-page flag.
        if (isBoardInit) {
            view.showMessage("初始化答疑板失败");
        } else {
            view.showError("请求数据失败", isFirstPage);
        }
    }
}
