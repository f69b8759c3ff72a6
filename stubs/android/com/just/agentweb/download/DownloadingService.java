/* Stand-in for the unserved AgentWeb library (com.just.agentweb.download): the handle of a running
 * download, handed to onBindService and onUnbindService. */
package com.just.agentweb.download;

public interface DownloadingService {
}
