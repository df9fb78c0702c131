/*
 * Loads the live course list into a list the caller keeps. loadCourseList shows a loading state
 * and asks the model from createModel to fetch the URL. It parses the JSON body with fastjson,
 * then either appends the courses and shows the whole list or shows a message. Non-refresh loads
 * accumulate pages in dataList, while a refresh (isDrag) replaces them.
 */
package com.obdera.yucaischoolphone.liveplayermodule.presenter.impl;

import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.liveplayermodule.bean.LivePlayerListInfo;
import com.obdera.yucaischoolphone.liveplayermodule.model.LivePlayerListModel;
import com.obdera.yucaischoolphone.liveplayermodule.model.impl.LivePlayerListModelImpl;
import com.obdera.yucaischoolphone.liveplayermodule.view.contract.LivePlayerListView;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import com.alibaba.fastjson.JSON;
import io.reactivex.disposables.CompositeDisposable;
import okhttp3.ResponseBody;

public class LivePlayerListPresenter extends BasePresenter{
    @Override
    protected BaseModel createModel() {
        return createListModel();
    }

    /**
     * The casts assume the inherited view implements LivePlayerListView and the inherited model is
     * the LivePlayerListModel built by createListModel.
     */
    public <E> void loadCourseList(CheckRequest checkRequest, CompositeDisposable lifecycleProvider, final List<E> dataList, String urlInfo, final boolean isDrag) {
        ((LivePlayerListView)view).showLoading();
        ((LivePlayerListModel)model).requestCourseList(checkRequest, lifecycleProvider, urlInfo, new LivePlayerListModel.ListCallback() {
            @Override
            public void onSuccess(ResponseBody response) throws IOException {
                ((LivePlayerListView)view).hideLoading();
                LivePlayerListInfo listInfo = JSON.parseObject(response.string(), LivePlayerListInfo.class);
                // A code of 1 marks success. Any other code shows the server error message and
                // leaves dataList unchanged.
                if(1==listInfo.getCode()){
                    if(isDrag){
                        ((LivePlayerListView)view).clearPage();
                        dataList.clear();
                    }
                    if (null != listInfo.getCwList() && 0 < listInfo.getCwList().size()) {
                        // For example, with 10 items held, a load-more returning 10 gives 20. A
                        // refresh returning 10 leaves exactly those 10, since the list was cleared
                        // first.
                        dataList.addAll((Collection<? extends E>) listInfo.getCwList());
                    } else {
                        ((LivePlayerListView)view).showMessage("没有更多数据");
                    }
                    ((LivePlayerListView)view).showList(dataList);
                }else{
                    if(isDrag){
                        ((LivePlayerListView)view).clearPage();
                    }
                    ((LivePlayerListView)view).showMessage("服务器错误，请稍后重试或刷新页面！");
                }
            }

            @Override
            public void onError(Throwable error) {
                ((LivePlayerListView)view).hideLoading();
                if(isDrag){
                    ((LivePlayerListView)view).clearPage();
                }
                ((LivePlayerListView)view).showMessage("服务器错误，请稍后重试或刷新页面！");
            }
        });
    }

    /**
     * Subclasses can override this to supply another model implementation.
     */
    protected LivePlayerListModel createListModel() {
        return new LivePlayerListModelImpl();
    }
}
