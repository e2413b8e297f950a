/*
 * Holds two limit values as strings, with no checks, so callers must parse them and handle null or
 * non-numeric text.
 */
package com.dalrira.jingpai.bean;

import java.io.Serializable;

public class LimitMoneyBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both fields are public, so they can be assigned without going through the setters.
     */
    public String monthlimit;
    public String daylimit;

    public String getMonthlimit() {
        return monthlimit;
    }

    public void setMonthlimit(String monthlimit) {
        this.monthlimit = monthlimit;
    }

    public String getDaylimit() {
        return daylimit;
    }

    public void setDaylimit(String daylimit) {
        this.daylimit = daylimit;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
