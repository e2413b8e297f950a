/*
 * Declares a class with no fields or methods of its own.
 */
package com.dalrira.jingpai.bean;

public class PaidianCountBean {
}
