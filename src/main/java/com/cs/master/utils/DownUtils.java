/*
 * Downloads a file in three byte ranges on MultiThread workers. A single coordinator thread sums
 * their progress once a second, reports it through the callback, and then reports the finished
 * file's path. Each worker's resume offset lives in AppPreference under "thread0" to "thread2",
 * and the offsets are reset to zero whenever the target file is missing. The static thread and
 * threads fields are shared with closeThread, which stops the workers and interrupts the
 * coordinator.
 */
package com.cs.master.utils;

import android.app.Activity;
import android.os.Environment;

import com.cs.csgamesdk.util.MultiThread;
import com.cs.master.callback.CSMasterDownCallback;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownUtils {

	/**
	 * Coordinator thread; closeThread interrupts it, and its loop and finalisation check that
	 * flag.
	 */
	private static Thread thread;
	private static MultiThread[] threads;
	/**
	 * Total size from the server, used to split the ranges.
	 */
	private static int length;

	/**
	 * 用3个线程把path指向的文件下载到外部存储的csFile目录,各线程的下载位置保存在AppPreference中以便断点续传,
	 * 进度和最终的文件路径通过callback返回
	 */
	public static void MultiThreadDownload(final Activity activity, final String path, final CSMasterDownCallback callback) {

		thread = new Thread() {

			@Override
			public void run() {
				try {
					URL url = new URL(path);
					URLConnection connection = url.openConnection();
					length = connection.getContentLength();
					// URLConnection reports -1 when the size is unknown, and without it the ranges
					// can't be computed.
					if (length < 0) {
						// 服务器没给文件大小, 无法分段下载
						throw new IOException("no content length");
					}

					String apkname = "update.apk";
					// The last path segment names the file, so ".../pkg/game.apk" is saved as
					// "game.apk"; a path with no "/" keeps "update.apk".
					int lastIndexOf = path.lastIndexOf("/");
					if (lastIndexOf != -1) {
						apkname = path.substring(lastIndexOf + 1);
					}

					File newFile = new File(Environment.getExternalStorageDirectory(), "csFile");

					if (!newFile.exists()) {
						newFile.mkdirs();
					}
					File file = new File(newFile, apkname);
					if (!file.exists()) {
						AppPreference.getInstance(activity).putBoolean("isFrist", false);
						// 文件没了, 各线程上次的下载位置也作废
						for (int i = 0; i < 3; i++) {
							AppPreference.getInstance(activity).putLong("thread" + i, 0L);
						}
						file.createNewFile();
					}

					long downloaded = 0;

					// closeThread会清空共享的数组, 这次下载用自己的引用
					final MultiThread[] threads = DownUtils.threads = new MultiThread[3];
					for (int i = 0; i < threads.length; i++) {
						long start = AppPreference.getInstance(activity).getLong("thread" + i, 0L);
						if (start != 0) {
							// Each saved value is that worker's next absolute offset, so
							// subtracting the range start gives the bytes already done. With
							// length 300, each range is 100 bytes, and a saved thread1 value of
							// 150 counts 150-100=50 bytes; a saved 0 counts as no progress.
							downloaded += start - length / threads.length * i;
						}
					}
					// 已经下载的文件大小downloaded,实际文件大小length

					if (downloaded < length) {
						for (int i = 0; i < threads.length; i++) {
							if (i == threads.length - 1) {
								// 最后一个线程下载多一点
								if (AppPreference.getInstance(activity).getLong("thread" + i, 0L) == 0) {
									// The last range ends at length, not at length-1, so it
									// absorbs the remainder of the integer division: with length
									// 301 it runs from 200 to 301.
									threads[i] = new MultiThread(activity, i, length / threads.length * i, length, path, file.getAbsolutePath());
								} else {
									threads[i] = new MultiThread(activity, i,
											AppPreference.getInstance(activity).getLong("thread" + i, 0L), length, path, file.getAbsolutePath());
								}
							} else {
								if (AppPreference.getInstance(activity).getLong("thread" + i, 0L) == 0) {
									threads[i] = new MultiThread(activity, i, length / threads.length * i, length / threads.length * (i + 1) - 1, path,
										file.getAbsolutePath());
								} else {
									threads[i] = new MultiThread(activity, i,
											AppPreference.getInstance(activity).getLong("thread" + i, 0L), length / threads.length * (i + 1) - 1, path,
										file.getAbsolutePath());
								}
							}
							threads[i].start();
						}

						boolean flag = true;

						while (flag && !thread.isInterrupted()) {
							long sum = 0;
							boolean alive = false;
							for (MultiThread thread : threads) {
								// closeThread可能已清空该项; 线程结束后它的字节数不再变
								if (thread != null) {
									alive = alive || thread.isAlive();
									sum += thread.getSum();
								}
							}
							long total = downloaded + sum;
							// Progress goes out through onSuccess as a byte count in text, the
							// same callback that later receives the file path.
							callback.onSuccess("" + total);
							// The loop ends only when the total exactly equals length.
							if (total == length) {
								flag = false;
							} else if (!alive) {
								// 所有线程都已结束却没下完(如网络出错)
								throw new IOException("download ended at " + total + " of " + length);
							}
							sleep(1000);
						}
					}
					// After an interrupt, nothing is saved and no path is reported. On completion
					// the offsets are zeroed, so the next call starts fresh.
					if (!thread.isInterrupted()) {
						AppPreference.getInstance(activity).putString("updataFile", file.getAbsolutePath());
						for (int i = 0; i < threads.length; i++) {
							AppPreference.getInstance(activity).putLong("thread" + i, 0L);
						}
						callback.onSuccess(file.getAbsolutePath());
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					callback.onFailed();
				} catch (IOException e) {
					e.printStackTrace();
					callback.onFailed();
				} catch (InterruptedException e) {
					e.printStackTrace();
					callback.onFailed();
				}
			}
		};
		thread.start();
	}

	/**
	 * 停止并释放所有下载线程
	 */
	public static void closeThread() {
		// Each entry is nulled in the same array object the coordinator is polling, which is why
		// its loop skips null entries; resetting the static field afterwards doesn't affect the
		// coordinator's local reference.
		if (null != threads && threads.length > 0) {
			for (int i = 0; i < threads.length; i++) {
				threads[i].setFlag(false);
				threads[i].interrupt();
				threads[i] = null;
			}
			// If the coordinator is sleeping, this makes sleep throw InterruptedException and
			// leads to onFailed; otherwise the isInterrupted checks end the loop and skip
			// finalising.
			thread.interrupt();
			threads = null;
		}
	}
}
