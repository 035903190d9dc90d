/*
 * Runs queued chapter downloads on a background worker, fetching each chapter's images in order
 * into a folder under the manager's base directory. Callers add chapters with addDownLoadQueue or
 * reStart, and downloading begins only through startDownLoadTask. pause and removeDownLoadQueue
 * drop a queued chapter or flag the running one. The queue, current, stopCurrent and worker are
 * shared between callers and the worker and are touched under the instance lock. The callback
 * field is reread at each event.
 */
package com.web.webproject.ControlTool.DownLoad;

import com.web.webproject.Bean.DirectoryBean;
import com.web.webproject.Bean.ImageBean;
import com.web.webproject.CallBack.CallBack_DownLoad;
import com.web.webproject.ControlTool.File.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 章节下载队列：一次下载一个章节，图片存到 <base>/<章节 path>/<图片 name>。
 * 回调的 tag 为章节 url；start、Progress、result 在下载线程上回调，pause 在调用 pause 的线程上。
 */
public class DownLoadHelper {
    private static DownLoadHelper instance;

    /**
     * Synchronized, so threads that race on first use still get one instance.
     */
    public static synchronized DownLoadHelper instance() {
        if (instance == null)
            instance = new DownLoadHelper();
        return instance;
    }

    private DownLoadHelper() {
    }

    /**
     * A single listener; setting a new one replaces the old one, and the worker picks it up at its
     * next event.
     */
    private CallBack_DownLoad callBack;
    /**
     * Pending chapters in first-in, first-out order, with no two sharing a url.
     */
    private final List<DirectoryBean> queue = new ArrayList<>();
    /**
     * The chapter the worker is handling, or null when idle.
     */
    private DirectoryBean current;
    /**
     * Set to stop the running chapter. Cleared when a chapter is picked or the running chapter is
     * added again.
     */
    private boolean stopCurrent;
    /**
     * Non-null while a worker thread runs, so startDownLoadTask never starts a second one.
     */
    private Thread worker;

    public void setDownLoadCallBack(CallBack_DownLoad callBack) {
        this.callBack = callBack;
    }

    /**
     * Linear search by url. Returns null for a null list, a null url or no match.
     */
    public DirectoryBean getDirFromUrl(List<DirectoryBean> list, String url) {
        if (list == null || url == null)
            return null;
        for (DirectoryBean bean : list) {
            if (url.equals(bean.getUrl()))
                return bean;
        }
        return null;
    }

    /**
     * 已完成(3)、失败(4)、暂停(5)的章节不入队，等 reStart
     */
    public synchronized void addDownLoadQueue(List<DirectoryBean> list) {
        if (list == null)
            return;
        for (DirectoryBean bean : list) {
            // A null state counts as 0. States 0, 1 and 2 are queued, while 3, 4 and 5 are
            // skipped.
            int state = bean.getState() == null ? 0 : bean.getState();
            if (state < 3)
                add(bean);
        }
    }

    private void add(DirectoryBean bean) {
        // Adding the running chapter again cancels a pending stop instead of queuing a duplicate.
        if (current != null && current.getUrl().equals(bean.getUrl())) {
            stopCurrent = false;
            return;
        }
        // A chapter whose url is already queued is ignored.
        if (getDirFromUrl(queue, bean.getUrl()) == null)
            queue.add(bean);
    }

