package com.prilavan.k12_p.bean;

import java.io.Serializable;

// Child entry of RegisterStudentAndroidData.childrens; no member is read yet.
public class Unnecessary2 implements Serializable {
}
