/*
 * Connects MakeHomeworkAct's annotated fields and click methods to the views inside a given
 * layout, and undoes that on unbind. The constructor looks up each required view and stores it in
 * the activity's field. For clickable views it also keeps the view here, so unbind can remove its
 * listener later. The batch icon and the batch text both route to onChangeMakeType, and the
 * select-all label routes to setSelectAll.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.make;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.second.views.NumSelecterWithAddAndDeduct;

public class MakeHomeworkAct_ViewBinding<T extends MakeHomeworkAct> implements Unbinder {

    protected T target;
    private View selectAllView;
    private View batchIconView;
    private View batchTextView;

    /**
     * Each findRequired call throws if the id is not found under source, and the quoted text names
     * the field or method that needed it.
     */
    public MakeHomeworkAct_ViewBinding(final T target, View source) {
        this.target = target;

        target.hasSelectNum = Utils.findRequiredViewAsType(source, R.id.has_select_num, "field 'hasSelectNum'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.all_select_icon, "field 'allSelectIcon' and method 'setSelectAll'");
        target.allSelectIcon = Utils.castView(view, R.id.all_select_icon, "field 'allSelectIcon'", TextView.class);
        selectAllView = view;
        // DebouncingOnClickListener collapses rapid repeated taps into one, so a double tap does
        // not toggle twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.setSelectAll();
            }
        });
        target.chapterNameTv = Utils.findRequiredViewAsType(source, R.id.chapter_name, "field 'chapterNameTv'", TextView.class);
        target.homeworkNameEt = Utils.findRequiredViewAsType(source, R.id.homework_name_et, "field 'homeworkNameEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.batch_icon, "field 'batchIcon' and method 'onChangeMakeType'");
        target.batchIcon = Utils.castView(view, R.id.batch_icon, "field 'batchIcon'", ImageView.class);
        batchIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onChangeMakeType();
            }
        });
        target.allNum = Utils.findRequiredViewAsType(source, R.id.all_num, "field 'allNum'", NumSelecterWithAddAndDeduct.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // batch_tv has no field in the activity; only its view is kept here so its listener can be
        // cleared.
        view = Utils.findRequiredView(source, R.id.batch_tv, "method 'onChangeMakeType'");
        batchTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onChangeMakeType();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here, because the first one sets target to null at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.hasSelectNum = null;
        target.allSelectIcon = null;
        target.chapterNameTv = null;
        target.homeworkNameEt = null;
        target.batchIcon = null;
        target.allNum = null;
        target.recyclerView = null;

        // Removing the listeners stops the views from holding the anonymous listeners, each of
        // which references target.
        selectAllView.setOnClickListener(null);
        selectAllView = null;
        batchIconView.setOnClickListener(null);
        batchIconView = null;
        batchTextView.setOnClickListener(null);
        batchTextView = null;

        this.target = null;
    }
}
