// Stand-in for the AgentWeb downloader's DownloadImpl (com.download.library). Nothing in this app starts a
// download through it, so it keeps no tasks and cancelAll() has none to cancel.
package com.download.library;

public final class DownloadImpl {

    private static final DownloadImpl INSTANCE = new DownloadImpl();

    private DownloadImpl() {
    }

    public static DownloadImpl getInstance() {
        return INSTANCE;
    }

    public void cancelAll() {
    }
}
