package com.dalrira.jingpai.util;

import android.util.Xml;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析银联返回的xml，标签名对应标签内容，例如 respCode -> 0000
 */
public class ParserXml {

	public Map<String, String> getLyCode(String xml) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		String tag = null;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				tag = parser.getName();
				break;
			case XmlPullParser.TEXT:
				if (tag != null) {
					map.put(tag, parser.getText().trim());
				}
				break;
			case XmlPullParser.END_TAG:
				tag = null;
				break;
			}
			eventType = parser.next();
		}
		return map;
	}
}
