/*
 * Stand-in for OkServer's com.lzy.okserver.download.DownloadTask (OkGo 3.x family, not served by any
 * registry); only the members this app calls. Runs its GetRequest<File> on OkDownload's thread pool
 * and writes the answer into OkDownload's folder; the listeners hear of it on the main thread.
 */
package com.lzy.okserver.download;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadTask {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final String tag;
    private final Request<File, ? extends Request> request;
    private final Map<String, DownloadTask> taskMap;
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final Progress progress = new Progress();
    private String fileName;
    private int priority;
    private boolean started;
    private volatile boolean removed;

    /** taskMap: OkDownload's tasks, which save() joins and which the task leaves when it ends. */
    public DownloadTask(String tag, Request<File, ? extends Request> request, Map<String, DownloadTask> taskMap) {
        this.tag = tag;
        this.request = request;
        this.taskMap = taskMap;
    }

    /** Name of the file in the folder; defaults to the url's last path segment. */
    public DownloadTask fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /** Higher runs first when the thread pool is busy. */
    public DownloadTask priority(int priority) {
        this.priority = priority;
        return this;
    }

    /** Adds the task to OkDownload's tasks (hasTask, startAll, removeTask, removeAll). */
    public DownloadTask save() {
        // Kept in memory only, so saved tasks are gone after a restart; OkServer's save() also
        // writes the task to its database.
        taskMap.put(tag, this);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) listeners.add(listener);
        return this;
    }

    /** Queues the download; does nothing when it is already queued or running. */
    public synchronized void start() {
        if (started || removed) return;
        started = true;
        OkDownload.getInstance().getThreadPool().execute(new Runner(priority));
    }

    /** Stops the download, deletes a part-written file, and tells the listeners onRemove. */
    public DownloadTask remove() {
        removed = true;
        taskMap.remove(tag, this);
        OkGo.getInstance().cancelTag(tag);
        OkGo.getInstance().getDelivery().post(() -> {
            for (DownloadListener l : listeners) l.onRemove(progress);
        });
        return this;
    }

    private void download() {
        if (removed) return;
        post(0);
        File file = null;
        okhttp3.Response raw = null;
        try {
            raw = request.execute();
            if (!raw.isSuccessful()) throw new HttpException(raw);
            String name = fileName;
            if (name == null || name.isEmpty()) {
                List<String> segments = raw.request().url().pathSegments();
                name = segments.get(segments.size() - 1);
                if (name.isEmpty()) name = "download_" + System.currentTimeMillis();
            }
            File folder = new File(OkDownload.getInstance().getFolder());
            folder.mkdirs();
            file = new File(folder, name);
            long last = System.currentTimeMillis();
            try (InputStream in = raw.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (removed) throw new IOException("Canceled");
                    out.write(buffer, 0, n);
                    if (System.currentTimeMillis() - last >= 200) {
                        last = System.currentTimeMillis();
                        post(1);
                    }
                }
            }
            taskMap.remove(tag, this);
            post(1);
            final File done = file;
            OkGo.getInstance().getDelivery().post(() -> {
                for (DownloadListener l : listeners) l.onFinish(done, progress);
            });
        } catch (Throwable e) {
            // The part-written file is deleted, so a new start writes from byte zero; OkServer's
            // DownloadTask keeps it and resumes with a Range request.
            if (file != null) file.delete();
            taskMap.remove(tag, this);
            if (removed) return;
            progress.exception = e;
            post(2);
        } finally {
            if (raw != null && raw.body() != null) raw.close();
        }
    }

    /** 0 onStart, 1 onProgress, 2 onError; on the main thread. */
    private void post(final int what) {
        OkGo.getInstance().getDelivery().post(() -> {
            for (DownloadListener l : listeners) {
                if (what == 0) l.onStart(progress);
                else if (what == 1) l.onProgress(progress);
                else l.onError(progress);
            }
        });
    }

    private class Runner implements Runnable, Comparable<Runner> {
        private final int priority;
        private final long sequence = SEQUENCE.incrementAndGet();

        Runner(int priority) {
            this.priority = priority;
        }

        @Override
        public void run() {
            download();
        }

        @Override
        public int compareTo(Runner o) {
            if (priority != o.priority) return priority > o.priority ? -1 : 1;
            return Long.compare(sequence, o.sequence);
        }
    }
}
