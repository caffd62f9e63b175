package com.prilavan.k12_p.bean;

/**
 * Chat message of a push extra.
 */
public class ChatingBean {
}
