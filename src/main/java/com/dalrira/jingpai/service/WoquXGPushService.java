/*
 * Subclasses the push library's XGPushService without overriding anything, so it behaves
 * identically.
 */
package com.dalrira.jingpai.service;

import com.tencent.android.tpush.service.XGPushService;

public class WoquXGPushService extends XGPushService {
}
