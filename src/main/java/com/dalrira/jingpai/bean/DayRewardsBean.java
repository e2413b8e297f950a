/*
 * Holds one reward-related record as a set of mutable string fields. Each field can be reached
 * directly as a public field or through a getter/setter pair, and nothing validates or converts
 * values in between.
 */
package com.dalrira.jingpai.bean;

import java.io.Serializable;

public class DayRewardsBean implements Serializable {
    /**
     * With the version fixed at 1, Java serialization accepts streams written by an earlier
     * compatible shape of this class, and fields missing from the stream are left null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every value, ids and status included, is a String, so a numeric comparison needs the caller
     * to parse it and handle null or non-numeric text.
     */
    public String Title;
    public String Taskid;
    public String Type;
    public String Memo;
    public String Status;

    public String Logid;
    public String bonus;
    public String Rewardid;
    public String mclass;
    public String condition;
    public String Rmemo;

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getRmemo() {
        return Rmemo;
    }

    public void setRmemo(String rmemo) {
        Rmemo = rmemo;
    }

    /**
     * The accessors for mclass use the mClass spelling, and bean introspection takes the property
     * name from the accessor rather than from the field.
     */
    public String getmClass() {
        return mclass;
    }

    public void setmClass(String mclass) {
        this.mclass = mclass;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTaskid() {
        return Taskid;
    }

    public void setTaskid(String taskid) {
        Taskid = taskid;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getLogid() {
        return Logid;
    }

    public void setLogid(String logid) {
        Logid = logid;
    }

    public String getRewardid() {
        return Rewardid;
    }

    public void setRewardid(String rewardid) {
        Rewardid = rewardid;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
