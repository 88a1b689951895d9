/*
 * Downloads files over HTTP or HTTPS to local paths on one background worker, merges concurrent
 * requests for the same url into one task, and delivers the results on the main thread. The
 * single-url download registers a DownloadTask in mDownloadingTasks, keyed by url, and queues it.
 * The task writes to a ".tmp" file and renames it on completion, then posts a success, error or
 * progress message to mUiHandler. The handler removes the task from the map before calling its
 * listeners. The list overload starts one download per url and combines their results through
 * MultiUrlDownloadListener.
 */
package us.renbenix.resource.store.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import us.renbenix.common.network.HttpRequest;
import us.renbenix.common.network.StoreHosts;
import us.renbenix.resource.lib.model.AbsProduct;
import us.renbenix.resource.store.utils.NetworkUtils;

import log.Logger;

import us.renbenix.resource.lib.util.FileUtils;

/**
 * Simple Downloader
 */
public class SimpleDownloader {

    /**
     * Keyed by the url as the caller passed it, before host rewriting; an entry lives from
     * queueing until the main-thread handler reports the result. Every access synchronizes on the
     * map itself.
     */
    private final Map<String, DownloadTask> mDownloadingTasks = new HashMap<String, DownloadTask>();

    /**
     * Core size 0, maximum 1 and an unbounded queue allow at most one worker thread, so tasks run
     * one at a time in queue order and the thread is not kept once the queue drains.
     */
    public final Executor mDownloadTaskExecutor = new ThreadPoolExecutor(0, 1,
            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * What codes that DownloadTask posts to mUiHandler; msg.obj carries the task.
     */
    private static final int MSG_ON_ERROR_RESPONSE = 1;
    private static final int MSG_ON_SUCCESS_RESPONSE = 2;
    private static final int MSG_ON_DOWNLOAD_PROGRESS = 3;

    private Handler mUiHandler;
    private final SSLSocketFactory mSslSocketFactory;

    /**
     * If the shared socket factory can't be obtained, mSslSocketFactory stays null and HTTPS
     * connections keep the platform's default socket factory and hostname verifier.
     */
    public SimpleDownloader() {
        SSLSocketFactory ssl = null;
        try {
            ssl = HttpRequest.getSslSocketFactory();
        } catch (HttpRequest.HttpRequestException e) {
            ssl = null;
        }
        mSslSocketFactory = ssl;
        // Bound to the main looper, so every listener callback that comes from a running task
        // arrives on the main thread, whichever thread called download.
        mUiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                case MSG_ON_SUCCESS_RESPONSE:
                    onResponse((DownloadTask) msg.obj);
                    break;
                case MSG_ON_ERROR_RESPONSE:
                    onErrorResponse((DownloadTask) msg.obj);
                    break;
                case MSG_ON_DOWNLOAD_PROGRESS:
                    onDownloadProgress((DownloadTask) msg.obj);
                    break;
                default:
                    break;
                }
            }
        };
    }

    public static boolean checkFolder(String folderPath) {
        return folderPath != null && checkFolder(new File(folderPath));

    }

    public static boolean checkFolder(File folder) {
        // A path that exists as a regular file is not a directory and cannot be created by mkdirs,
        // so it yields false.
        return folder != null && (folder.isDirectory() || folder.mkdirs());

    }

    /**
     * 多Url下载（会依次下载所有的url,都下载成功则执行成功回调，有一个失败则执行失败回调）
     *
     * @param urls     url列表
     * @param paths    对应的url的存储路径
     * @param tag      标签
     * @param listener 下载监听，请确保回调的唯一性
     */
    public void download(Context context, List<String> urls, List<String> paths, Object tag, DownloadListener listener) {
        // Failures detected here, and the early failures in the single-url overload, call the
        // listener synchronously on the caller's thread rather than through mUiHandler.
        if (urls == null || urls.isEmpty() || paths == null || paths.isEmpty()) {
            if (listener != null) {
                listener.onDownloadFail(new Exception("empty input"), tag);
            }
            return;
        }

        if (urls.size() != paths.size()) {
            if (listener != null) {
                listener.onDownloadFail(new Exception("urls size not equals filePaths"), tag);
            }
            return;
        }

        MultiUrlDownloadListener multiDownloadListener = null;
        if (listener != null) {
            multiDownloadListener = new MultiUrlDownloadListener(listener, urls.size(), tag);
        }

        // Each url is tagged with its list position, which MultiUrlDownloadListener uses to key
        // progress per item; for urls [a, b] the tasks get tags 0 and 1. With a null listener the
        // downloads still run, without callbacks.
        for (int i = 0; i < urls.size(); i++) {
            download(context, urls.get(i), paths.get(i), i, multiDownloadListener);
        }

    }

    public int getDownLoadingTaskCount() {
        synchronized (mDownloadingTasks) {
            return mDownloadingTasks.size();
        }
    }

    public boolean isInDownLoading(String url) {
        synchronized (mDownloadingTasks) {
            return mDownloadingTasks.get(url) != null;
        }
    }

    /**
     * True while a running task was started for a product of this type.
     */
    public boolean isTypeInDownLoading(String type) {
        synchronized (mDownloadingTasks) {
            // Only AbsProduct tags match, so items started through the list overload, whose tags
            // are Integer positions, never count here.
            for (DownloadTask task : mDownloadingTasks.values()) {
                for (Object tag : task.mTags) {
                    if (tag instanceof AbsProduct && type.equals(((AbsProduct) tag).type)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param filePath File save path
     */
    public void download(Context context, String url, String filePath, Object tag, DownloadListener listener) {
        if (!NetworkUtils.hasInternet(context)) {
            if (listener != null) {
                listener.onDownloadFail(new Exception("no network"), tag);
            }
            return;
        }

        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onDownloadFail(new Exception("empty input"), tag);
            }
            return;
        }

        synchronized (mDownloadingTasks) {
            // A request for a url that is already pending joins that task; its filePath is
            // ignored, and the file lands at the first caller's path.
            DownloadTask task = mDownloadingTasks.get(url);

            if (task != null) {
                task.addListener(tag, listener);
                return;
            }

            // The task enters the map before it is queued, under the same lock, so a concurrent
            // request for the same url joins it instead of creating a second task.
            task = new DownloadTask(url, filePath);
            task.addListener(tag, listener);
            mDownloadingTasks.put(url, task);

            mDownloadTaskExecutor.execute(task);
        }


    }

    /**
     * Catches Throwable, so even errors thrown by close are swallowed.
     */
    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Throwable t) {
            // do nothing
        }
    }

    /**
     * Combines the callbacks of N single-url tasks into one result for the original listener;
     * those callbacks arrive through mUiHandler, so the counters change on the main thread.
     */
    private class MultiUrlDownloadListener implements DownloadListener {

        private HashMap<Integer, Integer> mProgressMap = new HashMap<Integer, Integer>();
        private int mTotalCount;
        private DownloadListener mOriginListener;
        private int mSuccessCount;
        private int mFailCount;
        private Exception mException;
        private Object mTag;

        MultiUrlDownloadListener(DownloadListener originListener, int totalCount, Object tag) {
            mOriginListener = originListener;
            mTotalCount = totalCount;
            mTag = tag;
        }

        /**
         * Reports once success and failure counts together reach the total, passing on the last
         * recorded exception if any item failed; with a total of 3, the sequence success, fail,
         * success ends in onDownloadFail.
         */
        private void callSuccessOrFail() {
            if (mSuccessCount + mFailCount >= mTotalCount) {
                if (mFailCount == 0) {
                    if (mOriginListener != null) {
                        mOriginListener.onDownloadSuccess(mTag);
                    }
                } else {
                    if (mOriginListener != null) {
                        mOriginListener.onDownloadFail(mException, mTag);
                    }
                }
            }
        }

        @Override
        public boolean isShowDownloadProgress() {
            if (mOriginListener != null) {
                return mOriginListener.isShowDownloadProgress();
            }
            return false;
        }

        @Override
        public void onDownloadSuccess(Object tag) {
            // Successes are counted in onDownloadItemSuccess, which callDownloadSuccess calls just
            // before this method, so the count is already current here.
            callSuccessOrFail();
        }


        @Override
        public void onDownloadFail(Exception e, Object tag) {
            mFailCount++;
            mException = e;
            callSuccessOrFail();
        }

        @Override
        public void onDownloadItemSuccess(String fileName, Object tag) {
            mSuccessCount++;
            if (mOriginListener != null) {
                mOriginListener.onDownloadItemSuccess(fileName, mTag);
            }
        }

        @Override
        public void onDownloadProgress(int percent, Object tag) {
            if (tag instanceof Integer) {
                int pos = (Integer) tag;
                mProgressMap.put(pos, percent);
            }

            // Each position's percent is divided by the total, and the compound assignment
            // truncates each term to an int: three items at 50, 50 and 100 give 16 + 16 + 33 = 65.
            int sumPercent = 0;
            for (Integer tmp : mProgressMap.values()) {
                sumPercent += tmp * 1.0f / mTotalCount;
            }

            if (mOriginListener != null) {
                mOriginListener.onDownloadProgress(sumPercent, mTag);
            }
        }
    }

    /**
     * Removing the task before notifying means that a listener which restarts the same url from
     * its callback creates a new task rather than joining this finished one.
     */
    private void onErrorResponse(DownloadTask task) {
        Logger.log("url:" + task.getUrl());

        synchronized (mDownloadingTasks) {
            mDownloadingTasks.remove(task.getUrl());
        }

        task.callDownloadFail();

    }

    private void onResponse(DownloadTask task) {
        Logger.log("url:" + task.getUrl());

        synchronized (mDownloadingTasks) {
            mDownloadingTasks.remove(task.getUrl());
        }

        task.callDownloadSuccess();
    }

    private void onDownloadProgress(DownloadTask task) {
        task.callDownloadProgress();
    }

    /**
     * One download of one url, shared by every caller that requested that url while it was
     * pending; mListeners and mTags are parallel lists.
     */
    private class DownloadTask implements Runnable {

        static final String TMP_SUFFIX = ".tmp";
        private final AtomicBoolean mCancelled = new AtomicBoolean();
        private List<DownloadListener> mListeners = new ArrayList<DownloadListener>();
        private List<Object> mTags = new ArrayList<Object>();
        private Exception mError;
        private String mUrl;
        private String mFileFolder;
        private String mFileRealName;
        private String mFileName;
        private int mProgress;


        /**
         * Splits the target path into folder and real name. Data goes to the real name plus ".tmp"
         * and is renamed only after the stream is fully read, so "/x/a.zip" is first written as
         * "/x/a.zip.tmp".
         */
        public DownloadTask(String url, String file) {
            mUrl = url;
            File targetFile = new File(file);
            mFileFolder = targetFile.getParentFile().getAbsolutePath();
            mFileRealName = targetFile.getName();
            mFileName = mFileRealName + TMP_SUFFIX;
        }

        private String download(String url, String fileFolder, String fileName) throws Exception {

            Logger.log("start down url:" + url + "," + fileFolder + "," + fileName);

            if (!FileUtils.createFolder(fileFolder)) {
                throw new IOException("Create folder(" + fileFolder + ") failed!");
            }

            // The host rewrite applies only to the connection; the map key and the logs keep the
            // original url.
            URL downloadUrl = new URL(StoreHosts.rewrite(url));
            HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
            if ("https".equals(downloadUrl.getProtocol()) && mSslSocketFactory != null) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                // The verifier accepts only the host in the literal, and only when the platform's
                // default verifier also passes; both are set only when the shared socket factory
                // exists.
                httpsConnection.setHostnameVerifier(new HostnameVerifier() {

                    @Override
                    public boolean verify(String hostname, SSLSession sslSession) {
                        return "assets-host.example".equals(hostname)
                                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                    }
                });
                httpsConnection.setSSLSocketFactory(mSslSocketFactory);
            }
            // Allows 10 s to connect and 30 s per read; a timeout is rethrown below as a
            // SocketTimeoutException with a fixed message.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);

            try {
                // follow HTTP redirect default
                HttpURLConnection.setFollowRedirects(true);

                int responseCode = connection.getResponseCode();

                // Any status other than 200, including other 2xx codes, is treated as a failure.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // success
                    if (fileName == null || fileName.isEmpty()) {
                        // An empty name falls back to the url's last path segment, so
                        // "files/b.zip" becomes "b.zip".
                        int lastSlashIndex = url.lastIndexOf("/");
                        fileName = url.substring(lastSlashIndex + 1);
                    }

                    String filePath = fileFolder + File.separator + fileName;
                    downloadFile(filePath, connection);
                } else {
                    throw new IOException("Http connect error,status code =" + responseCode);
                }
            } catch (SocketTimeoutException e) {
                throw new SocketTimeoutException("Http connect error,timeout");
            } finally {
                connection.disconnect();
            }
            return fileName;
        }

        private void downloadFile(String filePath, HttpURLConnection hc) throws Exception {
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            int downLength;
            try {
                File file = null;
                bis = new BufferedInputStream(hc.getInputStream());
                file = new File(filePath);
                fos = new FileOutputStream(filePath);
                byte[] block = new byte[8192];
                int totalLength = hc.getContentLength();
                Logger.log("totalLength11 =" + totalLength);
                // When the server sends no length, progress is measured against an assumed 3 MiB,
                // so the percent can exceed 100 for larger bodies.
                if (totalLength < 0) {
                    totalLength = 3 * 1024 * 1024;
                }
                int size;
                downLength = 0;
                mProgress = 0;

                // Cancellation is checked after each read; the loop stops at the end of the stream
                // or as soon as mCancelled is set.
                while ((size = bis.read(block)) != -1 && !mCancelled.get()) {
                    fos.write(block, 0, size);
                    downLength += size;
                    if (isShowDownloadProgress()) {
                        // With 1,572,864 of 3,145,728 bytes read, the percent is 50. A message is
                        // posted only when the percent changes to a nonzero even value, which caps
                        // the messages at about 50 per download. callDownloadProgress reads
                        // mProgress later on the main thread, so it may see a newer value.
                        int percent = (int) (downLength * 1.0f / totalLength * 100.0f);
                        if (mProgress != percent) {
                            mProgress = percent;
                            if (mProgress != 0 && mProgress % 2 == 0) {
                                Message msg = new Message();
                                msg.what = MSG_ON_DOWNLOAD_PROGRESS;
                                msg.obj = DownloadTask.this;
                                mUiHandler.sendMessage(msg);
                            }
                        }
                    }
                }

                if (mCancelled.get()) {
                    if (size != -1) {
                        file.delete();
                    }
                    // The thrown exception makes run delete the temp file and report an error.
                    throw new Exception("task be canceled");
                }

                // Moves the finished temp file to the real path; run then reports success.
                if (file.exists() && filePath.endsWith(TMP_SUFFIX)) {
                    file.renameTo(new File(getRealFilePath()));
                }
            } finally {
                closeSilently(fos);
                closeSilently(bis);
            }

        }

        /**
         * A null listener is dropped, so a task can run with no listeners and still download the
         * file.
         */
        public void addListener(Object tag, DownloadListener l) {
            if (l == null) {
                return;
            }
            // A listener already registered on this task is ignored, along with its tag; the
            // combined listener is added once per url position, so it can count every position.
            // mListeners and mTags stay index-aligned.
            if (l instanceof MultiUrlDownloadListener || !mListeners.contains(l)) {
                mListeners.add(l);
                mTags.add(tag);
            }
        }


        /**
         * Each listener receives the same mError together with its own tag.
         */
        public void callDownloadFail() {
            Logger.log("callDownloadFail:" + mListeners.isEmpty() + "," + mListeners.isEmpty());
            if (!mListeners.isEmpty()) {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onDownloadFail(mError, mTags.get(i));
                }
            }
        }

        public void callDownloadProgress() {
            if (!mListeners.isEmpty()) {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onDownloadProgress(mProgress, mTags.get(i));
                }
            }
        }

        /**
         * Each listener first gets the item success with the real path and then the overall
         * success; MultiUrlDownloadListener's counting relies on that order.
         */
        public void callDownloadSuccess() {
            if (!mListeners.isEmpty()) {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onDownloadItemSuccess(getRealFilePath(), mTags.get(i));
                    mListeners.get(i).onDownloadSuccess(mTags.get(i));
                }
            }
        }


        /**
         * True if any listener wants progress; downloadFile checks it after every block it reads.
         */
        boolean isShowDownloadProgress() {
            boolean result = false;

            if (!mListeners.isEmpty()) {
                for (int i = 0; i < mListeners.size(); i++) {
                    result |= mListeners.get(i).isShowDownloadProgress();
                }
            }
            return result;
        }

        @Override
        public void run() {
            Message msg = new Message();
            try {
                File realFile = new File(getRealFilePath());
                // A non-empty file already at the real path skips the network entirely, and
                // success is still reported.
                if (!realFile.exists() || realFile.length() == 0) {
                    download(mUrl, mFileFolder, mFileName);
                }
            } catch (Exception e) {
                Logger.log("down error url:" + mUrl + "," + e.toString());

                try {
                    // After a failure only the temp file is removed; a file at the real path is
                    // left untouched.
                    File dstFile = new File(getFilePath());
                    String name = dstFile.getAbsolutePath();

                    if (dstFile.exists() && name.endsWith(TMP_SUFFIX)) {
                        dstFile.delete();
                    }
                } catch (Exception ee) {
                    //ignore
                }

                mError = e;
                msg.what = MSG_ON_ERROR_RESPONSE;
                msg.obj = this;
                mUiHandler.sendMessage(msg);
                return;
            }

            msg.what = MSG_ON_SUCCESS_RESPONSE;
            msg.obj = this;
            mUiHandler.sendMessage(msg);
        }

        public void cancel() {
            mCancelled.set(true);
        }

        /**
         * The temp path the download writes to, distinct from the real path it is renamed to.
         */
        public String getFilePath() {
            return mFileFolder + File.separator + mFileName;
        }

        public String getRealFilePath() {
            return mFileFolder + File.separator + mFileRealName;
        }

        public String getUrl() {
            return mUrl;
        }
    }


}
