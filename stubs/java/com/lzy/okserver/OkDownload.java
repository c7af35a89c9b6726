/*
 * Stand-in for OkServer's com.lzy.okserver.OkDownload (OkGo 3.x family, not served by any registry);
 * only the members this app calls. Keeps the saved download tasks by tag and runs them on its own
 * thread pool, higher priority first.
 */
package com.lzy.okserver;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OkDownload {

    private String folder;
    private final ThreadPoolExecutor threadPool;
    private final Map<String, DownloadTask> taskMap = Collections.synchronizedMap(new LinkedHashMap<>());

    private OkDownload() {
        threadPool = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<>(), r -> {
            Thread thread = new Thread(r, "OkDownload");
            thread.setDaemon(true);
            return thread;
        });
    }

    public static OkDownload getInstance() {
        return OkDownloadHolder.instance;
    }

    private static class OkDownloadHolder {
        private static final OkDownload instance = new OkDownload();
    }

    /** The task saved under the tag, else a new one for the request (whose tag becomes the task's). */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        DownloadTask task = getInstance().taskMap.get(tag);
        if (task != null) return task;
        request.tag(tag);
        return new DownloadTask(tag, request, getInstance().taskMap);
    }

    public OkDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    /** Where the files go; the app's cache folder when none was set. */
    public String getFolder() {
        // With no folder set, files go to the app cache here; OkServer's OkDownload defaults to a
        // download folder on external storage.
        if (folder != null) return folder;
        if (OkGo.getInstance().getContext() != null) {
            return new File(OkGo.getInstance().getContext().getCacheDir(), "download").getAbsolutePath();
        }
        return new File(System.getProperty("java.io.tmpdir"), "download").getAbsolutePath();
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public void startAll() {
        for (DownloadTask task : tasks()) task.start();
    }

    public void removeAll() {
        for (DownloadTask task : tasks()) task.remove();
    }

    public boolean hasTask(String tag) {
        return taskMap.containsKey(tag);
    }

    public DownloadTask removeTask(String tag) {
        DownloadTask task = taskMap.get(tag);
        return task == null ? null : task.remove();
    }

    private List<DownloadTask> tasks() {
        synchronized (taskMap) {
            return new ArrayList<>(taskMap.values());
        }
    }
}
