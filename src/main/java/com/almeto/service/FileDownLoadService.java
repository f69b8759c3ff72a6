/*
 * Downloads one file over HTTP into a local file and reports progress and result through a
 * status-bar notification. onStartCommand reads the URL, display name and MIME type from the start
 * intent's extras, checks that the name stays inside the download folder, and asks FileUtils to
 * create the target file. It then builds the notification and starts a background thread. That
 * thread streams the response into FileUtils.file, advancing the notification in steps of three
 * percent, and posts what=1 or what=0 to the handler, which shows the final notification and stops
 * the service.
 */
package com.almeto.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.almeto.lps_client_patriarch.R;
import com.almeto.utils.DebugLog;
import com.almeto.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
public class FileDownLoadService extends Service
{

    /**
     * Static, so one value is shared by every instance of this service; the download thread reads
     * it after onStartCommand has set it.
     */
    private static String fileUrl;

    /**
     * Assigned only in showNotification; the download loop and the handler both post through it.
     */
    private NotificationManager notificationManager;

    /**
     * Created in showNotification, then changed from both the download thread and the handler to
     * update the same notification.
     */
    private NotificationCompat.Builder notificationBuilder;

    private String fileName;

    private String fileType;

    /**
     * Created when the service is constructed, so messages are handled on that thread. The
     * download thread posts what=1 on success, or what=0 on failure, with the error text if any.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                switch (msg.what)
                {
                // 下载失败
                    case 0:
                        // Id 1 replaces the progress notification, and setProgress(0, 0, true)
                        // switches the bar to indeterminate; cancelAll then removes every
                        // notification this app has posted, including this one.
                        notificationBuilder.setContentTitle(fileName);
                        notificationBuilder.setContentText("下载失败");
                        notificationBuilder.setProgress(0, 0, true);
                        notificationManager.notify(1, notificationBuilder.build());
                        notificationManager.cancelAll();
                        FileDownLoadService.this.stopSelf();
                        DebugLog.logVerbose("DEBUG", "AppUpdateService > 文件下载失败" + msg.obj);
                        break;

                    // 下载成功
                    case 1:
                        // Reuses id 1 so the completion text replaces the progress bar;
                        // FLAG_AUTO_CANCEL lets a tap dismiss it, and the tap fires the view
                        // intent built in showNotification.
                        notificationBuilder.setContentTitle(fileName + "下载完成");
                        notificationBuilder.setContentText("文件存储地址/LPS_client_patriarch/download");
                        notificationBuilder.setProgress(0, 0, true);
                        Notification notify = notificationBuilder.build();
                        notify.flags = Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(1, notify);
                        openFile(FileUtils.file, fileType);
                        FileDownLoadService.this.stopSelf();

                        DebugLog.logVerbose("DEBUG", "AppUpdateService >文件下载成功");
                        break;
                    default:
                        FileDownLoadService.this.stopSelf();
                        break;
                }
            }
            catch (Exception e)
            {
                // Any exception while updating the notification still stops the service.
                FileDownLoadService.this.stopSelf();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            // A null intent throws here and reaches the catch below, which stops the service; null
            // extras skip everything and leave the service running.
            Bundle extras = intent.getExtras();
            if (null != extras)
            {
                fileUrl = extras.getString("file_url");
                fileName = extras.getString("fileName");
                fileType = extras.getString("file_type");
                // Rejects names that resolve outside the download folder, such as ones containing
                // "..", before any file is created.
                if (!isInDownloadFolder(fileName))
                {
                    Toast.makeText(this, "文件创建失败", Toast.LENGTH_SHORT).show();
                    this.stopSelf();
                    return super.onStartCommand(intent, flags, startId);
                }
                FileUtils.createFile(fileName, "/LPS_client_patriarch/download");
                // FileUtils.isSuccess is read right after createFile as that call's outcome, and
                // FileUtils.file later serves as the download target and the notification's file
                // URI.
                if (FileUtils.isSuccess)
                {
                    // Order matters: showNotification creates notificationBuilder and
                    // notificationManager, which the download thread uses from its first chunk.
                    showNotification();
                    // 开始下载线程
                    startDownloadThread();
                }
                else
                {
                    Toast.makeText(this, "文件创建失败", Toast.LENGTH_SHORT).show();
                    this.stopSelf();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            this.stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. Example: "a.pdf"
     * gives /LPS_client_patriarch/download/a.pdf, which starts with the base plus a separator, so
     * true; "../a.pdf" gives /LPS_client_patriarch/a.pdf, so false. The separator suffix keeps a
     * sibling such as download2 from passing. A null name returns true.
     */
    private static boolean isInDownloadFolder(String name) throws IOException
    {
        if (name == null)
        {
            return true;
        }
        String basePath = new File("/LPS_client_patriarch/download").getCanonicalPath();
        String path = new File(basePath, name).getCanonicalPath();
        return path.startsWith(basePath + File.separator);
    }

