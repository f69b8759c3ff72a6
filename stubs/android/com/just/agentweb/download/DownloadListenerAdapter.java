/* Stand-in for the unserved AgentWeb library (com.just.agentweb.download): the download callbacks the
 * app overrides; by default they do nothing and leave the download to AgentWeb. */
package com.just.agentweb.download;

public class DownloadListenerAdapter {

    /** @return true when the app downloads the file itself, false to let AgentWeb download it */
    public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype,
                           long contentLength, AgentWebDownloader.Extra extra) {
        return false;
    }

    public void onBindService(String url, DownloadingService downloadingService) {
    }

    public void onProgress(String url, long downloaded, long length, long usedTime) {
    }

    public void onUnbindService(String url, DownloadingService downloadingService) {
    }

    /** @param path the downloaded file, @param e the failure or null */
    public boolean onResult(String path, String url, Throwable e) {
        return false;
    }
}
