/*
 * A clickable text span that hands its stored URL to a LinkCallback when tapped, and draws the
 * link in the app's main green with no underline or shadow.
 */
package com.obdera.yucaischoolphone.permison.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.permison.callback.LinkCallback;

/**
 * 网址点击效果变化
 */
public class LinkClickSpan extends ClickableSpan {

    private String url;
    private Context context;
    private LinkCallback callback;

    public LinkClickSpan(Context context, String url, LinkCallback callback) {
        this.url = url;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        // With no callback a tap does nothing, because the span never opens the URL itself.
        if(callback != null){
            callback.onLinkClick(url);
        }

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Without a context, the default link colour and underline that super set are kept.
        if(null != context){
            ds.setColor(context.getResources().getColor(R.color.main_green));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }


}
