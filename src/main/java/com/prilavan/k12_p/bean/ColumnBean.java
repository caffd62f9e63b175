/*
 * Pairs a column name with an int image reference, each set and returned unchanged.
 */
package com.prilavan.k12_p.bean;

public class ColumnBean {
    private String columnName;
    /**
     * An int, so callers resolve it into an image themselves.
     */
    private int columnDrawable;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public int getColumnDrawable() {
        return columnDrawable;
    }

    public void setColumnDrawable(int columnDrawable) {
        this.columnDrawable = columnDrawable;
    }
}
