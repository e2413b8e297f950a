package com.dalrira.jingpai.bean;

/**
 * A daily task of TaskMessage?act=listtask; it carries the same task fields as
 * MessageBeanForDialog.
 */
public class DailyTaskBeanForDialog extends MessageBeanForDialog {
}
