/*
 * Marker view interface that joins the fragment MVP layer to MvpView and adds no methods.
 */
package com.prilavan.k12_p.activity.fragment.base;

import com.prilavan.k12_p.basemvp.MvpView;

public interface BaseFragmentView extends MvpView {
}
