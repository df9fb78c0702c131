/*
 * Downloads one URL into the save directory with two parallel range threads and resumes from
 * progress stored through DownloadDao. start checks its inputs and launches DownloadTask. That
 * task calls prepareDownload to probe the URL, read the size, reconcile the local file with saved
 * records and compute the block size, and then starts or skips each DownloadThread. It then polls
 * once per pollInterval, restarting failed threads, posting progress and detecting stalls or
 * completion. Results reach the main thread as handler messages that call the listeners or post a
 * Bundle on EventBus.
 */
package com.obdera.yucaischoolphone.prepare.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.toolbox.UserAgent;
import com.obdera.download.listener.DownloadErrorListener;
import com.obdera.download.listener.DownloadListener2;
import com.obdera.frame.util.FileUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.simple.eventbus.EventBus;

/**
 * 支持多线程断点续传文件下载器
 * 
 */
public class FileDownloader
{
	private Context context;

	protected int fileSize = 0;// 文件大小

	private DownloadThread[] threads;// 根据线程数设置下载线程池

	protected File localFile;// 保存文件

	protected int blockSize;// 每一个线程需要下载的大小

	private String url = null;

	private String savePath;

	private String fileName;// 保存文件名

	private HttpURLConnection connection = null;

	/**
	 * Total across all threads; prepareDownload seeds it from the saved per-thread lengths and
	 * addDownloaded then grows it.
	 */
	protected int downloadedBytes = 0;

	/**
	 * Keys are thread ids starting at 1; each value is the number of bytes that thread has
	 * written.
	 */
	protected Map<Integer, Integer> threadProgress = new ConcurrentHashMap<Integer, Integer>();// 缓存各线程下载的长度

	protected int pollInterval = 1000; // 该参数是用于监测下载是否超时的一个定时参数

	private int stallCount = 0; // 下载超时的次数（一直在重试，可是下载不了文件内容，则为超时失败）

	private int lastDownloaded = 0;

	private Handler handler;

	private File tempFile;

	protected boolean paused = false;// 暂停标识

	protected int progress;// 下载进度

	protected boolean running = true;

	protected DownloadListener2 listener;

	protected DownloadErrorListener errorListener;

	public FileDownloader(Context context, String url, String savePath, String fileName)
	{
		this.context = context;
		this.url = url;
		this.savePath = savePath;
		this.fileName = fileName;
		EventBus.getDefault().register(this);
		initHandler();
	}


	/**
	 * Synchronized because every DownloadThread adds to this shared total concurrently.
	 */
	protected synchronized void addDownloaded(int len)
	{
		this.downloadedBytes += len;
	}

