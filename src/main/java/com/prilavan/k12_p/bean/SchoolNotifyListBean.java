package com.prilavan.k12_p.bean;

import java.io.Serializable;

// Declared by the notice fragments; no member is read yet.
public class SchoolNotifyListBean implements Serializable {
}
