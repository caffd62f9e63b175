package com.prilavan.k12_p.bean;

import java.io.Serializable;

/**
 * Attendance day of the health page list.
 */
public class AttentListBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
