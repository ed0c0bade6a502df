/*
 * runOnQueue queues each DownLoadImageService on one static single-thread executor, so downloads
 * run one at a time in the order they were submitted.
 */
package com.cs090.android.netcore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片下载队列：下载任务在一个后台线程上依次执行
 */
public class DownLoadImage {

	private static final ExecutorService queue = Executors.newSingleThreadExecutor();

	public static void runOnQueue(DownLoadImageService service) {
		queue.execute(service);
	}
}
