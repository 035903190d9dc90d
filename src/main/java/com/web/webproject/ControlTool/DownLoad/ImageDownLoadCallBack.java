/*
 * Callback contract reporting whether the image at a URL was downloaded to a file.
 */
package com.web.webproject.ControlTool.DownLoad;

import java.io.File;

public interface ImageDownLoadCallBack {

    void onDownLoadSuccess(String url,File file);

    void onDownLoadFailed(String url);
}
