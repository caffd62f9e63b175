/*
 * One column of a listening list: an int id, a title and the ValuesBean entries shown under it.
 * The list is returned by reference and is null until set.
 */
package com.prilavan.k12_p.bean;

import java.util.List;

/**
 * Ximalaya column with its albums.
 */
public class ColumnsBean {
    private int id;
    private String title;
    private List<ValuesBean> values;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ValuesBean> getValues() {
        return values;
    }

    public void setValues(List<ValuesBean> values) {
        this.values = values;
    }
}
