/*
 * Holds one message record with the same string fields as DayRewardsBean plus starttime. It is
 * serializable, every field is public and also has accessors, and nothing is validated or
 * converted.
 */
package com.dalrira.jingpai.bean;

import java.io.Serializable;

public class MessageAllDetailBean implements Serializable {
    /**
     * A fixed version of 1 lets compatible older serialized forms still deserialize, and any field
     * absent from the stream stays null.
     */
    private static final long serialVersionUID = 1L;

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
    /**
     * The start time is raw text. Sorting records by comparing it as a string matches time order
     * only if every value uses one zero-padded format.
     */
    public String starttime;

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    /**
     * getMclass/setMclass and getmClass/setmClass below all work on the same mclass field, so a
     * write through one pair is seen through the other.
     */
    public String getMclass() {
        return mclass;
    }

    public void setMclass(String mclass) {
        this.mclass = mclass;
    }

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
