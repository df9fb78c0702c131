package com.obdera.yucaischoolphone.base.view.fragment;

/**
 * Makes BaseFragment subclasses supply a page title string.
 */
public abstract class BasePagerFragment extends BaseFragment {

    public abstract String getPageTitle();
}
