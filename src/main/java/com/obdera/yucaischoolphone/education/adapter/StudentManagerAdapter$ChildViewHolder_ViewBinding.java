/*
 * Binds the four views of a StudentManagerAdapter.ChildViewHolder from a row view and clears them
 * again, following ButterKnife's Unbinder contract. The constructor fills each holder field from
 * the source view by id. unbind nulls those fields and then the target, so a second unbind throws
 * IllegalStateException.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;

public class StudentManagerAdapter$ChildViewHolder_ViewBinding<T extends StudentManagerAdapter.ChildViewHolder>
        implements Unbinder {
    protected T target;

    public StudentManagerAdapter$ChildViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.portraitIconIv = Utils.findRequiredViewAsType(source, R.id.iv_portrait_icon, "field 'portraitIconIv'", CircleImageView
                .class);
        target.nameShowTv = Utils.findRequiredViewAsType(source, R.id.tv_name_show, "field 'nameShowTv'", TextView.class);
        target.classLeaderTv = Utils.findRequiredViewAsType(source, R.id.tv_class_leader, "field 'classLeaderTv'", TextView.class);
        target.classClassTv = Utils.findRequiredViewAsType(source, R.id.tv_class_class, "field 'classClassTv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran on this binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.portraitIconIv = null;
        target.nameShowTv = null;
        target.classLeaderTv = null;
        target.classClassTv = null;

        this.target = null;
    }
}
