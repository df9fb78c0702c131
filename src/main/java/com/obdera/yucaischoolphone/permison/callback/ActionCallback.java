package com.obdera.yucaischoolphone.permison.callback;

/**
 * 权限授权情况回调
 */
public interface ActionCallback {
    /**
     * 权限申请失败
     */
    void onDenied();
    /**
     * 权限申请成功
     */
    void onGranted();
}
