// Stand-in for the maker's download library (com.obdera.download): queues videos and fetches up to a given number at once
// over HTTP into their local folders on background threads, resuming a partial file, and reports progress, completion and
// failure as local broadcasts (action com.obdera.frame.downloadUpdate) and through its DownloadCallback.
package com.obdera.download.down;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManager {
    private static final String ACTION = "com.obdera.frame.downloadUpdate";
    private static final int CMD_CANCEL_ALL = 0, CMD_PROGRESS = 5, CMD_FINISHED = 8, CMD_ERROR = -1;
    private static final int ERROR_VERIFY = 11, ERROR_TIMEOUT = 12, ERROR_FAILED = 13, ERROR_NO_PATH = 14, ERROR_NO_SPACE = 15;

    /** Queued and running downloads, shared by all managers, in the order they were added. */
    private static final Map<DownloadIndex, Transfer> transfers = new LinkedHashMap<>();
    private static final List<DownloadIndex> tasks = new CopyOnWriteArrayList<>();

    private final Context context;
    private final int maxCount;
    private final DownloadCallback callback;

    /** notifyActivity is the screen a download notification would open; this stand-in shows none. */
    public DownloadManager(Context context, int maxCount, Class<?> notifyActivity, DownloadCallback callback) {
        this.context = context.getApplicationContext();
        this.maxCount = Math.max(1, maxCount);
        this.callback = callback;
        DownloadManagerFactory.instance = this;
    }

    /** Keys of the queued and running downloads. */
    public List<DownloadIndex> getTasks() {
        return tasks;
    }

    public void addTask(DownloadInfo info) {
        DownloadIndex key = new DownloadIndex(info.getCwareId(), info.getVideoId());
        synchronized (transfers) {
            if (transfers.containsKey(key)) {
                return;
            }
            transfers.put(key, new Transfer(key, info));
            tasks.add(key);
        }
        startWaiting();
    }

    public void pause(DownloadInfo info) {
        Transfer t;
        synchronized (transfers) {
            t = remove(new DownloadIndex(info.getCwareId(), info.getVideoId()));
        }
        if (t != null) {
            t.stopped = true;
        }
        startWaiting();
    }

    /** Stops the download and removes its folder. */
    public void delete(DownloadInfo info) {
        pause(info);
        if (info.getLocalPath() != null && info.getLocalPath().length() > 0) {
            deleteFiles(new File(info.getLocalPath()));
        }
    }

    private static void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }

    private static Transfer remove(DownloadIndex key) {
        tasks.remove(key);
        return transfers.remove(key);
    }

    private void startWaiting() {
        synchronized (transfers) {
            int running = 0;
            for (Transfer t : transfers.values()) {
                if (t.thread != null) {
                    running++;
                }
            }
            for (Transfer t : transfers.values()) {
                if (running >= maxCount) {
                    break;
                }
                if (t.thread == null) {
                    t.thread = new Thread(t, "download");
                    t.thread.start();
                    running++;
                }
            }
        }
    }

    private void cancelAll() {
        synchronized (transfers) {
            for (Transfer t : transfers.values()) {
                t.stopped = true;
            }
            transfers.clear();
            tasks.clear();
        }
        send(new Intent(ACTION).putExtra("cmd", CMD_CANCEL_ALL));
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private class Transfer implements Runnable {
        final DownloadIndex key;
        final DownloadInfo info;
        Thread thread;
        volatile boolean stopped;
        int total = -1;

        Transfer(DownloadIndex key, DownloadInfo info) {
            this.key = key;
            this.info = info;
        }

        @Override
        public void run() {
            String url = info.getDownloadUrl(), dir = info.getLocalPath(), name = info.getFileName();
            if (empty(url) || empty(dir) || empty(name)) {
                fail(ERROR_NO_PATH);
                return;
            }
            if (!callback.isDownloadAllowed()) {
                cancelAll();
                return;
            }
            File file = new File(dir, name);
            file.getParentFile().mkdirs();
            HttpURLConnection conn = null;
            try {
                int done = (int) file.length();
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                if (code == 416 && done > 0) {
                    // The file is already whole.
                    total = done;
                } else if (code == 200 || code == 206) {
                    if (code == 200) {
                        done = 0;
                    }
                    int length = conn.getContentLength();
                    total = length < 0 ? -1 : done + length;
                    if (length > 0 && file.getParentFile().getUsableSpace() < length) {
                        fail(ERROR_NO_SPACE);
                        return;
                    }
                    callback.onTaskStarted(info, done);
                    done = copy(conn.getInputStream(), file, done);
                    if (stopped) {
                        stopped();
                        return;
                    }
                    if (total > 0 && done < total) {
                        throw new IOException("connection closed early");
                    }
                    total = done;
                } else {
                    throw new IOException("HTTP " + code);
                }
                progress(done);
                if (callback.verifyDownloadedFile(file, info)) {
                    fail(ERROR_VERIFY);
                    return;
                }
                callback.onTaskFinished(info);
                end(new Intent(ACTION).putExtra("cmd", CMD_FINISHED));
            } catch (SocketTimeoutException e) {
                fail(ERROR_TIMEOUT);
            } catch (IOException | RuntimeException e) {
                fail(ERROR_FAILED);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /** Appends the body to the file from offset done; returns the new length, early when paused or cancelled. */
        private int copy(InputStream in, File file, int done) throws IOException {
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                out.setLength(done);
                out.seek(done);
                byte[] buffer = new byte[16 * 1024];
                long lastReport = 0;
                int n;
                while (!stopped && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 500) {
                        lastReport = now;
                        if (!callback.isDownloadAllowed()) {
                            cancelAll();
                            break;
                        }
                        progress(done);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return done;
        }

        private void progress(int done) {
            send(new Intent(ACTION).putExtra("cmd", CMD_PROGRESS).putExtra("downloadIndex", key)
                    .putExtra("downloadSize", done).putExtra("size", Math.max(total, 0))
                    .putExtra("percent", total > 0 ? (int) (done * 100L / total) : 0));
        }

        private void stopped() {
            if (total > 0) {
                callback.onTaskStopped(info, total);
            }
        }

        private void fail(int errorType) {
            stopped();
            if (!stopped) {
                end(new Intent(ACTION).putExtra("cmd", CMD_ERROR).putExtra("errorType", errorType));
            }
        }

        /** Takes this transfer off the queue, reports how it ended and starts the next one. */
        private void end(Intent result) {
            synchronized (transfers) {
                if (transfers.get(key) == this) {
                    remove(key);
                }
            }
            send(result.putExtra("downloadIndex", key));
            startWaiting();
        }
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }
}
