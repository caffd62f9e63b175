package com.prilavan.k12_p.basemvp;

/**
 * MVP中视图的标记接口
 */
public interface MvpView {
}
