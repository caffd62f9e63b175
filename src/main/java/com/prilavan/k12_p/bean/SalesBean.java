package com.prilavan.k12_p.bean;

import java.io.Serializable;

// Sales info of SalesPromotionData; no member is read yet.
public class SalesBean implements Serializable {
}
