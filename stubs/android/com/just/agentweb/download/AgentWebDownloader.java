/* Stand-in for the unserved AgentWeb library (com.just.agentweb.download): the download settings the
 * app fills in DownloadListenerAdapter.onStart. DefaultDownloadImpl uses the resume, connect, block
 * and overall time limits; the icon, auto-open and force flags are kept only (no notification is
 * drawn and nothing is opened by this stand-in). */
package com.just.agentweb.download;

public interface AgentWebDownloader {

    class Extra {
        boolean openBreakPointDownload;
        int icon;
        int connectTimeOut = 10000;
        int blockMaxTime = 10000;
        long downloadTimeOut = Long.MAX_VALUE;
        boolean autoOpen;
        boolean forceDownload;

        public Extra setOpenBreakPointDownload(boolean openBreakPointDownload) {
            this.openBreakPointDownload = openBreakPointDownload;
            return this;
        }

        public Extra setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Extra setConnectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        public Extra setBlockMaxTime(int blockMaxTime) {
            this.blockMaxTime = blockMaxTime;
            return this;
        }

        public Extra setDownloadTimeOut(long downloadTimeOut) {
            this.downloadTimeOut = downloadTimeOut;
            return this;
        }

        public Extra setAutoOpen(boolean autoOpen) {
            this.autoOpen = autoOpen;
            return this;
        }

        public Extra setForceDownload(boolean forceDownload) {
            this.forceDownload = forceDownload;
            return this;
        }
    }
}
