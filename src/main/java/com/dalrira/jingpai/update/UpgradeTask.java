/*
 * Downloads a file from a URL into a temporary file on whatever thread runs it, and reports
 * through a Handler supplied by the caller. Each chunk read posts what=1 with the percentage as
 * the "msg" string. An I/O failure posts what=100 with an error text. A finished, uncancelled
 * download posts two what=100 messages: first a status text, then the temp file path under
 * "filename". callback sets a volatile flag that ends the read loop and suppresses the completion
 * messages. uriPath must be set through the constructor or setUriPath before run.
 */
package com.dalrira.jingpai.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class UpgradeTask implements ExRunnable {
    
	 private URL myURL;
	    //将要下载的文件的大小
	    private Integer fileTotalSize;
	    //此次下载得到的文件大小
	    private Integer downLoadFileSize;
	    private File myTempFile;    
	    private Message msg;
	    private Handler handler;
	    private Bundle data;
	    //标示是否停止下载
	    private volatile Boolean cancel = false;
	    //下载百分比
	    private Integer downbl;
	    private String uriPath;
	    
	    private String currentFilePath = "";
	    private String currentTempFilePath = "";
	    
	    private String fileEx = "";
		private String fileNa = "";
	public UpgradeTask(Handler handler){
	    this.handler = handler;
	}
	public UpgradeTask(Handler handler,String tuirPath){
	    this.handler = handler;
	    this.uriPath=tuirPath;
	    System.out.println("UpgradeTask( Handler handler, String tuirPath)");
	}
	public void setUriPath(String uriPath) {
		this.uriPath = uriPath;
	}

	@Override
	public void run() {
	    try {
		//下载百分比为0
		downbl = 0;
		
		String strURL = uriPath;
		
		fileEx = strURL.substring(strURL.lastIndexOf(".") + 1,strURL.length()).toLowerCase();
		fileNa = strURL.substring(strURL.lastIndexOf("/") + 1,strURL.lastIndexOf("."));		
		// 构造URL
		myURL = new URL(uriPath);
		// 打开连接
		URLConnection conn = myURL.openConnection();
		
		// 连接
		conn.connect();
		
		fileTotalSize = conn.getContentLength();
		InputStream is = conn.getInputStream();
		// 输入流
		if (is != null) {
		  try {
		      currentFilePath = getFileName(uriPath);
			  System.out.println("文件名称:" + currentFilePath);  
			  // File.createTempFile rejects prefixes shorter than three characters, so a short
			  // name like "jp" is padded to "jp___".
			  myTempFile = File.createTempFile(fileNa.length() < 3 ? fileNa + "___" : fileNa, "."+fileEx);
			  if (!myTempFile.exists()) {
				  myTempFile.createNewFile();
			  }
			  currentTempFilePath = myTempFile.getAbsolutePath();
			  // 输出流,存到本地	
				FileOutputStream fos = new FileOutputStream(myTempFile);
				try {
				// 下载的文件为零,因为刚开始
				downLoadFileSize = 0;
				// 每次读取的数据
				byte[] buf = new byte[1024];
				int numread = -1;				
					// 读数据
				while ((numread = is.read(buf)) > 0&&!cancel){
					fos.write(buf, 0, numread);
					downLoadFileSize += numread;
					// 百分比
					if (fileTotalSize > 0) {
						// Integer percent, for example 512,000 of 2,048,000 bytes gives 25; when
						// the server sends no length, it stays 0.
						downbl = downLoadFileSize * 100 / fileTotalSize;
					}
					
					Log.i("qq","下载:" + downbl.toString()+"-"+fileTotalSize.toString());
					// 下载进度
					msg = handler.obtainMessage();
					// 处理进度
					msg.what = 1;
					data = new Bundle();
					data.putString("msg", downbl.toString());
					msg.setData(data);						
					handler.sendMessage(msg);
				}
				fos.flush();
				} finally {
				if(fos != null){
					fos.close();					
				}   
				}
		  } finally {
			  is.close();
		  }
		}
	    } catch (MalformedURLException e) {
		e.printStackTrace();
		// A malformed URL ends the task with no message to the handler.
		return;
	    } catch (IOException e) {
		msg = handler.obtainMessage();
		msg.what = 100;
		data = new Bundle();
		data.putString("msg", "网络故障");
		msg.setData(data);
		//回调
		handler.sendMessage(msg);
		return;
	    }
	    // A cancelled download falls through here without posting anything, so the handler never
	    // receives the file path.
	    if (!cancel) {//如果没有取消
	       
		//download ok
		msg = new Message();;
		msg.what = 100;
		data = new Bundle();
		data.putString("msg", "下载完成,准备安装");
		msg.setData(data);
		handler.sendMessage(msg);
			
		
		msg = new Message();;
		msg.what = 100;
		data = new Bundle();
		// Sent as its own message so the receiver can tell it from the status text by the
		// "filename" key.
		data.putString("filename",currentTempFilePath);
		msg.setData(data);
		handler.sendMessage(msg);
	    }

	}
	//获取文件名称
	private String getFileName(String strURL){	
		String fileName = "";
		String fileEx = strURL.substring(strURL.lastIndexOf(".") + 1,strURL.length()).toLowerCase();
		String fileNa = strURL.substring(strURL.lastIndexOf("/") + 1,strURL.lastIndexOf("."));
		fileName = fileNa+"."+fileEx;
		return  fileName;
	}
	@Override
	public void callback() {
		cancel = true;
		System.out.println("-- in UpgradeTask--");		
	}

}
