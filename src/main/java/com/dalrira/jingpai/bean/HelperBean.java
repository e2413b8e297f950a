/*
 * Holds a group of display strings plus one int, with public fields mirrored by getter/setter
 * pairs and no logic between them.
 */
package com.dalrira.jingpai.bean;

import java.io.Serializable;

public class HelperBean implements Serializable {
    /**
     * An explicit version of 1 stops deserialization of compatible older streams from failing on a
     * computed-version mismatch.
     */
    private static final long serialVersionUID = 1L;

    public String STitle;
    public String SText;
    public String SJieru;
    public String SFangqi;
    public String SChujiaNum;
    public String SPic;
    /**
     * Unlike the string fields, this one is a primitive int, so it reads 0 until set while the
     * others read null.
     */
    public int SToolPic;

    public String getSTitle() {
        return STitle;
    }

    public void setSTitle(String sTitle) {
        STitle = sTitle;
    }

    public String getSText() {
        return SText;
    }

    public void setSText(String sText) {
        SText = sText;
    }

    public String getSJieru() {
        return SJieru;
    }

    public void setSJieru(String sJieru) {
        SJieru = sJieru;
    }

    public String getSFangqi() {
        return SFangqi;
    }

    public void setSFangqi(String sFangqi) {
        SFangqi = sFangqi;
    }

    public String getSChujiaNum() {
        return SChujiaNum;
    }

    public void setSChujiaNum(String sChujiaNum) {
        SChujiaNum = sChujiaNum;
    }

    public String getSPic() {
        return SPic;
    }

    public void setSPic(String sPic) {
        SPic = sPic;
    }

    public int getSToolPic() {
        return SToolPic;
    }

    public void setSToolPic(int sToolPic) {
        SToolPic = sToolPic;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