	/**
	 * 保存下载进度到数据库和内存中
	 * 
	 * @param threadId
	 *            线程ID
	 * @param downloadedBytes
	 *            最新的下载进度
	 */
	protected synchronized void saveProgress(int threadId, int downloadedBytes)
	{
		threadProgress.put(threadId, downloadedBytes);
		// Progress rows are keyed by fileName, the same key used elsewhere in this class for
		// queries and deletes.
		DownloadDao.updateProgress(fileName, threadId, downloadedBytes);
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public int getFileSize() {
		return this.fileSize;
	}

	public void start()
	{
		// Reports an error and stops if the url or save directory is empty; the download itself
		// runs on a separate DownloadTask thread.
		if (StringUtils.isEmpty(url) || StringUtils.isEmpty(savePath))
		{
			if (errorListener != null)
				errorListener.onError("地址为空");
			return;
		}
		FileUtils.createDir(savePath);
		tempFile = new File(savePath + fileName);
		if (!tempFile.exists())
		{
			try
			{
				tempFile.createNewFile();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
				if (errorListener != null)
					errorListener.onError("无法生成文件" + e1.toString());
				return;
			}
		}

		DownloadTask task = new DownloadTask();

		task.start();
	}

	class DownloadTask extends Thread
	{

		@Override
		public void run()
		{
			try
			{
				// 进行准备工作
				prepareDownload();

				// Sets the local file to its full size up front so each thread can seek to its own
				// offset.
				RandomAccessFile randOut = new RandomAccessFile(localFile, "rw");
				if (fileSize > 0)
					randOut.setLength(fileSize);// 设置本地文件长度
				randOut.close();
				URL url = new URL(FileDownloader.this.url);// 生成目标URL

				// 缓存有问题，重头开始下载
				if (threadProgress.size() != threads.length)
				{
					// Restored records that do not hold exactly one entry per thread are
					// discarded, and every thread restarts from zero.
					threadProgress.clear();
					for (int i = 0; i < threads.length; i++)
					{
						threadProgress.put(i + 1, 0);
					}
					downloadedBytes = 0;
				}

				// A thread starts only if its block is incomplete and the total is still short of
				// the file size; other slots stay null and polling ignores them.
				for (int i = 0; i < threads.length; i++)
				// 开启线程进行下载，根据线程数，下载指定的长度
				{
					// 如果已下载的比预定的小，且下载总长度还小于文件总大小， 就生成新的线程
					if (threadProgress.get(i + 1) < blockSize && downloadedBytes < fileSize)
					{
						// 生成当前下载线程，使用ti+1 来区分，因为threadid 在数据库里是从1开始的
						// 并设置优先级
						threads[i] = new DownloadThread(FileDownloader.this, url, FileDownloader.this.savePath,
								FileDownloader.this.fileName, blockSize, threadProgress.get(i + 1), i + 1);
						threads[i].setPriority(7);
						threads[i].start();
					}
					else
					{
						threads[i] = null;
					}
				}

				// Old rows are deleted before the current map is inserted, because
				// saveThreadProgress only inserts.
				DownloadDao.deleteRecords(fileName);// 先删除记录
				DownloadDao.saveThreadProgress(fileName, threadProgress);// 再更新记录

				while (running)
				{
					Thread.sleep(pollInterval);// 休息1秒
					running = false;
					for (int i = 0; i < threads.length; i++)
					{
						if (threads[i] != null && !threads[i].isFinished())
						{
							running = true;
							// A failed thread is replaced by a new one that resumes from its last
							// saved length in threadProgress.
							if (threads[i].isFailed())
							{
								threads[i] = new DownloadThread(FileDownloader.this, url, FileDownloader.this.savePath,
										FileDownloader.this.fileName, blockSize, threadProgress.get(i + 1), i + 1);
								threads[i].setPriority(7);
								threads[i].start();
							}
						}
					}

					// E.g. 250 of 1000 bytes gives 25; the float cast keeps integer division from
					// yielding 0.
					progress = (int) ((float) downloadedBytes / fileSize * 100);

					LogUtil.i("FileDownloader", "已下载" + downloadedBytes + "，百分比" + progress);

					if (downloadedBytes > lastDownloaded)
					// 如果下载正常进行，就重置相关计数和标记
					{
						stallCount = 0;
						lastDownloaded = downloadedBytes;
					}

					if (!paused)
					{
						if (progress < 100)
						// 下载未完成
						{
							// Counts polls while not paused and below 100 percent; with a 1000 ms
							// interval, more than 600 polls without growth is about ten minutes,
							// which sends the failure message and pauses.
							stallCount++;

							if (lastDownloaded == downloadedBytes && stallCount > 10 * 60)
							// 超过十分钟下载不动，就取消当前下载
							{
								handler.sendEmptyMessage(262163);

								running = false;
								setPaused(true);
							}
							else
							{
								// 更新进度
								Message message = handler.obtainMessage(16385, progress);
								handler.sendMessage(message);
							}
						}
					}
					else
					{
						// 下载暂停的话，就终止线程
						running = false;
					}

					// 判断是否下载完成
					if (downloadedBytes >= getFileSize())
					{
						handler.sendMessage(handler.obtainMessage(16386));
						running = false;
						setPaused(true);
					}
				}

				// Records are removed only on completion, so a pause or a stall keeps them for a
				// later resume.
				if (downloadedBytes >= getFileSize())
					DownloadDao.deleteRecords(fileName);// 完成时删除相关记录
				// onFinished runs on completion and on any pause, including a stall timeout.
				if (progress >= 100 || paused)
				{
					onFinished();
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any exception, such as a failed URL check or an unknown size from
				// prepareDownload, ends the task with the failure message.
				handler.sendEmptyMessage(262163);
				LogUtil.i("FileDownloader", "下载失败");
			}
		}
	}

	/**
	 * Empty hook for subclasses; it is called on the task thread, not the main thread.
	 */
	public void onFinished()
	{
	}

	/**
	 * 准备下载
	 * 
	 * @throws Exception
	 */
	private void prepareDownload() throws Exception
	{
		// Two threads, so blockSize works out to half the file rounded up.
		this.threads = new DownloadThread[2];// 根据线程数设置下载线程池
		if (!checkUrl(url))
		{
			if (connection != null)
				connection.disconnect();
			throw new Exception("responseCode not equal 200 ");
		}
		// Reads the length from the connection that checkUrl left open; an unknown length is
		// reported as -1, which stops the download.
		fileSize = connection.getContentLength();
		connection.disconnect();
		if (fileSize <= 0)
		{
			throw new RuntimeException("Unkown file size ");
		}

		if (StringUtils.isNotEmpty(savePath))
		{
			FileUtils.createDir(savePath);
			localFile = new File(savePath, fileName);// 构建保存文件
		}

		// 如果本地文件存在
		if (localFile.exists())
		{
			// 如果文件大小不一样，则删除本次下载,重新下载
			if (localFile.length() != fileSize)
			{
				// A local file whose length differs from the server size is deleted with its
				// records, so the download starts over.
				LogUtil.i("FileDownloader", "文件大小变化，上次%" + localFile.length());
				localFile.delete();
				DownloadDao.deleteRecords(fileName);
			}
		}
		else
		{
			// 没有本地文件，则删除以前的记录
			DownloadDao.deleteRecords(fileName);
		}

		// 继续从上次中断的地方下载
		Map<Integer, Integer> tempMap = DownloadDao.queryThreadProgress(fileName);
		if (tempMap.size() > 0) {
			for (Map.Entry<Integer, Integer> entry : tempMap.entrySet()) {
				threadProgress.put(entry.getKey(), entry.getValue());
			}
		}

		// The saved total is summed only when there is one record per thread; otherwise
		// DownloadTask resets everything to zero.
		if (threadProgress.size() == threads.length)
		{
			for (int i = 0; i < threads.length; i++)
			{
				downloadedBytes += (threadProgress.get(i + 1));
			}
		}

		// Ceiling division: 1001 bytes over 2 threads is 500 remainder 1, so blockSize is 501.
		blockSize = (fileSize % threads.length) == 0 ? fileSize / threads.length : fileSize / threads.length + 1;
		progress = (int) ((float) downloadedBytes / getFileSize() * 100);
		LogUtil.i("FileDownloader", "文件总大小" + fileSize + "，下载块大小" + blockSize);
		Message message = handler.obtainMessage(16385, progress);
		handler.sendMessage(message);
	} // END :: prepareDownload()

	/**
	 * 检测下载url是否正确
	 * 
	 * @param url
	 *            下载地址
	 * @return 响应码为200时返回true
	 * @throws Exception
	 */
	public boolean checkUrl(String url) throws Exception
	{
		// Returns false rather than throwing when the host lookup or the connection fails; only a
		// malformed URL escapes, from new URL.
		boolean result = false;
		URL parsedUrl = new URL(url);
		LogUtil.i("FileDownloader", "下载地址：" + url);
		try
		{
			// Resolving the host first makes an unknown host fail here; the address itself is only
			// logged.
			String address = InetAddress.getByName(parsedUrl.getHost()).getHostAddress();
			LogUtil.i("FileDownloader", "ip地址" + address);

			int responseCode = requestResponseCode(url, parsedUrl);
			LogUtil.i("FileDownloader", "响应码" + responseCode);

			if (responseCode == HttpURLConnection.HTTP_OK)
			{
				result = true;
			}
		}
		catch (Exception ue)
		{
			ue.printStackTrace();
		}
		return result;
	}

	/**
	 * 初始化消息队列
	 */
	private void initHandler()
	{
		// Bound to the main looper so listener and EventBus calls run on the UI thread even though
		// messages are sent from DownloadTask.
		handler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 16386:// 下载完成
					// 通知下载完成
					if (listener != null)
						listener.onFinish();
					break;
				case 16385: // 下载中，更新进度
					if (context != null) {
						LogUtil.i("FileDownloader",  msg.obj + "");
						String progress = String.valueOf(msg.obj);
						Bundle bundle = new Bundle();
						bundle.putString("progress", progress);
						// 通知进度更新
						EventBus.getDefault().post(bundle, "download_progress");
					}
					break;

				case 262163: // 下载失败
					if (errorListener != null)
						errorListener.onError("下载失败,url=" + url);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	public void setListener(DownloadListener2 listener)
	{
		this.listener = listener;
	}

	public void setErrorListener(DownloadErrorListener errorListener)
	{
		this.errorListener = errorListener;
	}

	/**
	 * 返回响应码
	 */
	private int requestResponseCode(String path, URL url) throws IOException
	{
		// Kept in a field because prepareDownload reads the content length from it and then
		// disconnects it.
		connection = (HttpURLConnection) url.openConnection();// 打开连接
		connection.setConnectTimeout(10 * 1000);// 设置超时时间 单位：毫秒
		connection.setReadTimeout(10 * 1000);// 设置下载超时

		// 设置连接方式：
		connection.setRequestMethod("GET");

		connection.setRequestProperty("Accept", "*/*");
		connection.setRequestProperty("Accept-Language", "zh-CN");
		connection.setRequestProperty("Referer", path);
		connection.setRequestProperty("Charset", "UTF-8");
		connection.setRequestProperty("User-Agent", UserAgent.value);
		// 不使用gzip方式传输
		connection.setRequestProperty("Accept-Encoding", "identity");
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.connect();
		return connection.getResponseCode();
	}
}
