/*
 * Downloads one block of the file with an HTTP range request and writes it into the shared local
 * file at that block's offset. Each chunk is reported back through saveProgress and addDownloaded,
 * and the downloader's pause flag is checked between chunks. FileDownloader polls the finished and
 * failed flags and replaces threads that failed.
 */
package com.obdera.yucaischoolphone.prepare.util;

import com.android.volley.toolbox.UserAgent;
import com.obdera.frame.log.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程，每个线程负责一个块
 */
public class DownloadThread extends Thread

{
	// 关联的downloader类
	private FileDownloader downloader;

	private URL url;

	private File file;

	private int blockSize;

	// 线程id，从1开始
	private int threadId = -1;

	private int downloadedBytes;

	private boolean finished = false;

	private boolean failed = false;

	public DownloadThread(FileDownloader downloader, URL url, String saveUrl, String fileName, int blockSize, int downloadedBytes, int threadId)
	{
		this.url = url;
		this.blockSize = blockSize;
		this.downloader = downloader;
		this.threadId = threadId;
		this.downloadedBytes = downloadedBytes;
		this.file = new File(saveUrl, fileName);
	}

	@Override
	public void run()
	{
		// A block that is already complete does nothing and leaves both flags false; otherwise the
		// thread resumes inside it, e.g. blockSize 501, thread 2 and 100 bytes saved give a start
		// of 501 + 100 = 601.
		if (downloadedBytes < blockSize)
		{
			// 未下载完成
			// 计算开始位置
			int startPos = blockSize * (threadId - 1) + downloadedBytes;
			HttpURLConnection http = null;

			try
			{
				http = (HttpURLConnection) url.openConnection();
				http.setConnectTimeout(10 * 1000);
				http.setReadTimeout(10 * 1000);

				// 设置连接方式：
				http.setRequestMethod("GET");

				http.setRequestProperty("Accept", "*/*");
				http.setRequestProperty("Accept-Language", "zh-CN");
				http.setRequestProperty("Referer", url.toString());
				http.setRequestProperty("Charset", "UTF-8");

				// 计算结束位置
				int endPos = blockSize * threadId - 1;
				// The end is the block's last byte, 1001 for thread 2 with blockSize 501, and it
				// is capped at the file size.
				if (endPos > downloader.getFileSize())
				{
					endPos = downloader.getFileSize();
				}
				http.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
				http.setRequestProperty("User-Agent", UserAgent.value);
				http.setRequestProperty("Connection", "Keep-Alive");
				LogUtil.i("DownloadThread", "线程id" + threadId + "开始位置" + startPos + "，结束位置" + endPos);
				http.connect();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				failed = true;
				return;
			}

			InputStream is = null;
			RandomAccessFile tmpFile = null;
			try
			{
				// Only 206 is accepted; a 200 reply means Range was ignored, so the thread is
				// marked failed instead of writing the whole body at this offset.
				int responseCode = http.getResponseCode();
				LogUtil.i("DownloadThread", "线程id" + threadId + "，响应码=" + responseCode);
				// 206：请求部分资源成功码，表示服务器已经完成了部分GET 请求。
				if (responseCode == HttpURLConnection.HTTP_PARTIAL)
				{
					is = http.getInputStream();

					byte[] buffer = new byte[1024 * 100];
					// 分块保存文件
					tmpFile = new RandomAccessFile(this.file, "rwd");
					// 从文件的某一个位置开始保存
					tmpFile.seek(startPos);
					int len;
					while ((len = is.read(buffer, 0, buffer.length)) != -1)
					{
						// A pause falls through to set finished, so the downloader will not
						// restart this thread; the saved count lets a later run resume.
						if (downloader.isPaused()) {
							break;
						}
						tmpFile.write(buffer, 0, len);
						downloadedBytes += len;
						// Saves this thread's running total, while addDownloaded adds only this
						// chunk to the shared sum.
						downloader.saveProgress(threadId, downloadedBytes);
						downloader.addDownloaded(len);

					}
					// 关闭文件
					tmpFile.close();
					is.close();
					finished = true;
				}
				else
				{
					LogUtil.i("DownloadThread", "线程id" + threadId + "，异常状态码" + responseCode);
					failed = true;
				}
			}
			catch (OutOfMemoryError e)
			{
				// OutOfMemoryError is caught as well, which marks the thread failed so the
				// downloader can restart it.
				e.printStackTrace();
				failed = true;
				LogUtil.i("DownloadThread", "线程id" + threadId + "，异常" + e.toString());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				failed = true;
				LogUtil.i("DownloadThread", "线程id" + threadId + "，异常" + e.toString());
			}
			finally
			{
				closeQuietly(tmpFile);
				closeQuietly(is);
				http.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c)
	{
		if (c != null)
		{
			try
			{
				c.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 线程是否下载完成
	 */
	public boolean isFinished()
	{
		return finished;
	}

	/**
	 * 下载是否失败
	 */
	public boolean isFailed()
	{
		return failed;
	}
}
