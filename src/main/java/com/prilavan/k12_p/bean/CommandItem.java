/*
 * Empty serializable type holding only a version id; it carries no data.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

public class CommandItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
