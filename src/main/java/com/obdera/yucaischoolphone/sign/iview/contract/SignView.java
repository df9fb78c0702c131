/*
 * View side of a sign-in page: a presenter calls these to show progress or messages and to end the
 * page on success, failure or cancel.
 */
package com.obdera.yucaischoolphone.sign.iview.contract;

import com.obdera.yucaischoolphone.base.view.view.BaseView;

/**
 * 数字签到、手势签到页面
 */
public interface SignView extends BaseView {

    void showToast(String error);

    void showLoading();

    void hideLoading();

    /** 校验通过，提交签到 */
    void submitSign();

    /** 签到成功：缓存签到信息并关闭 */
    void saveSignCacheAndClose();

    /** 签到失败：关闭 */
    void closeOnError();

    /** 校验失败：取消签到并关闭 */
    void closeOnCancel();

    /** 签到结束：清除与当前页面相关的签到缓存 */
    void clearSignCacheIfMatch();
}
