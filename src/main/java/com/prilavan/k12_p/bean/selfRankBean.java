package com.prilavan.k12_p.bean;

// The user's own clock-in rank: a rank row (firstOrSecond 1..3 = medal, num = days).
public class selfRankBean extends ClockRankBean {
}
