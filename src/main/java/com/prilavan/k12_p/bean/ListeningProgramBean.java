/*
 * One page of ValuesBean entries plus the total page count, so callers can tell whether another
 * page remains.
 */
package com.prilavan.k12_p.bean;

import java.util.List;

public class ListeningProgramBean {
    /**
     * Compare the requested page number with this to stop paging; the bean never checks it.
     */
    private int totalPage;
    private List<ValuesBean> values;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<ValuesBean> getValues() {
        return values;
    }

    public void setValues(List<ValuesBean> values) {
        this.values = values;
    }
}
