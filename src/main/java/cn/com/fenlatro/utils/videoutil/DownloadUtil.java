/*
 * Wraps one HTTP download: the constructor creates the target folder, builds a DownloadHttpTool
 * that reports to a DownloadHandler, calls ready() and caches the file size. start, pause, delete
 * and resume pass straight to the tool. Progress comes back as messages to the handler, which adds
 * each message's size to the tool's completed size, reports the sum and marks the download
 * complete once it reaches the file size. The listener has to be set through setOnDownloadListener
 * so that both start() and the handler can see it.
 */
package cn.com.fenlatro.utils.videoutil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.fenlatro.utils.FileUtil;

import java.io.Serializable;

/**http下載工具类*/
public class DownloadUtil implements Serializable{

    private static final long serialVersionUID = 1L;

    /** 下载的totalSize */
    private long mFileSize;
    /** download回调 */
    private OnDownloadListener mOnDownloadListener;
    /**  download  */
    private DownloadHttpTool mDownloadHttpTool;
    /**  handler  */
    private DownloadHandler mDownloadHandler;

    /**
     * コンストラクタ
     * @param saveDir 下載するフォルダ名
     * @param fileName 下載するファイル名
     * @param downloadUrl 　http https からのurl
     * */
    public DownloadUtil(final String saveDir,
            final String fileName,
            final String downloadUrl,
            final Context ctx) {
        // Order matters: the handler must exist before the tool that posts to it, and the handler
        // needs the tool back before any message arrives, because handleMessage reads it.
        try {
            // 创建名为saveDir的目录
            FileUtil.toDir(saveDir);
            mDownloadHandler = new DownloadHandler();
            mDownloadHttpTool = new DownloadHttpTool(1, downloadUrl, saveDir, fileName, ctx, mDownloadHandler);
            mDownloadHandler.setDownloadHttpTool(mDownloadHttpTool);
            mDownloadHttpTool.ready();
            // 文件总长度
            mFileSize = mDownloadHttpTool.getFileSize();
        } catch (Exception er) {
            // Failures are only printed, so the object is still returned; mFileSize stays 0 if
            // anything before it throws.
            er.printStackTrace();
        }
    }

    /**
     * 获取文件长度
     */
    public long getFileSize() {
        return this.mFileSize;
    }

    /**
     * 开始
     */
    public void start() {
        if (mOnDownloadListener != null) {
            mOnDownloadListener.downloadStart(mFileSize);
        }
        mDownloadHttpTool.start();
    }

    /**
     * 停止
     */
    public void pause() {
        mDownloadHttpTool.pause();
    }

    /**
     * 删除
     */
    public void delete() {
        mDownloadHttpTool.delete();
    }

    /**
     * 再次下载
     */
    public void reset() {
        // Deletes through the tool, then runs start(), so the listener gets downloadStart again
        // with the cached size.
        mDownloadHttpTool.delete();
        this.start();
    }

    /**
     * 再开始(続けて下載を開始）
     */
    public void resume() {
        // Unlike start(), this sends no downloadStart to the listener.
        mDownloadHttpTool.start();
    }

    /**
     * set the OnDownloadListener
     */
    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        // Stored twice: the handler uses it for progress and end, and this class uses it for
        // start.
        mDownloadHandler.onDownloadListener = onDownloadListener;
        this.mOnDownloadListener = onDownloadListener;
    }

    /**
     * OnDownloadListener 回调接口
     */
    public interface OnDownloadListener {
        /**
         * when download start
         * */
        void downloadStart(long fileSize);
        /**
         * when download process changed
         * */
        void downloadProgress(long progress);
        /**
         * when download end
         * */
        void downloadEnd();
    }

    /**
     * 处理线程发送过来的消息
     */
    private static class DownloadHandler extends Handler {

        private OnDownloadListener onDownloadListener;

        private DownloadHttpTool downloadHttpTool;

        private void setDownloadHttpTool(final DownloadHttpTool tool) {
            this.downloadHttpTool = tool;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 carries the amount this message adds. For example, a completed size of 1000
            // plus arg1 of 500 reports 1500.
            int size = msg.arg1;
            int compeleteSize = downloadHttpTool.getCompeleteSize();
            int downloadSize;
            synchronized (this) {
                // download下载的量
                downloadSize = compeleteSize + size;
            }
            if (onDownloadListener != null) {
                onDownloadListener.downloadProgress(downloadSize);
            }
            // 当下载量大于文件总大小，并且还未下載完成的時候
            if ((downloadSize >= downloadHttpTool.getFileSize())
                    && !downloadHttpTool.isCompeleted()) {
                // 修改状态为下載完成
                downloadHttpTool.setCompeleted(true);
                // The flag is set before compelete(), so later messages that still reach the size
                // neither repeat this nor fire downloadEnd again.
                downloadHttpTool.compelete();
                if (onDownloadListener != null) {
                    onDownloadListener.downloadEnd();
                }
            }
        }
    }
}
