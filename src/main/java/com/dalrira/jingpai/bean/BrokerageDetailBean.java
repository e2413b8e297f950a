package com.dalrira.jingpai.bean;

/** A 佣金 record row: the same fields as a 拍点 record row. */
public class BrokerageDetailBean extends PaiDianDetailBean {
}
