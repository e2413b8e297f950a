/*
 * Declares PaiDianBean with no members; it has only what Object provides.
 */
package com.dalrira.jingpai.bean;

public class PaiDianBean {
}
