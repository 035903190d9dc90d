/*
 * Callbacks for one file download: start, progress with the total size, failure, and the finished
 * file on disk.
 */
package com.web.webproject.Network;

import java.io.File;

public interface DownloadCallback {
        void onStart();
        void onProgress(float progress, long total);
        void onError(Exception e);
        void onSuccess(File file);

    }
