/*
 * Downloads one URL into a file on whatever thread runs it, then reports through the optional
 * callback. On success the callback gets the URL and the file; on failure it gets only the URL,
 * after the file has been deleted. Every instance shares one HTTP client with 20-second connect
 * and read timeouts.
 */
package com.web.webproject.ControlTool.DownLoad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载一张图片到指定文件，结果交给 ImageDownLoadCallBack（在执行它的线程上）
 */
public class DownLoadImageService implements Runnable {
    /**
     * Static, so every download reuses one connection pool instead of building a client per image.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    private final String url;
    private final File file;
    private final ImageDownLoadCallBack callBack;

    public DownLoadImageService(String url, File file, ImageDownLoadCallBack callBack) {
        this.url = url;
        this.file = file;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        boolean success = false;
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                // Copies in 8 KB chunks. Both streams and then the response close before success
                // is set, so the file is complete by then.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1)
                        out.write(buffer, 0, len);
                }
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs before the callback so a failure listener never finds a partial file at that path.
        // Non-2xx replies, a null body and any exception all lead here.
        if (!success)
            file.delete();
        if (callBack == null)
            return;
        if (success)
            callBack.onDownLoadSuccess(url, file);
        else
            callBack.onDownLoadFailed(url);
    }
}
