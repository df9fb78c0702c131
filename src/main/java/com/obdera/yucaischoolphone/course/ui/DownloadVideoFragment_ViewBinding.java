/*
 * Binds the fragment's view fields by looking each one up by id in the given root view and casting
 * it to the field's type; unbind clears them all. findRequiredViewAsType fails with the quoted
 * field description when an id is missing or has the wrong type.
 */
package com.obdera.yucaischoolphone.course.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.LoadErrLayout;

public class DownloadVideoFragment_ViewBinding<T extends DownloadVideoFragment> implements Unbinder {
  protected T target;

  public DownloadVideoFragment_ViewBinding(final T target, View view) {
    this.target = target;

    target.popMore = Utils.findRequiredViewAsType(view, R.id.image_more_pop, "field 'popMore'", ImageView.class);
    target.real_root = Utils.findRequiredViewAsType(view, R.id.real_root, "field 'real_root'", RelativeLayout.class);
    target.rela_btnlist = Utils.findRequiredViewAsType(view, R.id.rela_btnlist, "field 'rela_btnlist'", RelativeLayout.class);
    target.lv_btnlist = Utils.findRequiredViewAsType(view, R.id.lv_btnlist, "field 'lv_btnlist'", ListView.class);
    target.tvNameTeacher = Utils.findRequiredViewAsType(view, R.id.tv_name_teacher, "field 'tvNameTeacher'", TextView.class);
    target.tvStartStudy = Utils.findRequiredViewAsType(view, R.id.tv_start_study, "field 'tvStartStudy'", ImageView.class);
    target.download_vedio_listview = Utils.findRequiredViewAsType(view, R.id.videoListView, "field 'download_vedio_listview'", XListView.class);
    target.tvProgress = Utils.findRequiredViewAsType(view, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.errLayout = Utils.findRequiredViewAsType(view, R.id.load_err, "field 'errLayout'", LoadErrLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is released before the fields are nulled, so this binding no longer holds the
    // fragment.
    this.target = null;

    target.popMore = null;
    target.real_root = null;
    target.rela_btnlist = null;
    target.lv_btnlist = null;
    target.tvNameTeacher = null;
    target.tvStartStudy = null;
    target.download_vedio_listview = null;
    target.tvProgress = null;
    target.errLayout = null;
  }
}
