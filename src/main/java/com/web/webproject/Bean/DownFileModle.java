/*
 * Adds a FileDownloadListener field to DownFileBean, so a download record and its listener travel
 * as one object.
 */
package com.web.webproject.Bean;

import com.liulishuo.filedownloader.FileDownloadListener;

public class DownFileModle extends DownFileBean {

    private FileDownloadListener listener;

    public FileDownloadListener getListener() {
        return listener;
    }

    public void setListener(FileDownloadListener listener) {
        this.listener = listener;
    }
}
