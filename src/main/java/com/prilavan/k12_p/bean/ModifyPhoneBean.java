package com.prilavan.k12_p.bean;

import java.io.Serializable;

// Web page answer of the modify-phone page.
public class ModifyPhoneBean implements Serializable {
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
