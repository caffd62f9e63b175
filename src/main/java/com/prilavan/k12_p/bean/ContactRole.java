/*
 * Serializable id and name pair for one selectable relation, each set and returned unchanged.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

/**
 * Relation (father, mother...) a parent can take.
 */
public class ContactRole implements Serializable {
    /**
     * A fixed version number, so serialized copies stay readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
