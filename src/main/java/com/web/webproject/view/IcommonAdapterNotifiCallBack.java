/*
 * Defines a callback with one method taking no arguments.
 */
package com.web.webproject.view;

public interface IcommonAdapterNotifiCallBack {

    //回调recycleview的notifyDateSetchanged（）
    void callNotifi();
}
