package com.prilavan.k12_p.bean;

import java.io.Serializable;

// Student of FaceSamplingInfoData; no member is read yet.
public class StudentFaceInfoBean implements Serializable {
}
