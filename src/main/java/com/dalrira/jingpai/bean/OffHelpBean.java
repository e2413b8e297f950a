/*
 * Holds the list-level data for one issue: image, id, name, type, remainder, start time and two
 * prices, all as public strings with accessor pairs and no logic. It is serializable with a fixed
 * version number, so compatible field changes do not break reading of older streams.
 */
package com.dalrira.jingpai.bean;

import java.io.Serializable;

public class OffHelpBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String image;
    public String issue_id;
    public String product_name;
    public String issue_type;
    /**
     * The remainder is also text, and it is null until set.
     */
    public String remainder;
    public String start_datetime;
    /**
     * Prices are strings, and as text "9.5" compares greater than "10", so parse them to numbers
     * before ordering or doing arithmetic.
     */
    public String over_price;
    public String start_price;

    public String getRemainder() {
        return remainder;
    }

    public void setRemainder(String remainder) {
        this.remainder = remainder;
    }

    public String getIssue_type() {
        return issue_type;
    }

    public void setIssue_type(String issue_type) {
        this.issue_type = issue_type;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getIssue_id() {
        return issue_id;
    }

    public void setIssue_id(String issue_id) {
        this.issue_id = issue_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStart_price() {
        return start_price;
    }

    public void setStart_price(String start_price) {
        this.start_price = start_price;
    }

    public String getOver_price() {
        return over_price;
    }

    public void setOver_price(String over_price) {
        this.over_price = over_price;
    }

    public String getStart_datetime() {
        return start_datetime;
    }

    public void setStart_datetime(String start_datetime) {
        this.start_datetime = start_datetime;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
