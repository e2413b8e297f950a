/*
 * Reads a GET reply line by line; unlike HttpManager, errors are thrown to the caller, and the
 * connection is closed either way.
 */
package com.dalrira.jingpai.update;

import com.dalrira.jingpai.core.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkTool {

	// GET请求，返回内容
	public static String getContent(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(Constants.TIMEOUT_10);
		conn.setReadTimeout(Constants.TIMEOUT_10);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "UTF-8"), 8192);
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine drops line ends, so each line gets "\n": a reply "a\r\nb" comes back as
				// "a\nb\n".
				sb.append(line + "\n");
			}
			reader.close();
		} finally {
			conn.disconnect();
		}
		return sb.toString();
	}
}
