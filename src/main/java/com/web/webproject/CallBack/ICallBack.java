/*
 * Yes/no outcome plus a string, the same shape as CallBack_String.
 */
package com.web.webproject.CallBack;

/**
 * 是/否 加信息
 */
public interface ICallBack {
    void result(boolean success, String data);
}
