/*
 * Downloads one byte range of a URL into a shared local file, as one of several threads that each
 * own a separate [start, end] span. run sends an HTTP Range header and seeks the RandomAccessFile
 * to start. It then copies the stream in 100 KiB chunks, saving start+sum under the key
 * "thread"+threadId after every chunk so that a later run can resume. Another thread can stop it
 * with setFlag(false) or interrupt, and can read progress with getSum; both fields are volatile
 * for that access.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class MultiThread extends Thread{
	/* 	线程编号  */
	private int threadId;
	private Activity activity;
	/* 	开始位置  */
	private long start;
	/* 	结束位置 */
	private long end;
	/* 	当前线程已下载的字节数  */
	private volatile long sum=0;
	/* 	下载路径  */
	private String urlPath;
	/* 	下载位置  */
	private String filePath;
	/* 	当前线程是否继续下载  */
	private volatile boolean flag =true;
	
	//  下载的起始位置，结束位置
	public MultiThread(Activity activity, int threadId, long startPos, long endPos, String urlPath, String filePath) {
		this.start = startPos;
		this.end = endPos;
		this.urlPath = urlPath;
		this.filePath = filePath;
		this.threadId = threadId;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		InputStream inStream = null;
		RandomAccessFile threadFile = null;
		if (start > end) {
			// the range was finished before: a reversed Range would make a server send the whole file
			return;
		}
		try {
			URL url = new URL(urlPath);
			URLConnection urlConnection = url.openConnection();
			urlConnection.setAllowUserInteraction(true);
			// HTTP ranges include both ends, so start=0 and end=999 ask for 1000 bytes.
			urlConnection.setRequestProperty("Range", "bytes=" + start + "-" + end);
			// 获取到下载流
			inStream = urlConnection.getInputStream();
			byte[] buffer = new byte[100 * 1024];
			int count = 0;
			threadFile = new RandomAccessFile(new File(filePath), "rw");
			//文件指针移动到起始位置
			threadFile.seek(start);

			count = inStream.read(buffer);
			// 一直读取流中数据
			while (flag
					&& count != -1 && !isInterrupted()) {
				// Example: with start=5000, reads of 102400 and then 300 bytes give sum=102700, so
				// the saved position is 107700, the first byte not yet written.
				sum += count;
				threadFile.write(buffer,0,count);
				//保存当前下载到的位置，key 为 "thread"+threadId
				SharedPreferenceUtil.savePreference(activity,"thread"+threadId,start+sum);
				count = inStream.read(buffer);
			}
			threadFile.close();
			inStream.close();

		} catch (MalformedURLException e) {
			Log.e("err", e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("err", e.toString());
			e.printStackTrace();
		} finally {
			if(threadFile!=null){
				try {
					threadFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (inStream!=null){
				try {
					inStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public long getSum() {
		return sum;
	}
}
