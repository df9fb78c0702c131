/*
 * Binds each datum of a chapter to a list row, showing its name and its 1-based position.
 */
package com.obdera.yucaischoolphone.pay.adapter;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.expandmodule.bean.ExpandInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MeOrderAdapter extends BaseQuickAdapter<ExpandInfo.ChapterListBean.DatumListBean, BaseViewHolder>{

    @Override
    protected void convert(BaseViewHolder helper, ExpandInfo.ChapterListBean.DatumListBean item) {
        bindDatum(helper, item);
    }

    /**
     * Called from convert for every row; a subclass can override it to bind more views.
     */
    protected void bindDatum(BaseViewHolder vh, ExpandInfo.ChapterListBean.DatumListBean bean){
        vh.setText(R.id.tv_txt_show, bean.getDatumName());
        // Position 0 gives 0 + 1 = 1 before string concatenation, so the row reads "1、".
        vh.setText(R.id.tv_index, vh.getLayoutPosition() + 1 + "、");
    }

    protected MeOrderAdapter() {
        super(0);
    }
}
