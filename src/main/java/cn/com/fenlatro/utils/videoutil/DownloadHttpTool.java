/*
 * Downloads one URL into a temp file, using several threads that each own a byte range. ready()
 * must run first: it reads the content length and fixes the range starts. Each start() then
 * launches a worker for every range that has no live thread. Workers write each block under the
 * object's lock into their own offset of the shared temp file, add to the per-range and per-run
 * counters and post throttled progress. pause() and delete() only set flags or swap arrays, and
 * each worker checks these before writing its next block and then exits on its own.
 */
package cn.com.fenlatro.utils.videoutil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程HTTP下载。文件按线程数分成区间，各线程用Range请求写入"文件名.tmp"，
 * 写入后向Handler发送消息（arg1 = 本次start以来下载的字节数，已下载量为getCompeleteSize() + arg1），
 * compelete()时改名为目标文件。pause后再start从各区间已下载的位置继续。
 */
public class DownloadHttpTool {

    private static final String TAG = "DownloadHttpTool";

    /** 进度消息的最短间隔（毫秒）。全部下载完的消息一定发送 */
    private static final long MSG_INTERVAL = 100;

    private final int mThreadCount;

    private final String mUrlStr;

    private final File mFile;

    private final File mTempFile;

    private final Handler mHandler;

    private long mFileSize;

    /** 各区间的开始位置 */
    private long[] mStarts;

    /** 各区间已下载的字节数 */
    private long[] mDones;

    /** 本次start之前已下载的字节数 */
    private int mCompeleteSize;

    /** 本次start以来下载的字节数 */
    private int mRunSize;

    /** 各区间的下载线程（没有时为null）。不再是自己的线程时该线程结束 */
    private Thread[] mWorkers;

    private boolean mPaused;

    private boolean mCompeleted;

    private long mLastMsgTime;

    /**
     * @param threadCount 线程数
     * @param urlStr      下载URL
     * @param saveDir     保存的文件夹
     * @param fileName    保存的文件名
     * @param handler     接收进度消息的Handler
     */
    public DownloadHttpTool(int threadCount, String urlStr, String saveDir, String fileName,
            Context context, Handler handler) {
        // A thread count of zero or less still gives one range.
        mThreadCount = Math.max(1, threadCount);
        mUrlStr = urlStr;
        mFile = new File(saveDir, fileName);
        mTempFile = new File(saveDir, fileName + ".tmp");
        mHandler = handler;
    }

