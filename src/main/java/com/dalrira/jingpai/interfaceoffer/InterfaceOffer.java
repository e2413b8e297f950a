/*
 * Gathers callback interfaces in one place and shares two listener slots through a lazily created
 * singleton. Whoever calls a setter fills the slot, and any later caller of the getter reads it
 * back, so both sides must use getInstance. Slots start null and each setter replaces the previous
 * listener.
 */
package com.dalrira.jingpai.interfaceoffer;

import com.dalrira.jingpai.bean.NoticeBean;

import java.util.List;

/**
 * 该类提供所用到所有的回调，将回调分离，避免回调泛滥
 */
public class InterfaceOffer {

	private InterfaceOffer() {
	}

	/**
	 * The holder class is loaded on the first getInstance call, so the one instance is created
	 * then, once, without explicit locking.
	 */
	private static class SingletonHolder {
		private static final InterfaceOffer INSTANCE = new InterfaceOffer();
	}

	public static InterfaceOffer getInstance() {
		return SingletonHolder.INSTANCE;
	}

	// 底栏Fragment的切换回调
	public interface OnFragmentChangeListener {
		void onChange(int position);
	}

	// MessageFragment消息获取的回调
	public interface onNoticeListener {
		public void noticeReceiver(List<NoticeBean> data);
	}

	/**
	 * Holds at most one listener; null until setNoticeListener is called.
	 */
	private onNoticeListener noticeListener;

	public onNoticeListener getNoticeListener() {
		return noticeListener;
	}

	public void setNoticeListener(onNoticeListener noticeListener) {
		this.noticeListener = noticeListener;
	}

	public interface OneAlertDialogInterface {
		void positiveButton();
	}

	public interface TwoAlertDialogInterface {

		void negitiveButton();

		void positiveButton();
	}

	public interface OnListenerForBail {
		void isNoProduct();
	}

	/**
	 * Same single-slot rule as noticeListener: a later set replaces the earlier listener.
	 */
	private OnListenerForBail listenerForBail;

	public OnListenerForBail getListenerForBail() {
		return listenerForBail;
	}

	public void setListenerForBail(OnListenerForBail listenerForBail) {
		this.listenerForBail = listenerForBail;
	}
}
