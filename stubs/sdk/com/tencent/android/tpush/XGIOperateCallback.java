package com.tencent.android.tpush;

/**
 * Stand-in for the XG push library's XGIOperateCallback: told whether a push operation
 * (here, registering the device) succeeded.
 */
public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
