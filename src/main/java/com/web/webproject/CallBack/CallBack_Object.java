/*
 * Async result carrying a success flag, a result object and a message.
 */
package com.web.webproject.CallBack;

/**
 * 异步结果：成功标志、结果对象、信息
 */
public interface CallBack_Object {
    void result(boolean success, Object object, String message);
}
