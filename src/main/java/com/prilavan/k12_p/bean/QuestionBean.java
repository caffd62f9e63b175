package com.prilavan.k12_p.bean;

import java.io.Serializable;

// Question record of HealthHomeBean; no member is read yet.
public class QuestionBean implements Serializable {
}
