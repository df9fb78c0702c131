/*
 * Binds the activity's recyclerView field to the required R.id.recycler_view view and clears it on
 * unbind. A second unbind throws IllegalStateException, because target is already null.
 */
package com.obdera.yucaischoolphone.second.faq.faqdetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class FaqDetailNewAct_ViewBinding<T extends FaqDetailNewAct> implements Unbinder {
    protected T target;

    public FaqDetailNewAct_ViewBinding(T target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;

        this.target = null;
    }
}
