/*
 * Shows the user's sign-in history in a WebView inside a vertical LinearLayout built in code. When
 * the network is reachable it adds a loading strip and the WebView; otherwise it adds a
 * SignErrorView whose retry button clears the container and tries again. The WebView client opens
 * every link in place, cancels on SSL errors, and drives the loading animation from page start and
 * finish.
 */
package com.obdera.yucaischoolphone.sign.view;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.obdera.frame.tool.UrlUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.sign.config.SignUrlBuilder;

public class SignHistoryFragment extends Fragment {

    /**
     * Holds either the loading strip plus the WebView, or the error view, never both after a
     * retry.
     */
    private LinearLayout container;
    private ImageView loadingView;//正在加载背景
    private WebView webView;
    private SignErrorView errorView;

    //错误时重新加载
    private OnClickListener retryListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing first stops a second attempt from stacking below the old error view.
            container.removeAllViews();
            loadContent();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container must exist before loadContent adds children to it.
        createContainer();
        loadContent();
        return this.container;
    }

    private View createContainer() {
        container = new LinearLayout(getActivity());
        container.setOrientation(LinearLayout.VERTICAL);
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.setLayoutParams(rootParams);
        return container;
    }

    private void loadContent(){
        // Network state is checked only at load time; losing the connection later does not switch
        // to the error view.
        if(NetworkUtil.isNetworkAvailable(getActivity())){
            showWebView();
        }else{
            showErrorView();
        }
    }

    /**
     * 显示错误页面：重新加载
     */
    private void showErrorView() {
        errorView = new SignErrorView(getActivity());
        errorView.setMessage("加载失败，请连接网络重试！");
        errorView.setRetryListener(retryListener);
        errorView.getRetryButton().setText("重试");
        container.addView(errorView.getRootView());
    }

    /**
     * 显示签到记录页面
     */
    private void showWebView(){
        // A new loading view and WebView are created on each successful attempt. showLoading and
        // hideLoading rely on this field being set, which holds because only this client calls
        // them.
        loadingView = new ImageView(getActivity());
        LayoutParams loadingParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        loadingView.setLayoutParams(loadingParams);
        loadingView.setMinimumHeight(ScreenUtil.dip2px(4));
        loadingView.setMinimumWidth(ScreenUtil.dip2px(4));
        loadingView.setImageResource(R.drawable.web_loading_progress);


        webView = new WebView(getActivity());
        LayoutParams webViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webViewParams);
        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        // Caching is off, so each load fetches fresh history.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Starts from an empty document before the real URL is requested.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

        String url = UrlUtils.formatUrl(SignUrlBuilder.getUserSignHistoryUrl(getActivity()));
        webView.loadUrl(url);
        //覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
        webView.setWebViewClient(webViewClient);

        container.addView(loadingView);
        container.addView(webView);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same WebView; returning true tells WebView the navigation
            // is handled.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //加载时
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //加载完成
            hideLoading();
        }
    };

    public void showLoading(){
        loadingView.setVisibility(View.VISIBLE);
        // The cast requires web_loading_progress to be an AnimationDrawable; any other drawable
        // throws ClassCastException.
        final AnimationDrawable drawable = (AnimationDrawable) loadingView.getDrawable();
        // Posting defers start() until the view's queue runs, after it is attached.
        loadingView.post(new Runnable() {
            @Override
            public void run() {
                drawable.start();
            }
        });
    }

    public void hideLoading(){
        loadingView.setVisibility(View.GONE);

        final AnimationDrawable drawable = (AnimationDrawable) loadingView.getDrawable();
        // Stopping also needs the AnimationDrawable cast.
        drawable.stop();
    }
}
