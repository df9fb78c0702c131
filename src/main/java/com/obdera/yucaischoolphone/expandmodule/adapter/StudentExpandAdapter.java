/*
 * Renders each datum of the flattened chapter list as one row: BaseQuickAdapter calls convert for
 * each item, and convert hands off to bindDatum to fill in the name and a 1-based index label.
 */
package com.obdera.yucaischoolphone.expandmodule.adapter;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.expandmodule.bean.ExpandInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 拓展/资料
 */
public class StudentExpandAdapter extends BaseQuickAdapter<ExpandInfo.ChapterListBean.DatumListBean, BaseViewHolder> {
    public StudentExpandAdapter(int layoutResId, List<ExpandInfo.ChapterListBean.DatumListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ExpandInfo.ChapterListBean.DatumListBean data) {
        bindDatum(viewHolder, data);
    }

    /**
     * Subclasses can override this hook. The index is the holder's layout position plus one,
     * computed as an int before the string is joined, so row 0 shows "1、" and row 4 shows "5、".
     */
    protected void bindDatum(BaseViewHolder bundle, ExpandInfo.ChapterListBean.DatumListBean data) {
        bundle.setText(R.id.tv_txt_show, data.getDatumName());
        bundle.setText(R.id.tv_index, bundle.getLayoutPosition() + 1 + "、");
    }
}
