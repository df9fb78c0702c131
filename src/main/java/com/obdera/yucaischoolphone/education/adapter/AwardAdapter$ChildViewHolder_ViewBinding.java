/*
 * Finds the five child-row views in the source view by id, casts them and stores them in the
 * holder's fields, then clears them again on unbind. A missing or wrongly typed view makes
 * Utils.findRequiredViewAsType fail with a message naming the field. unbind works only once for
 * each binding.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;

public class AwardAdapter$ChildViewHolder_ViewBinding<T extends AwardAdapter.ChildViewHolder> implements Unbinder {
    protected T target;

    /**
     * The holder is kept so that unbind can null the same fields later.
     */
    public AwardAdapter$ChildViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.portraitIconIv = Utils.findRequiredViewAsType(source, R.id.iv_portrait_icon, "field 'portraitIconIv'", CircleImageView.class);
        target.nameShowTv = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'nameShowTv'", TextView.class);
        target.classNameTv = Utils.findRequiredViewAsType(source, R.id.tv_student_class, "field 'classNameTv'", TextView.class);
        target.classLeaderTv = Utils.findRequiredViewAsType(source, R.id.tv_student_leader, "field 'classLeaderTv'", TextView.class);
        target.studentMoreIv = Utils.findRequiredViewAsType(source, R.id.iv_student_more, "field 'studentMoreIv'", ImageView.class);
    }


    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target was nulled the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.portraitIconIv = null;
        target.nameShowTv = null;
        target.classNameTv = null;
        target.classLeaderTv = null;
        target.studentMoreIv = null;

        this.target = null;
    }
}
