/*
 * Async result carrying a success flag and one string of data.
 */
package com.web.webproject.CallBack;

/**
 * 异步结果：成功标志与文本
 */
public interface CallBack_String {
    void result(boolean success, String data);
}
