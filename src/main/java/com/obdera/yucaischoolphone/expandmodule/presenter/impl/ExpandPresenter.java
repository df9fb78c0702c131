/*
 * Drives the extension list screen: it shows loading, asks the ExpandApi model for chapters,
 * parses the body with fastjson and sends the flattened datum entries back to the ExpandView. The
 * list object the activity passes in is cleared, filled and handed to showItems in place, so the
 * activity and its adapter share it.
 */
package com.obdera.yucaischoolphone.expandmodule.presenter.impl;

import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.expandmodule.bean.ExpandInfo;
import com.obdera.yucaischoolphone.expandmodule.net.ExpandApi;
import com.obdera.yucaischoolphone.expandmodule.net.impl.ExpandApiImpl;
import com.obdera.yucaischoolphone.expandmodule.view.contract.ExpandView;

import com.alibaba.fastjson.JSON;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.List;

public class ExpandPresenter extends BasePresenter {
	@Override
	protected BaseModel createModel() {
		return newApi();
	}

	/**
	 * With isRefresh true the list is cleared before appending, so two chapters with 3 and 2
	 * entries leave 5 items; with false the new entries go after the existing ones.
	 */
	public void loadChapters(CheckRequest service, final List<ExpandInfo.ChapterListBean.DatumListBean> datumList, String cwareID, String videoID, final boolean isRefresh) {
		((ExpandView) view).showLoading();
		((ExpandApi) model).loadChapters(service, cwareID, videoID, new ExpandApi.ExpandCallback() {
			@Override
			public void onSuccess(ResponseBody result) throws IOException {
				((ExpandView) view).hideLoading();
				//解析数据
				ExpandInfo info = JSON.parseObject(result.string(), ExpandInfo.class);
				if (1 == info.getCode()) {
					if (isRefresh) {
						((ExpandView) view).stopRefresh();
						datumList.clear();
					}
					// If a chapter's datum list is null, addAll throws, and that exception reaches
					// onError through ExpandApiImpl's subscriber.
					if (null != info.getChapterList() && info.getChapterList().size() > 0) {
						for (int i = 0; i < info.getChapterList().size(); i++) {
							datumList.addAll(info.getChapterList().get(i).getDatumList());
						}
					} else {
						((ExpandView) view).showMessage("没有更多数据");
					}
					((ExpandView) view).showItems(datumList);
				} else {
					if (isRefresh) {
						((ExpandView) view).stopRefresh();
					}
					((ExpandView) view).showMessage("服务器错误，请稍后重试或刷新页面！");
				}
			}

			@Override
			public void onError(Throwable e) {
				((ExpandView) view).hideLoading();
				if (isRefresh) {
					((ExpandView) view).stopRefresh();
				}
				((ExpandView) view).showMessage("服务器错误，请稍后重试或刷新页面！");
			}
		});
	}

	/**
	 * Factory hook behind createModel, so a subclass can return another ExpandApi.
	 */
	protected ExpandApi newApi() {
		return new ExpandApiImpl();
	}
}
