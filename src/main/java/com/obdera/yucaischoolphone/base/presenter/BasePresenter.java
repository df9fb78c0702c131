/*
 * A generic base presenter bound to one view type and one model type. The constructor creates the
 * model through createModel. attachView stores the view both directly and in a WeakReference.
 * detachView clears and drops the weak reference and leaves the view field as it was.
 */
package com.obdera.yucaischoolphone.base.presenter;

import java.lang.ref.WeakReference;

import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.base.view.view.BaseView;

/**
 * @Description: Presenter基类
 */
public abstract class BasePresenter<V extends BaseView, M extends BaseModel> {

    protected M model;
    protected V view;
    protected WeakReference<V> viewRef;

    public BasePresenter() {
        // createModel runs inside the superclass constructor, before subclass field initializers,
        // so it must not read subclass fields.
        this.model = createModel();
    }

    /**
     * 绑定view，一般在初始化中调用该方法
     *
     * @param view
     */
    public void attachView(V view) {
        this.view = view;
        this.viewRef = new WeakReference<>(this.view);
    }

    /**
     * 取消view，一般在onDestroy
     */
    public void detachView() {
        // The null check lets detachView run again, or run before any attachView, without failing.
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * 创建Presenter所管理的Model
     *
     * @return
     */
    protected abstract M createModel();
}
