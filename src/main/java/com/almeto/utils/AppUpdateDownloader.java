/*
 * Downloads a file from a URL into a file created under the upload directory on a background
 * thread, and reports start, progress, completion and errors to a listener. The worker thread
 * never calls the listener itself. It posts messages with code 0 for an error, 1 for done and 2
 * for progress to a Handler, whose handleMessage calls the listener on the Handler's thread.
 * getInstance reuses one cached downloader while the context, URL and save name stay the same, so
 * callers set a listener and then call startDownload. progress and apkFile are shared between the
 * worker thread and the handler.
 */
package com.almeto.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.almeto.lps_client_patriarch.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdateDownloader {

    /**
     * Percentage passed to onProgress. downloadFile raises it in steps of 3, and the handler reads
     * it when a code-2 message arrives, so the value seen may already be past the step that posted
     * the message.
     */
    private int progress = 0;
    private Context context;
    // 下载的URL
    private String url;
    // APK 文件名.
    private String savePath;
    // APK存档
    private File apkFile = null;
    private static AppUpdateDownloader instance = null;

    private AppUpdateListener listener = null;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (null != listener) {
                        // 404或下载异常
                        listener.onError(context.getResources().getString(R.string.server_Error));
                    }
                    break;
                case 1:
                    if (null != listener) {
                        // Code 1 is sent only after a positive byte count, which requires apkFile
                        // to exist, so getFileUri receives a non-null file here.
                        listener.onComplete(FileUtils.getFileUri(context, apkFile));
                    }
                    break;
                case 2:
                    if (null != listener) {
                        listener.onProgress(savePath, progress);
                    }
                    break;
            }
        }
    };

    private AppUpdateDownloader(Context context, String url, String savePath) {
        this.context = context;
        this.url = url;
        this.savePath = savePath;

        // createFile returns null when external storage is not mounted. In that case downloadFile
        // skips writing and posts an error.
        apkFile = FileUtils.createFile(this.savePath, AppKeyUtil.DATASAVADIR_UPLOAD);
    }

    public static AppUpdateDownloader getInstance(Context context, String url, String savePath) {
        // A new downloader replaces the cached one when the context is a different instance or the
        // URL or save name text differs. A thread already started by the old instance keeps
        // running and still posts to the old handler.
        if (null == instance || instance.context != context || !TextUtils.equals(instance.url, url)
                || !TextUtils.equals(instance.savePath, savePath)) {
            instance = new AppUpdateDownloader(context, url, savePath);
        }
        return instance;
    }

    public AppUpdateDownloader setListener(AppUpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void startDownload() {
        if (null != listener) {
            listener.onStart(savePath);
        }
        // Each call starts a new thread, so calling this twice runs two downloads that write the
        // same file.
        new DownloadThread().start();
    }

    /**
     * 下载线程
     */
    private class DownloadThread extends Thread {
        @Override
        public void run() {
            Message message = new Message();
            try {
                long downloadSize = downloadFile(url);
                // When downloadFile returns 0 it has already posted code 0 itself, so nothing more
                // is sent here.
                if (downloadSize > 0) {
                    message.what = 1;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.what = 0;
                // obj is set, but case 0 in the handler ignores it and reports a fixed string
                // resource instead.
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }
        }
    }

    private long downloadFile(String url) throws IOException {
        DebugLog.logDebug("UpdateManager", "AppUpdateService > url = " + url);
        // A malformed URL throws here, and DownloadThread turns that into a code-0 message.
        URL myURL = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) myURL.openConnection();
        // 设置连接超时的时间
        connection.setConnectTimeout(60 * 1000);
        // 设置读取超时的时间.
        connection.setReadTimeout(60 * 1000);
        // 获取文件大小
        long length = connection.getContentLength();

        // 如果服务器返回 404.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            connection.disconnect();
            handler.sendEmptyMessage(0);
            DebugLog.logDebug("UpdateManager", "AppUpdateService >  404");
            return 0;
        }
        long lenghtCount = 0;// 当前下载长度
        // Reset so that a reused instance starts counting from 0.
        progress = 0;
        // The body is read only when the target file exists. Otherwise lenghtCount stays 0 and the
        // code-0 message below is posted.
        if (apkFile != null && apkFile.exists()) {

            InputStream is = connection.getInputStream();
            // Opening with append set to false overwrites any earlier partial download rather than
            // adding to it.
            FileOutputStream fos = new FileOutputStream(apkFile, false);

            byte[] bs = new byte[1024];
            // 读取到的数据长度
            long len;
            while ((len = is.read(bs)) != -1) {
                // 再次判断,是否已经失效
                if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    connection.disconnect();
                    is.close();
                    fos.close();
                    handler.sendEmptyMessage(0);
                    return 0;
                }
                fos.write(bs, 0, (int) len);
                lenghtCount += len;

                // The integer percentage must lead the current progress by at least 3 before
                // progress moves up by 3. Example with length 10240 and 1024-byte reads: the first
                // chunk sets progress to 3, the second gives 20 - 3 = 17 ≥ 3 so progress becomes
                // 6, and the third gives 27 so it becomes 9. The reported value therefore lags the
                // real percentage. If the server sends no length, getContentLength is -1, the
                // expression is negative, and progress stays at 3.
                if (progress == 0 || (100 * lenghtCount / length - 3) >= progress) {
                    progress += 3;
                }
                // A progress message is posted for every chunk read, even when progress did not
                // change.
                handler.sendEmptyMessage(2);
            }

            if (connection != null) {
                connection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            fos.close();
        }
        // 文件无法创建或下载内容为空
        if (lenghtCount == 0) {
            handler.sendEmptyMessage(0);
        }

        // Number of bytes written. DownloadThread treats any value above 0 as success.
        return lenghtCount;
    }

    /**
     * Every method except onStart is called from handleMessage. onStart runs on the thread that
     * calls startDownload.
     */
    public interface AppUpdateListener {

        void onStart(String savePath);

        void onProgress(String savePath, int progress);

        void onComplete(Uri file);

        void onError(String message);
    }

}
