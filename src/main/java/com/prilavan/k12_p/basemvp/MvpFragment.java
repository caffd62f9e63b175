package com.prilavan.k12_p.basemvp;

import android.support.v4.app.Fragment;

/**
 * MVP模式的Fragment基类, V为视图, P为Presenter
 */
public abstract class MvpFragment<V extends MvpView, P> extends Fragment {
}
