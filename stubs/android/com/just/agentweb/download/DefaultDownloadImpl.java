/* Stand-in for the unserved AgentWeb library (com.just.agentweb.download): the WebView's download
 * listener. Unless the app's onStart takes the download, it fetches the file over HTTP into the app's
 * download folder on a worker thread and reports onBindService, onProgress, onResult and
 * onUnbindService on the main thread. */
package com.just.agentweb.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.just.agentweb.AgentWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultDownloadImpl implements DownloadListener {

    private final Activity activity;
    private final DownloadListenerAdapter downloadListener;
    private final DownloadListenerAdapter downloadingListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DefaultDownloadImpl(Activity activity, DownloadListenerAdapter downloadListener,
                                DownloadListenerAdapter downloadingListener) {
        this.activity = activity;
        this.downloadListener = downloadListener;
        this.downloadingListener = downloadingListener;
    }

    /**
     * The WebView and the permission interceptor are ignored and no storage permission is asked
     * for, whereas AgentWeb's own implementation asks for storage permission and passes that
     * request through the interceptor before it downloads.
     */
    public static DefaultDownloadImpl create(Activity activity, WebView webView,
                                             DownloadListenerAdapter downloadListener,
                                             DownloadListenerAdapter downloadingListener,
                                             AgentWeb.PermissionInterceptor permissionInterceptor) {
        return new DefaultDownloadImpl(activity, downloadListener, downloadingListener);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        AgentWebDownloader.Extra extra = new AgentWebDownloader.Extra();
        if (downloadListener != null && downloadListener.onStart(url, userAgent, contentDisposition, mimetype,
                contentLength, extra)) {
            return;
        }
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = new File(activity.getFilesDir(), "download");
        File file = new File(dir, URLUtil.guessFileName(url, contentDisposition, mimetype));
        new Thread(new DownloadTask(url, userAgent, file, extra)).start();
    }

    private class DownloadTask implements Runnable, DownloadingService {
        private final String url;
        private final String userAgent;
        private final File file;
        private final AgentWebDownloader.Extra extra;

        DownloadTask(String url, String userAgent, File file, AgentWebDownloader.Extra extra) {
            this.url = url;
            this.userAgent = userAgent;
            this.file = file;
            this.extra = extra;
        }

        @Override
        public void run() {
            final long start = System.currentTimeMillis();
            mainHandler.post(() -> {
                if (downloadingListener != null) downloadingListener.onBindService(url, this);
            });
            Throwable error = null;
            HttpURLConnection connection = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                file.getParentFile().mkdirs();
                long done = extra.openBreakPointDownload && file.exists() ? file.length() : 0;
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(extra.connectTimeOut);
                connection.setReadTimeout(extra.blockMaxTime);
                if (userAgent != null) connection.setRequestProperty("User-Agent", userAgent);
                if (done > 0) connection.setRequestProperty("Range", "bytes=" + done + "-");
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("download failed, HTTP " + code);
                }
                if (code != HttpURLConnection.HTTP_PARTIAL) done = 0;
                int contentLength = connection.getContentLength();
                final long length = contentLength < 0 ? -1 : done + contentLength;
                in = connection.getInputStream();
                out = new FileOutputStream(file, done > 0);
                byte[] buffer = new byte[8192];
                int read;
                long lastReport = 0;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    long now = System.currentTimeMillis();
                    if (now - start > extra.downloadTimeOut) throw new IOException("download timed out");
                    if (now - lastReport >= 500) {
                        lastReport = now;
                        reportProgress(done, length, now - start);
                    }
                }
                reportProgress(done, length, System.currentTimeMillis() - start);
            } catch (Throwable e) {
                error = e;
            } finally {
                try {
                    if (out != null) out.close();
                    if (in != null) in.close();
                } catch (IOException ignored) {
                }
                if (connection != null) connection.disconnect();
            }
            final Throwable result = error;
            mainHandler.post(() -> {
                if (downloadListener != null) downloadListener.onResult(file.getPath(), url, result);
                if (downloadingListener != null) downloadingListener.onUnbindService(url, this);
            });
        }

        private void reportProgress(final long downloaded, final long length, final long usedTime) {
            mainHandler.post(() -> {
                if (downloadingListener != null) downloadingListener.onProgress(url, downloaded, length, usedTime);
            });
        }
    }
}
