/*
 * Holds three message strings that are public and also have accessors. It is serializable with a
 * fixed version of 1, and no method checks or converts the values.
 */
package com.dalrira.jingpai.bean;

import java.io.Serializable;

public class NotifyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String Message_issue_id;
    /**
     * The position is text, so a caller using it as an index must parse it and handle null or
     * non-numeric values.
     */
    public String Message_position;
    public String Message_content;

    public String getMessage_issue_id() {
        return Message_issue_id;
    }

    public void setMessage_issue_id(String message_issue_id) {
        Message_issue_id = message_issue_id;
    }

    public String getMessage_position() {
        return Message_position;
    }

    public void setMessage_position(String message_position) {
        Message_position = message_position;
    }

    public String getMessage_content() {
        return Message_content;
    }

    public void setMessage_content(String message_content) {
        Message_content = message_content;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