    /**
     * 取得文件大小，划分各线程的区间。大小不明时只用一个线程
     */
    public void ready() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrlStr).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + ": " + mUrlStr);
            }
            // This is -1 when the server sends no length; then a single range starting at 0 is
            // used and the size is filled in when that worker reaches end of stream.
            mFileSize = conn.getContentLengthLong();
        } finally {
            conn.disconnect();
        }
        int count = mFileSize > 0 ? mThreadCount : 1;
        mStarts = new long[count];
        mDones = new long[count];
        mWorkers = new Thread[count];
        for (int i = 0; i < count; i++) {
            // Ranges are equal slices, and the last one runs to the end of the file: size 1000
            // with 3 threads gives starts 0, 333 and 666, and the last range 666..999 holds the
            // extra byte.
            mStarts[i] = mFileSize > 0 ? mFileSize / count * i : 0;
        }
    }

    /**
     * 开始或继续下载。暂停后还没结束的线程继续，其他区间开始新的线程
     */
    public synchronized void start() {
        if (mStarts == null) {
            Log.e(TAG, "not ready: " + mUrlStr);
            return;
        }
        mPaused = false;
        long done = 0;
        for (long d : mDones) {
            done += d;
        }
        // The new base is the sum of what every range has already written, so progress messages
        // (arg1 counts only from this start) can be added to it.
        mCompeleteSize = (int) done;
        mRunSize = 0;
        // Drops progress messages still queued from the previous run, because their arg1 was
        // counted against the old base.
        mHandler.removeCallbacksAndMessages(null);
        for (int i = 0; i < mStarts.length; i++) {
            // A thread from before a pause that has not yet reached its next block check keeps its
            // slot, and since mPaused is now false it just carries on.
            if (mWorkers[i] != null) {
                continue;
            }
            final int part = i;
            mWorkers[i] = new Thread(new Runnable() {
                @Override
                public void run() {
                    download(part);
                }
            }, TAG + "-" + i);
            mWorkers[i].start();
        }
    }

    /**
     * 暂停（各线程在写入下一块之前结束）
     */
    public synchronized void pause() {
        mPaused = true;
    }

    /**
     * 停止下载，删除已下载的文件和进度
     */
    public synchronized void delete() {
        mPaused = true;
        mCompeleted = false;
        mCompeleteSize = 0;
        mRunSize = 0;
        if (mDones != null) {
            // Fresh arrays reset the per-range progress and also unregister every running thread,
            // so each of them fails isWorker at its next block and exits without writing.
            mDones = new long[mDones.length];
            mWorkers = new Thread[mWorkers.length];
        }
        mHandler.removeCallbacksAndMessages(null);
        mTempFile.delete();
        mFile.delete();
    }

    /**
     * 下载完成：临时文件改名为目标文件
     */
    public void compelete() {
        // Removes any earlier file at the target path before the temp file takes its name; a
        // failed rename is only logged and leaves the .tmp file in place.
        mFile.delete();
        if (!mTempFile.renameTo(mFile)) {
            Log.e(TAG, "rename failed: " + mTempFile);
        }
    }

    public long getFileSize() {
        return mFileSize;
    }

    public synchronized int getCompeleteSize() {
        return mCompeleteSize;
    }

    public synchronized boolean isCompeleted() {
        return mCompeleted;
    }

    public synchronized void setCompeleted(boolean compeleted) {
        mCompeleted = compeleted;
    }

    private void download(int part) {
        HttpURLConnection conn = null;
        InputStream in = null;
        RandomAccessFile raf = null;
        try {
            long from;
            synchronized (this) {
                // Resumes where this range stopped: its start plus the bytes it already wrote.
                from = mStarts[part] + mDones[part];
            }
            // The end is inclusive. With an unknown size it is a meaningless negative number, so
            // every use below is guarded by mFileSize > 0.
            long end = part == mStarts.length - 1 ? mFileSize - 1 : mStarts[part + 1] - 1;
            if (mFileSize > 0 && from > end) {
                return;
            }
            conn = (HttpURLConnection) new URL(mUrlStr).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // A plain request is sent only for a fresh single-range download; otherwise the server
            // is asked for from..end, or for an open-ended "bytes=from-" when the size is unknown.
            if (from > 0 || mStarts.length > 1) {
                conn.setRequestProperty("Range", "bytes=" + from + "-" + (mFileSize > 0 ? end : ""));
            }
            in = conn.getInputStream();
            // A 200 instead of 206 means the whole body is coming, so the first `from` bytes are
            // discarded. If skip() returns 0, a single read either advances one byte or reveals
            // end of stream.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 服务器不支持Range时跳过已下载的部分
                for (long n = from; n > 0; ) {
                    long skipped = in.skip(n);
                    if (skipped <= 0) {
                        if (in.read() == -1) {
                            break;
                        }
                        skipped = 1;
                    }
                    n -= skipped;
                }
            }
            raf = new RandomAccessFile(mTempFile, "rw");
            raf.seek(from);
            byte[] buf = new byte[8192];
            // Bytes this range still needs, e.g. from 333 to end 665 gives 333.
            long left = end - from + 1;
            int len;
            // Each read is capped at `left` so a worker never writes past its range into the next
            // one, even when the server sends more bytes.
            while ((mFileSize <= 0 || left > 0)
                    && (len = in.read(buf, 0, mFileSize > 0 ? (int) Math.min(buf.length, left) : buf.length)) != -1) {
                synchronized (this) {
                    // The check runs under the lock just before writing: a paused or replaced
                    // worker drops the block it has just read, and that block is not counted in
                    // mDones, so a later start requests it again.
                    if (!isWorker(part) || mPaused) {
                        endWorker(part);
                        return;
                    }
                    raf.write(buf, 0, len);
                    mDones[part] += len;
                    mRunSize += len;
                    left -= len;
                    // Progress is sent only when the size is known, because sendProgress compares
                    // the total against mFileSize.
                    if (mFileSize > 0) {
                        sendProgress();
                    }
                }
            }
            if (mFileSize <= 0) {
                synchronized (this) {
                    if (isWorker(part) && !mPaused) {
                        // 大小不明时读到最后才确定
                        mFileSize = mDones[part];
                        sendProgress();
                    }
                }
            }
        } catch (IOException e) {
            // After a failure the range keeps its mDones, and the finally block frees its slot, so
            // a later start resumes this range from where it stopped.
            Log.e(TAG, "download failed: " + mUrlStr, e);
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            if (conn != null) {
                conn.disconnect();
            }
            synchronized (this) {
                // Frees the slot only if it still belongs to this thread, so start() can launch a
                // new worker for the range.
                endWorker(part);
            }
        }
    }

    private boolean isWorker(int part) {
        // Thread identity is what ties a worker to its range; a slot holding null or another
        // thread means this worker is stale.
        return mWorkers[part] == Thread.currentThread();
    }

    /** 本线程还是该区间的线程时清除，之后start可以开始新的线程 */
    private void endWorker(int part) {
        if (isWorker(part)) {
            mWorkers[part] = null;
        }
    }

    private void sendProgress() {
        long now = SystemClock.uptimeMillis();
        // Callers hold the lock. Posts at most once per 100 ms, except that a message is posted
        // whenever the total reaches the size, so completion is always reported.
        if (mCompeleteSize + mRunSize >= mFileSize || now - mLastMsgTime >= MSG_INTERVAL) {
            mLastMsgTime = now;
            Message msg = mHandler.obtainMessage();
            msg.arg1 = mRunSize;
            mHandler.sendMessage(msg);
        }
    }
}
