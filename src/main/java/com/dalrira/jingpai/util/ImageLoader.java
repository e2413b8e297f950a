package com.dalrira.jingpai.util;

/**
 * 列表图片加载器。列表页只创建它，图片由FinalBitmap显示。
 */
public class ImageLoader {

	public ImageLoader() {
	}
}
