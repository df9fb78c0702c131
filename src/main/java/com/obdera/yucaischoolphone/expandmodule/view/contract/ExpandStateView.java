/*
 * Marker contract that extends BaseView and adds no methods of its own.
 */
package com.obdera.yucaischoolphone.expandmodule.view.contract;

import com.obdera.yucaischoolphone.base.view.view.BaseView;

public interface ExpandStateView extends BaseView {

}
