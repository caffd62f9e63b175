/*
 * Stores both ends of a period as unparsed strings. Nothing here checks their format or that the
 * start comes before the end.
 */
package com.prilavan.k12_p.bean.childwindow;

import java.io.Serializable;

// An open period: text from, value to.
public class LiveColumnData implements Serializable {
    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
