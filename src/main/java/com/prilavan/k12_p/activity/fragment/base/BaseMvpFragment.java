/*
 * Abstract base that joins MvpFragment with the BaseFragmentView marker and adds no members.
 */
package com.prilavan.k12_p.activity.fragment.base;

import com.prilavan.k12_p.basemvp.MvpFragment;

public abstract class BaseMvpFragment<V extends BaseFragmentView,P> extends MvpFragment<V, P> implements BaseFragmentView {
}