    /**
     * 开始下载线程
     */
    public void startDownloadThread()
    {
        try
        {
            DownloadThread downloadThread = new DownloadThread();
            downloadThread.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            FileDownLoadService.this.stopSelf();
        }
    }

    private class DownloadThread extends Thread
    {
        @Override
        public void run()
        {
            Message msg = new Message();
            try
            {
                // FileUtils.file is the file created in onStartCommand; its path is where the
                // bytes are written.
                long downloadedBytes = downloadFile(fileUrl, FileUtils.file.toString());
                // Only a positive byte count posts success; an empty download posts what=0, and any
                // exception posts what=0 with its message.
                if (downloadedBytes > 0)
                {
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
                else
                {
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                msg.what = 0;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 下载文件
     */
    public long downloadFile(String fileUrl, String fileName) throws Exception
    {
        // Returns the number of bytes written. The fileName parameter is the local path and hides
        // the field, so the notification title below uses this.fileName for the display name.
        DebugLog.logVerbose("DEBUG", "AppUpdateService >文件下载地址" + fileUrl);
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try
        {
            URL url = new URL(fileUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            // Both timeouts are 180000 ms, three minutes, one for connecting and one for each
            // read.
            httpConnection.setConnectTimeout(180000);
            httpConnection.setReadTimeout(180000);

            int contentLength = 0;
            // getContentLength gives -1 when the server sends no length; this value only feeds the
            // progress percentage.
            contentLength = httpConnection.getContentLength();
            // 获取内容长度
            long range = httpConnection.getContentLength();
            // Only 404 is checked here; other HTTP error codes surface as an IOException from
            // getInputStream.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
            {
                throw new Exception("fail! ResponseCode 404");
            }

            is = httpConnection.getInputStream();
            // Passing false truncates any existing file at this path before writing.
            fos = new FileOutputStream(fileName, false);

            byte[] bs = new byte[4096];
            // 每次读取到的数据长度
            int len;

            int process = 0;
            int num = 0;
            while ((len = is.read(bs)) != -1)
            {
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
                {
                    notificationManager.cancel(2131427410);
                    DebugLog.logVerbose("DEBUG", "AppUpdateService >下载错误 http 404");
                    throw new Exception("fail!");
                }

                fos.write(bs, 0, len);
                process += len;
                DebugLog.logVerbose("DEBUG", "AppUpdateService >下载进度" + process + "B");
                // The first chunk always posts, then num rises by 3 whenever the real percentage
                // is at least 3 above it. Example with 100000 bytes and full 4096-byte reads: the
                // first chunk shows 3%; after 8192 bytes the percentage is 8, and 8 - 3 >= 3, so
                // num becomes 6. num grows by only 3 per chunk, so it can trail the real
                // percentage.
                if (num == 0 || (process * 100L / contentLength) - 3 >= num)
                {
                    num = num + 3;
                    notificationBuilder.setContentTitle(this.fileName);
                    notificationBuilder.setContentText("已下载:" + num + "%");
                    notificationBuilder.setProgress(100, num, false);
                    Notification notify = notificationBuilder.build();
                    notificationManager.notify(1, notify);
                }
            }
            return process;
        }
        finally
        {
            // Disconnects first, then closes the file and the input stream; the nested finally
            // closes the input stream even if closing the file throws.
            if (httpConnection != null)
            {
                httpConnection.disconnect();
            }

            try
            {
                if (fos != null)
                {
                    fos.close();
                }
            }
            finally
            {
                if (is != null)
                {
                    is.close();
                }
            }

        }
    }

    /**
     * 显示下载的通知
     */
    public void showNotification()
    {
        try
        {
            // Builds a view intent for the target file, with URI read and write grants and the
            // MIME type, so tapping the notification opens the file in a viewer.
            Uri fileUri = FileUtils.getFileUri(FileDownLoadService.this, FileUtils.file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            // 文件类型
            intent.setDataAndType(fileUri, fileType);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notificationBuilder = new NotificationCompat.Builder(FileDownLoadService.this);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setDefaults(16);
            notificationBuilder.setContentTitle(fileName + "正在下载");
            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setColor(Color.GRAY);
            // Starts a determinate bar at 0 of 100, which the download loop then advances.
            notificationBuilder.setProgress(100, 0, false);
            Notification notification = notificationBuilder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 1 is the same one every later progress and result update uses, so each replaces
            // this notification.
            notificationManager.notify(1, notification);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            this.stopSelf();
        }
    }

    private void openFile(File file, String fileType)
    {
    }
}
