/*
 * Callback for download progress: bytes read so far, the total length, and whether the transfer
 * has finished.
 */
package com.prilavan.k12_p.common;

public interface DownloadProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
