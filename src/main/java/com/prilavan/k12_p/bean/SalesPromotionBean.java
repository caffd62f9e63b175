package com.prilavan.k12_p.bean;

import java.io.Serializable;

// Element of SalesPromotionData; no member is read yet.
public class SalesPromotionBean implements Serializable {
}
