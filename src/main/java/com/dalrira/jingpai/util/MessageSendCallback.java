/*
 * Lazily created singleton with two listener slots, a MessageSendInterface and a PaidianInterface,
 * each null until set. One component stores its implementation here, and another fetches it
 * through getInstance to call it back. Setting a slot replaces any earlier listener.
 */
package com.dalrira.jingpai.util;

public class MessageSendCallback {
    private PaidianInterface paidianInterface;

    private static MessageSendCallback INSTANCE;


    public PaidianInterface getPaidianInterface() {

        return paidianInterface;

    }

    public void setPaidianInterface(PaidianInterface paidianInterface) {

        this.paidianInterface = paidianInterface;

    }

    private MessageSendInterface sendInterface;

    private MessageSendCallback() {

    }

    public MessageSendInterface getSendInterface() {

        return sendInterface;

    }

    public void setSendInterface(MessageSendInterface sendInterface) {

        this.sendInterface = sendInterface;

    }


    public static MessageSendCallback getInstance() {

        if (INSTANCE == null) {

            INSTANCE = new MessageSendCallback();

        }

        return INSTANCE;

    }

    ;


    /**
     * Of the four callbacks only end returns a value, an int supplied by the implementer.
     */
    public interface MessageSendInterface {

        public void send();


        public int end();


        public void success();

        public void finalMessage();
    }

    public interface PaidianInterface {

        public void setPaidian(String comment, String json, String orderId);
    }
}
