/*
 * Chapter download events, with the chapter url as tag. result carries success, a message and the
 * folder.
 */
package com.web.webproject.CallBack;

import java.io.File;

/**
 * 章节下载回调，tag 为章节 url
 */
public interface CallBack_DownLoad {
    void start(Object tag);

    void Progress(int progress, int total, Object tag);

    void pause(Object tag);

    void result(Object tag, boolean isSuccess, String msg, File path);
}
