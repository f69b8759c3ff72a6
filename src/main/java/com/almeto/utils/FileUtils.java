/*
 * Helpers for files on external storage. createFile builds a directory and a file under the
 * external storage root, getFileUri turns a File into a Uri that other apps can open, and buildUrl
 * appends the stored account and a CRC32 check value to a scan URL. createFile keeps its result in
 * the static isSuccess, dirFile and file fields. Those fields hold only the last call's outcome
 * and are shared by all callers without synchronization.
 */
package com.almeto.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.zip.CRC32;

public class FileUtils {

    public static boolean isSuccess = false;
    private static File dirFile;
    public static File file;

    /**
     * 创建文件,并提供一个,文件是否创建成功的标识
     *
     * @param filename
     * @param filePath
     * @return 创建的文件,SD卡未挂载时为null
     */
    public static File createFile(String filename, String filePath) {
        if (FileUtils.isSdcardMounted()) {
            // A leading slash is added when missing, so "upload" and "/upload" both resolve to
            // <storage root>/upload.
            FileUtils.dirFile = new File(FileUtils.getExternalStoragePath() + (filePath.startsWith("/") ? filePath : "/" + filePath));
            if (!FileUtils.dirFile.exists()) {
                // 创建文件夹
                isSuccess = FileUtils.dirFile.mkdirs();
            }
            FileUtils.file = new File(FileUtils.dirFile + (filename.startsWith("/") ? filename : "/" + filename));
            if (!FileUtils.file.exists()) {
                try {
                    // Throws IOException, and so sets isSuccess to false, when the directory could
                    // not be created.
                    isSuccess = FileUtils.file.createNewFile();
                } catch (IOException e) {
                    isSuccess = false;
                    e.printStackTrace();
                }
            }
            // Overwrites the results of mkdirs and createNewFile, so isSuccess ends up meaning
            // only that the file exists now.
            isSuccess = FileUtils.file.exists();
            return FileUtils.file;
        } else {
            isSuccess = false;
        }
        // Reached only when external storage is not mounted.
        return null;
    }

    /**
     * 判断SD卡是否挂载
     *
     * @return true,已经挂载,false 没有挂载.
     */
    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 外部存储路径
     *
     * @return
     */
    public static String getExternalStoragePath() {
        return isSdcardMounted() ? Environment.getExternalStorageDirectory().getPath() : "";
    }

    /**
     * 获取文件的uri,Android 7.0及以上使用FileProvider
     *
     * @param context Context
     * @param file    File
     * @return Uri
     */
    public static Uri getFileUri(Context context, File file) {
        // A null context or file throws immediately rather than returning null.
        if (null == context) {
            throw new NullPointerException("context is null");
        }
        if (null == file) {
            throw new NullPointerException("file path is null");
        }
        try {
            File parentFile = file.getParentFile();
            // For a path with no parent, getParentFile returns null, and the resulting exception
            // is swallowed by the catch block below.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //新版本获取到的uri需要处理
            return FileProvider.getUriForFile(context, "com.almeto.lps_client_patriarch.FileProvider", file);
        } else {
            return Uri.fromFile(file);
        }
    }


    public static String buildUrl(Context mContext, String url) {
        String urlStr = "";
        try {
            String account = PreferenceUtil.getPreference(mContext, AppKeyUtil.LOGIN_ACCOUNT, AppKeyUtil.LOGIN_INFO);
            String pass = PreferenceUtil.getPreference(mContext, AppKeyUtil.LOGIN_PASS, AppKeyUtil.LOGIN_INFO);
            String pass_des = DesUtils.encrypt(pass);
            String studentId = PreferenceUtil.getPreference(mContext, "studentId", AppKeyUtil.WEBVIEW_INFO_FILE_NAME);
            // The URL is split on the scan path segment, and the part after it (index 1) feeds
            // computeCrc. A URL without that segment gives a one-element array, the index access
            // throws, and the method returns an empty string.
            String urlSecond = computeCrc(url.split("/app/scan/lpsParentPcCode/"), account, pass_des) + "";
            // No separator is placed between the CRC digits and the student id. For example,
            // account A, CRC 1234 and student id 56 give url/A/123456.
            urlStr = url + "/" + account + "/" + urlSecond + "" + studentId.trim();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlStr;
    }

    private static long computeCrc(String[] url, String account, String pass_des) {
        String crcs = url[1] + account + pass_des;
        CRC32 crc32 = new CRC32();
        crc32.update(crcs.getBytes());
        // getValue is the unsigned 32-bit checksum, ranging from 0 to 4294967295. getBytes uses
        // the platform default charset.
        return crc32.getValue();
    }

}
