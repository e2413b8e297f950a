/*
 * Central compile-time settings, shared file paths, timeout values, message ids and auction status
 * texts, read as static fields by the rest of the app. Only JP_URL and Base_URL can be changed at
 * run time, so they are the only shared state here that can differ between reads.
 */
package com.dalrira.jingpai.core;

public final class Constants {

	/**
	 * These final booleans are compile-time constants, so other classes copy their values in when
	 * compiled; after changing one, rebuild everything that uses it, and branches guarded by a
	 * false value are dropped from the build.
	 */
	public static final boolean ISFORTEST = false;   //是否测试服务器地址//
	public static final boolean ISFORPJB = false;   //是否是PJB服务器地址//
	public static final boolean ISFOR360 = false;   //是否是360签名//
	/**
	 * Not final, so any class can reassign it at run time, and every reader sees the latest value.
	 */
	public static String JP_URL = "";
	public static String Base_URL = "JingPaiBase";

	/**
	 * DEVELOPER_MODE is a compile-time constant just like the flags above.
	 */
	public static class Config {
		public final static boolean DEVELOPER_MODE = false;
	}

	public static final String TAG = "System.out";

	// 连接的超时时间//
	public static final int TIMEOUT_10 = 10000;
	/**
	 * Each suffix equals the value divided by 1000, for example 15000 / 1000 = 15.
	 */
	public static final int TIMEOUT_15 = 15000;
	public static final int TIMEOUT_20 = 20000;

	public static final int TIMEOUT_3 = 3000;

	/**
	 * 1024 matches the size of one kibibyte.
	 */
	public static final int BYTE_SIZE_INT = 1024;

	public static final String IMAGES = "com.dalrira.jingpai.IMAGES";
	public static final String IMAGE_POSITION = "com.dalrira.jingpai.IMAGE_POSITION";

	/**
	 * Absolute paths under /sdcard; the folders must exist before files are written to them.
	 */
	public static final String USEIMGURL_OTHER = "/sdcard/30Buy/jingpai30/faceImage_other.jpg";

	public static final String USEIMGURL = "/sdcard/30Buy/jingpai30/faceImage.jpg";
	//抄图相册//
	public static final String USEIMGDIR_1 = "/sdcard/30Buy/jingpai30/shin_pic/";
	public static final String USEIMGURL_1 = "/sdcard/30Buy/jingpai30/shin_pic/faceImage_1.jpg";
	public static final String USEIMGURL_2 = "/sdcard/30Buy/jingpai30/shin_pic/faceImage_2.jpg";
	public static final String USEIMGURL_3 = "/sdcard/30Buy/jingpai30/shin_pic/faceImage_3.jpg";
	public static final String USEIMGURL_4 = "/sdcard/30Buy/jingpai30/shin_pic/faceImage_4.jpg";
	public static final String USEIMGURL_5 = "/sdcard/30Buy/jingpai30/shin_pic/faceImage_5.jpg";
	public static final String USEIMGDIR = "/sdcard/30Buy/jingpai30/";

	// 截屏//
	public static final String SCREENSHOT = "/sdcard/30Buy/jingpai30/shootpic.png";
	//-----------消息id标识-----------------//
	public static final int MESSAGE_FLG = 0;  //消息标识//
	/**
	 * 50 stays clear of the 0 to 5 range used by the other ids here.
	 */
	public static final int MESSAGE_UNREAD = 50;  //消息未读//
	public static final int MY_LIKE_FLG = 1;  //米有获得宝//
	public static final int VIP_CHONGZHI_FLG = 2;  //充值有奖//
	/**
	 * Shares the value 2 with VIP_CHONGZHI_FLG, so code that switches on the value cannot tell the
	 * two apart.
	 */
	public static final int YOU_JIANG_LI_ = 2;
	public static final int GETSHOP_FLG = 3;  //拍到宝贝//
	public static final int HELPER_FLG = 4;  //帮助中心//
	public static final int SUGGEST_FLG = 5;  //advice//
	//-----------消息id标识-----------------//
	//-----------拍卖状态-----------------//
	public static final String NEW_SHOP = "您拍到新宝贝";//新宝贝//
		/**
		 * The status texts are compared and shown as whole strings, so the '&' inside some of them
		 * is part of the text.
		 */
		public static final String DEAL_EXPIRED = "交易过期";//过期//
	public static final String NO_PAY = "商品未付款";//未付款//
	public static final String WATCH_WULIU = "查看物流&确认收货";//查看物流//
	public static final String CONSURE_ADDRESS = "确认收货地址";//确认收货地址//
	public static final String OK = "交易完成";//交易完成//
	public static final String WAIT_SHOP = "等待发货&分享喜悦";//等待发货//
	public static final String SHIN_PIC = "晒图";//晒图//
	public static final String SHIN_PIC_SHARE = "晒图分享";//晒图分享//
    public static final String SHIN_PIC_WAIT = "晒图审核";//晒图等待//
	public static final String SHIN_PIC_SHARE_OK = "交易完成&分享晒图";//交易完成-分享晒图//
	
	//-----------拍卖状态-----------------//
	public static final int REQUEST_CODE = 10;
	/**
	 * REQUEST_CODE 10 and RESULT_CODE 11 are distinct, so a handler that receives a result can
	 * check both.
	 */
	public static final int RESULT_CODE = 11;

	//首页刷新//
	public static final int UPDATE_PRODUCT_NULL = 1;
	/**
	 * Refresh codes for the home page, 1 and 123, are distinct values.
	 */
	public static final int UPDATE_PRODUCT_ = 123;
	//佣金赚钱始终隐藏//
	public static final boolean yongjin_view = false;


}
