/*
 * Names one photo in a publish request through a single name field.
 */
package com.prilavan.k12_p.bean.requestbean;

public class PhotoBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
