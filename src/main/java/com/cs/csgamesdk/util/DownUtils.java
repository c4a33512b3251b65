package com.cs.csgamesdk.util;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

public class DownUtils {

	private static Thread thread;
	private static MultiThread[] threads;
	private static long length;

	/**
	 * Splits the download into 3 ranges and saves each range's progress under "thread0".."thread2"
	 * so it can resume. The state is held in statics, so only one download at a time is supported.
	 */
	public static void MultiThreadDownload(final Activity activity,final String path, final long len, final DownCallback callback) {
		thread = new Thread(){
			@Override
			public void run() {
				try {
					length = len;
					if (length <= 0) {
						// the length is unknown: not looked up yet, or the server gave none
						throw new IOException("unknown file length " + length);
					}
					String apkname = "update.apk";
					int num = path.lastIndexOf("/");
					if(num!=-1){
						// The file name is the URL's last path segment; it is empty if the path
						// ends with "/".
						apkname = path.substring(num+1);
					}
					File newFile = new File(Environment.getExternalStorageDirectory(),"csFile");
					if(!newFile.exists()){
						newFile.mkdirs();
					}
					File file = new File(newFile,apkname);
					if (!file.exists()) {
						SharedPreferenceUtil.savePreference(activity, "isFrist", false);
						// the file is gone, so the progress saved for its ranges is void
						for (int i = 0; i < 3; i++) {
							SharedPreferenceUtil.savePreference(activity, "thread"+i, 0L);
						}
						// 首次下载文件
						file.createNewFile();
					}
					Log.e("tag","file:"+file.getAbsolutePath());
					long sum = 0;
					// closeThread drops the shared array; this download keeps its own reference
					final MultiThread[] threads = DownUtils.threads = new MultiThread[3];
					for (int i = 0; i < threads.length; i++) {
						// The stored value is the absolute offset that range reached. Subtracting
						// the range start gives the bytes already done; for example, with length
						// 900 and thread1 at 400, that is 400-300=100.
						long bfinish = (long) SharedPreferenceUtil.getPreference(activity, "thread"+i, 0L);
						if (bfinish != 0) {
							// 说明有下载记录
							long download = bfinish - (length / threads.length) * i;
							sum += download;
						}
					}
					// When the saved progress already covers length, no threads start and the code
					// goes straight to finishing.
					if (sum < length) {
						// 下载线程未完成下载　或者　首次下载
						for (int i = 0; i < threads.length; i++) {
							MultiThread thread;
							long bfinish = (long) SharedPreferenceUtil.getPreference(activity, "thread"+i, 0L);
							// The last range runs to length itself and takes the remainder of the
							// division; the other ranges end one byte before the next range
							// starts.
							if (i == threads.length - 1) {
								// 最后一个线程
								if (bfinish == 0) {
									// 首次下载
									thread = new MultiThread(activity, i,(length / threads.length) * i, length , path, file.getAbsolutePath());
								} else {
									// 接着上次的下载进度下载
									thread = new MultiThread(activity, i,bfinish, length,path, file.getAbsolutePath());
								}
							} else {
								if (bfinish == 0) {
									// 首次下载
									thread = new MultiThread(activity, i,(length / threads.length) * i, (length / threads.length)* (i + 1) - 1, path,file.getAbsolutePath());
								} else {
									// 说明有上次的下载记录
									thread = new MultiThread(activity, i,bfinish, (length / threads.length)* (i + 1) - 1, path,file.getAbsolutePath());
								}
							}
							thread.start();
							threads[i] = thread;
						}
						boolean isFinish = true;
						// Every second it reports the total bytes (saved sum plus live progress)
						// as a string, then stops once the total equals length exactly, or fails
						// once every range thread has ended short of it.
						while (isFinish) {
							// This checks the outer download thread, which closeThread interrupts.
							if(thread.isInterrupted()){
								break;
							}
							long live = 0;
							boolean alive = false;
							for (MultiThread thread : threads) {
								// closeThread may have cleared the entry; a thread's sum is final
								// once it is seen to have ended
								if (thread != null) {
									alive = alive || thread.isAlive();
									live = live + thread.getSum();
								}
							}
							long downl = sum + live;
							callback.onSuccess(downl+"");
							if (downl == length) {
								isFinish = false;
							} else if (!alive) {
								throw new IOException("download ended at " + downl + " of " + length);
							}
							Thread.sleep(1000);
						}
					}
					if(thread.isInterrupted()){

					}else{
						// 说明下载完成
						SharedPreferenceUtil.savePreference(activity, "updataFile", file.getAbsolutePath());
						for (int i = 0; i < threads.length; i++) {
							SharedPreferenceUtil.savePreference(activity, "thread"+i, 0L);
						}
						callback.onSuccess(file.getAbsolutePath());
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					callback.onFaile();
				} catch (InterruptedException e) {
					e.printStackTrace();
					callback.onFaile();
				}
			}
		};
		thread.start();

	}
	/**
	 * Stops the workers through the flag and an interrupt, then drops the array so a later call
	 * restarts cleanly.
	 */
	public static void closeThread(){
		if(threads!=null&&threads.length>0){
			for(int i = 0;i<threads.length;i++){
				threads[i].setFlag(false);
				threads[i].interrupt();
				threads[i] = null;
			}
			thread.interrupt();
			threads = null;
		}
	}

}
