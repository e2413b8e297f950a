/*
 * Builds one HTTP exchange from a stored URL: submitRequest escapes the URL, picks the method from
 * params, writes any form body and reads the reply whole, while isConnnected is a separate static
 * network check.
 */
package com.dalrira.jingpai.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络请求：有参数时以表单 POST，没有参数（null 或空）时 GET。
 * 在子线程调用，返回服务器的内容；失败时返回 ""。
 */
public class HttpManager {

	private String url;
	private Context context;

	public HttpManager(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	public String submitRequest(List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			// 地址里的中文和空格按 UTF-8 转义
			StringBuilder ascii = new StringBuilder();
			// Only bytes outside ASCII (negative as Java bytes) and spaces are escaped; characters
			// such as ? & = already in the URL pass unchanged. The & 0xff mask turns a byte such
			// as -28 into 228, printed as E4.
			for (byte b : url.getBytes("UTF-8")) {
				if (b < 0 || b == ' ') {
					ascii.append(String.format("%%%02X", b & 0xff));
				} else {
					ascii.append((char) b);
				}
			}
			conn = (HttpURLConnection) new URL(ascii.toString()).openConnection();
			conn.setConnectTimeout(Constants.TIMEOUT_10);
			conn.setReadTimeout(Constants.TIMEOUT_15);
			conn.setUseCaches(false);
			if (params != null && params.size() > 0) {
				// 参数以 UTF-8 表单提交
				StringBuilder form = new StringBuilder();
				for (NameValuePair pair : params) {
					// The & goes before every pair but the first, so two pairs give a=1&b=2; a
					// null value still sends its name as "name=".
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
					form.append('=');
					if (pair.getValue() != null) {
						form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
					}
				}
				byte[] body = form.toString().getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				// The fixed length must be set before getOutputStream; it streams the body without
				// buffering and sets Content-Length.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			} else {
				conn.setRequestMethod("GET");
			}
			// Any status other than 200, other 2xx codes included, gives "" and the body is not
			// read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i(Constants.TAG, "请求失败 " + conn.getResponseCode() + " " + url);
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[Constants.BYTE_SIZE_INT];
			int len;
			while ((len = in.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			in.close();
			// Bytes are collected first and decoded once, so a multi-byte character split across
			// two reads stays whole.
			return new String(baos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			Log.i(Constants.TAG, "请求异常 " + url + " " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// 校验网络是否连接
	public static boolean isConnnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, which counts as not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
