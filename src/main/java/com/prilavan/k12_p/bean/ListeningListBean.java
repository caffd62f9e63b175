/*
 * Top-level wrapper holding the ColumnsBean list; null until set and returned by reference.
 */
package com.prilavan.k12_p.bean;

import java.util.List;

public class ListeningListBean {
    private List<ColumnsBean> columns;

    public List<ColumnsBean> getColumns() {
        return columns;
    }

    public void setColumns(List<ColumnsBean> columns) {
        this.columns = columns;
    }
}
