/*
 * Lists classes in a raw BaseQuickAdapter: each row shows the class name and a checkbox icon
 * chosen from the item's isSelect flag. Every data item is cast to
 * EducationClassListInfo.ClasstListInfo in convert, so the list passed in may hold only that type.
 * getClasses returns the same list object that was handed to the constructor.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.widget.ImageView;

import com.obdera.yucaischoolphone.R;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.education.bean.EducationClassListInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择班级的适配器
 */

public class ChooseClassAdapter extends BaseQuickAdapter {
    private List <EducationClassListInfo.ClasstListInfo> classes;

    /**
     * The same list goes to the superclass and into classes, so changes made through getClasses
     * change the rows shown.
     */
    public ChooseClassAdapter(int layoutResId, List classes) {
        super(layoutResId, classes);
        this.classes = classes;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindClass(helper, (EducationClassListInfo.ClasstListInfo) item);
    }

    protected void bindClass(BaseViewHolder helper, EducationClassListInfo.ClasstListInfo item) {
        helper.getAdapterPosition();
        helper.setText(R.id.tv_class_name, item.getClassName());
        //判断是否已经选择
        ImageView iv = (ImageView) helper.getView(R.id.iv_check_img);
        LogUtil.i("--->"+item.isSelect());
        if (item.isSelect()) {
            iv.setImageResource(R.drawable.list_btn_checkbox_unselected);
        } else {
            iv.setImageResource(R.drawable.list_btn_checkbox_selected);
        }
    }

    public List <EducationClassListInfo.ClasstListInfo> getClasses() {
        // Only when the constructor got null is an empty list created here, and the superclass
        // never sees that new list.
        if (classes == null) {
            classes = new ArrayList <>();
        }
        return classes;
    }
}
