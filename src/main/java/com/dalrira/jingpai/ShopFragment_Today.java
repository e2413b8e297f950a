package com.dalrira.jingpai;

/**
 * Home page 0, today's auctions: ShopFragment_cys with its default flag 0, so the list asks for
 * day=0. Tomorrow and the day after use ShopFragment_cys.getInstance(1/2).
 */
public class ShopFragment_Today extends ShopFragment_cys {
}
