/*
 * Binds draggable attendance rows. Each row shows a student's name, class and an attendance label
 * chosen from status codes 1 to 5, and the label is always a child click target. When the entry
 * has a leave ID, an extra button shows the state of the leave request, and only a pending request
 * makes it clickable; without a leave ID the button is hidden. The button's original background
 * and text colors are cached in a view tag so that a reused row can return to them.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.SignAndLeaveInfo;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 功    能：签到请假列表 adapter
 */
public class SignAndLeaveAdapter extends BaseItemDraggableAdapter {

    public SignAndLeaveAdapter(List data) {
        super(R.layout.item_sign_and_leave_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindAttendance(helper, (SignAndLeaveInfo.AttendanceListInfo) item);
    }

    /**
     * 绑定 考勤数据
     */
    protected void bindAttendance(BaseViewHolder helper, SignAndLeaveInfo.AttendanceListInfo item) {
        helper.setText(R.id.tv_sign_name, item.getFullname());//学生姓名
        helper.setText(R.id.tv_sign_class, item.getClassName());//班级名字

        //根据考勤状态显示文字
        if (1 == item.getAttStatus()) {
            helper.setText(R.id.tv_sign_status, "正常签到");
        } else if (2 == item.getAttStatus()) {
            helper.setText(R.id.tv_sign_status, "事假");
        } else if (3 == item.getAttStatus()) {
            helper.setText(R.id.tv_sign_status, "病假");
        } else if (4 == item.getAttStatus()) {
            helper.setText(R.id.tv_sign_status, "迟到 ");
        } else if (5 == item.getAttStatus()) {
            helper.setText(R.id.tv_sign_status, "缺勤 ");
        }
        // Registered for every row whatever the status, so the label is clickable even when there
        // is no leave request.
        helper.addOnClickListener(R.id.tv_sign_status);
        //有LeaveID 表示请假 否则无请假单
        if (StringUtils.isNotEmpty(item.getLeaveID())) {
            helper.setVisible(R.id.tv_sign_agree, true);
            // Only a pending request ("0") gets a click listener. "1" and "2" only change the
            // colors and text. The "0" branch restores the colors the view had when first bound.
            TextView agree = helper.getView(R.id.tv_sign_agree);
            // The cache is filled only on the first bind of this view, before "1" or "2" can
            // override the colors, so it keeps the layout's own look.
            if (agree.getTag(R.id.tv_sign_agree) == null) {
                agree.setTag(R.id.tv_sign_agree, new Object[]{agree.getBackground(), agree.getTextColors()});
            }
            if ("0".equals(item.getIsAllow())) {
                // A view reused from an approved or refused row would still be white with black
                // text; restoring the cached drawable and color list undoes that.
                Object[] defaults = (Object[]) agree.getTag(R.id.tv_sign_agree);
                agree.setBackgroundDrawable((Drawable) defaults[0]);
                agree.setTextColor((ColorStateList) defaults[1]);
                helper.addOnClickListener(R.id.tv_sign_agree);
                helper.setText(R.id.tv_sign_agree, "批复");
            } else if ("1".equals(item.getIsAllow())) {
                // "1" and "2" set the same white background and black text and differ only in the
                // label; an isAllow value other than "0", "1" or "2" leaves the button as it was.
                helper.setBackgroundColor(R.id.tv_sign_agree, Color.parseColor("#FFFFFF"));
                helper.setTextColor(R.id.tv_sign_agree, Color.parseColor("#000000"));
                helper.setText(R.id.tv_sign_agree, "已同意");
            } else if ("2".equals(item.getIsAllow())) {
                helper.setBackgroundColor(R.id.tv_sign_agree, Color.parseColor("#FFFFFF"));
                helper.setTextColor(R.id.tv_sign_agree, Color.parseColor("#000000"));
                helper.setText(R.id.tv_sign_agree, "未同意");
            }
        } else {
            // Hiding the button keeps its cached tag, so a later bind with a leave ID still uses
            // the colors captured first.
            helper.setVisible(R.id.tv_sign_agree, false);
        }
    }
}
