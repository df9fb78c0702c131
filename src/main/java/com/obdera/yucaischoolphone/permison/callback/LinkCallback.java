/*
 * Callback that receives the URL of a tapped link in formatted text.
 */
package com.obdera.yucaischoolphone.permison.callback;

/**
 * 权限隐私政策书里的超链接回调接口
 */
public interface LinkCallback {
    void onLinkClick(String link);
}