    public synchronized void startDownLoadTask() {
        // Starts nothing when a worker exists or the queue is empty. Queuing alone never starts a
        // download.
        if (worker != null || queue.isEmpty())
            return;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runQueue();
            }
        }, "DownLoadHelper");
        worker.start();
    }

    public synchronized void reStart(DirectoryBean bean) {
        // Skips the state filter, so finished, failed or paused chapters can be run again.
        add(bean);
        startDownLoadTask();
    }

    public void pause(DirectoryBean bean) {
        // Notifies right away, while the worker may still be finishing the current image; after
        // that, the worker stops without calling result.
        removeDownLoadQueue(bean);
        if (callBack != null)
            callBack.pause(bean.getUrl());
    }

    /**
     * 移出队列；正在下载的章节在当前图片完成后停下，不再回调结果
     */
    public synchronized void removeDownLoadQueue(DirectoryBean bean) {
        DirectoryBean queued = getDirFromUrl(queue, bean.getUrl());
        if (queued != null)
            queue.remove(queued);
        if (current != null && current.getUrl().equals(bean.getUrl()))
            stopCurrent = true;
    }

    /**
     * Also true once the worker has moved on to another chapter, compared by object identity.
     */
    private synchronized boolean isStopped(DirectoryBean bean) {
        return current != bean || stopCurrent;
    }

    private void runQueue() {
        while (true) {
            DirectoryBean bean;
            synchronized (this) {
                // The empty check and the worker reset happen under one lock, so a chapter added
                // concurrently is either taken by this loop or starts a new worker.
                if (queue.isEmpty()) {
                    worker = null;
                    current = null;
                    return;
                }
                // Takes the oldest entry and resets the stop flag, so a stop left over from an
                // earlier chapter does not affect it.
                bean = queue.remove(0);
                current = bean;
                stopCurrent = false;
            }
            // Runs outside the lock, so callers can queue or stop chapters while images download.
            downLoadDirectory(bean);
        }
    }

    private void downLoadDirectory(DirectoryBean bean) {
        String tag = bean.getUrl();
        // Copied to a local so the null check and the call use the same reference even if the
        // field changes.
        CallBack_DownLoad back = callBack;
        if (back != null)
            back.start(tag);
        List<ImageBean> images = bean.getImageList();
        // The folder is the base directory plus the chapter path. If it cannot be made, no image
        // is fetched.
        File folder = FileUtils.instanc().creatFolder(DownLoadUtils.instance().getManagerBaseDirectory() + File.separator + bean.getPath());
        // A missing folder or an empty image list ends the chapter with result false and an
        // explaining message.
        if (folder == null || images == null || images.size() == 0) {
            if (back != null)
                back.result(tag, false, folder == null ? "creatFolder is error" : "image list is empty", folder);
            return;
        }
        int failed = 0;
        for (int i = 0; i < images.size(); i++) {
            // Checked before each image, so a stop takes effect after the image in progress and no
            // result is sent.
            if (isStopped(bean))
                return;
            ImageBean image = images.get(i);
            File file = FileUtils.instanc().newFile(folder.getAbsolutePath(), image.getName());
            // An existing file over 15 bytes counts as done and is not fetched again, which lets a
            // restarted chapter pick up where it stopped. The one-element array gives the
            // anonymous callback a value it can set.
            final boolean[] ok = {file != null && file.exists() && file.length() > 15};
            if (file != null && !ok[0]) {
                // run() is called directly as a method, so it executes on this worker thread, not
                // a new one.
                new DownLoadImageService(image.getUrl(), file, new ImageDownLoadCallBack() {
                    @Override
                    public void onDownLoadSuccess(String url, File file) {
                        ok[0] = true;
                    }

                    @Override
                    public void onDownLoadFailed(String url) {
                    }
                }).run();
            }
            // A null file or a failed fetch is counted, and the loop goes on to the next image.
            if (!ok[0])
                failed++;
            back = callBack;
            // Progress counts from 1: after the third of 10 images it reports 3 and 10.
            if (back != null)
                back.Progress(i + 1, images.size(), tag);
        }
        // Rechecked so that a stop during the last image also suppresses result.
        if (isStopped(bean))
            return;
        back = callBack;
        // Success only when no image failed. Two failures out of 10 give isSuccess false and the
        // message "2 of 10 images failed".
        if (back != null)
            back.result(tag, failed == 0, failed == 0 ? "success" : failed + " of " + images.size() + " images failed", folder);
    }
}
