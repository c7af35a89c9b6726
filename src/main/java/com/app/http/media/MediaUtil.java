/*
 * Single shared helper that uploads a file as a multipart POST through OkGo and downloads one or
 * many URLs through OkDownload, reporting each outcome to a listener the caller supplies. It also
 * has static helpers that read media duration, video thumbnails and image bounds from a path. The
 * network methods return at once, and results arrive later as success or fail followed by
 * complete. Each callback that reaches the listener checks it for null first, so callers may pass
 * none. Downloads come back as a Media whose FileDownLoadUrl holds the saved file's local absolute
 * path.
 */
package com.app.http.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import com.app.http.callback.JsonCallback;
import com.app.http.utils.IOUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaUtil {

    public static final String TAG = "UploadUtils";

    private boolean isMessyCode(String strName) {
        try {
            Pattern pattern = Pattern.compile("\\s*|\t*|\r*|\n*");
            Matcher matcher = pattern.matcher(strName);
            String after = matcher.replaceAll("");
            String withoutPunctuation = after.replaceAll("\\p{P}", "");
            char[] ch = withoutPunctuation.trim().toCharArray();
            int chLength = ch == null ? 0 : ch.length;
            for (int i = 0; i < chLength; i++) {
                char c = ch[i];
                if (!Character.isLetterOrDigit(c)) {
                    if (!(c + "").matches("[\u4e00-\u9fa5]+")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private MediaUtil() {
    }

    /**
     * Returns the one instance held by InstanceHolder. That class is initialized on the first call
     * only, and the JVM runs class initialization once, so all callers on any thread share the
     * same object.
     */
    public static MediaUtil getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final MediaUtil instance = new MediaUtil();
    }

    /**
     * 文件上传
     */
    public void uploadFile(String filePath, int fileType, final UploadCallBack callBack) {
        // Sends the file under the form field file, with the numeric fileType, to the fixed upload
        // endpoint. The request is tagged with the file path so OkGo can later find or cancel it
        // by that tag.
        PostRequest<MediaFileBean> postRequest = OkGo.<MediaFileBean>post("https://jfiles.service.example/jFile/upload")
                .tag(filePath)
                .params("file", new File(filePath))
                .params("fileType", fileType);
        // A listener sees onStart, then success or fail, then complete from onFinish, so complete
        // follows both outcomes.
        postRequest.execute(new JsonCallback<MediaFileBean>() {
            @Override
            public void onStart(Request<MediaFileBean, ? extends Request> request) {
                // The parent hook runs before the null check, so JsonCallback's own start handling
                // happens even when no listener was given.
                super.onStart(request);
                if (null == callBack) return;
                callBack.onStart();
            }

            @Override
            public void onSuccess(Response<MediaFileBean> response) {
                if (null == callBack) return;
                // A reply counts as success only if the body and its result are present and the
                // result is non-empty. For example, a parsed body with an empty result string logs
                // the empty-response line and reports fail instead.
                if (response != null && response.body() != null && response.body().getResult() != null && response.body().getResult().length() != 0) {
                    IOUtil.writeToLogFile("MediaUtil uploadFile success：" + response.body().getResult());
                    callBack.success(response.body());
                } else {
                    IOUtil.writeToLogFile("MediaUtil uploadFile：response 为空");
                    callBack.fail();
                }
            }

            @Override
            public void onError(Response<MediaFileBean> response) {
                super.onError(response);
                if (null == callBack) return;
                // Logs the exception message to the log file before reporting fail; complete still
                // comes afterwards from onFinish.
                IOUtil.writeToLogFile("MediaUtil uploadFile failure：" + response.getException().getMessage());
                callBack.fail();
            }

            @Override
            public void onFinish() {
                // OkGo calls onFinish after either success or error, which is why complete is sent
                // only here and not in the two outcome handlers.
                super.onFinish();
                if (null == callBack) return;
                callBack.complete();
            }
        });
    }

    /**
     * 单个文件下载
     */
    public void downloadFile(String downloadUrl, CallBack callBack) {
        // Single downloads always go through the OkDownload path.
        downloadFileByOkDownload(downloadUrl, callBack);
    }

    /**
     * 方式一
     */
    private void downloadFileByOkDownload(final String downloadUrl, final CallBack callBack) {
        // A null URL returns without touching the listener, so neither fail nor complete is
        // reported in that case.
        if (null == downloadUrl) return;
        GetRequest<File> request = OkGo.get(downloadUrl);

        // The URL serves as the OkDownload task tag and as the listener's key. save stores the
        // task record before the listener is registered and the task is started.
        OkDownload.request(downloadUrl, request)
                .fileName(String.valueOf(System.currentTimeMillis()) + new Random(100).nextInt())
                .save()
                .register(new DownloadListener(downloadUrl) {
                    @Override
                    public void onStart(Progress progress) {

                    }

                    @Override
                    public void onProgress(Progress progress) {

                    }

                    @Override
                    public void onError(Progress progress) {
                        // The stack trace is printed before the null check, so failures are logged
                        // even when no listener was given.
                        progress.exception.printStackTrace();
                        if (null == callBack) return;
                        // fail is followed directly by complete here, since this listener has no
                        // separate finish hook.
                        callBack.fail();
                        callBack.complete();
                    }

                    @Override
                    public void onFinish(File file, Progress progress) {
                        if (null == callBack) return;
                        Media media = new Media();
                        // The saved file's absolute local path goes into FileDownLoadUrl, so
                        // callers read a file path, not the remote URL.
                        media.FileDownLoadUrl = file.getAbsolutePath();
                        callBack.success(media);
                        callBack.complete();
                    }

                    @Override
                    public void onRemove(Progress progress) {

                    }
                }).start();
    }

    /**
     * 方式二
     */
    private void downloadFileByFiledownloader(final String downloadUrl, final CallBack callBack) {
        if (null == downloadUrl) return;
        FileDownloader.getImpl().create(downloadUrl)
                .setPath(FileDownloadHelper.getAppContext().getCacheDir().getAbsolutePath() + File.separator + String.valueOf(System.currentTimeMillis()))
                .setCallbackProgressTimes(0)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (null == callBack) return;
                        Media media = new Media();
                        media.FileDownLoadUrl = task.getTargetFilePath();
                        callBack.success(media);
                        callBack.complete();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (null == callBack) return;
                        callBack.fail();
                        callBack.complete();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

                    }
                })
                .start();
    }

    /**
     * 文件批量下载
     */
    public void downloadMultipleFile(String[] downloadUrls, final CallBack callBack) {
        // Only a null array is rejected; an empty array skips the loop and still reaches startAll.
        if (null == downloadUrls) return;
        int length = downloadUrls.length;
        for (int i = 0; i < length; i++) {
            GetRequest<File> request = OkGo.get(downloadUrls[i]);
            // Each URL gets its own task tagged by that URL, with priority counting down by
            // position. For three URLs the first gets 3, the second 2 and the third 1.
            OkDownload.request(downloadUrls[i], request)
                    .priority(length - i)
                    .save()
                    .register(new DownloadListener(downloadUrls[i]) {
                        @Override
                        public void onStart(Progress progress) {

                        }

                        @Override
                        public void onProgress(Progress progress) {

                        }

                        @Override
                        public void onError(Progress progress) {
                            // The shared listener is told per file. With N URLs it receives N
                            // complete calls in total, one after each file's success or fail, so a
                            // single complete does not mean the batch is done.
                            if (null == callBack) return;
                            callBack.fail();
                            callBack.complete();
                        }

                        @Override
                        public void onFinish(File file, Progress progress) {
                            if (null == callBack) return;
                            Media media = new Media();
                            media.FileDownLoadUrl = file.getAbsolutePath();
                            callBack.success(media);
                            callBack.complete();
                        }

                        @Override
                        public void onRemove(Progress progress) {

                        }
                    });
        }
        // Tasks in the loop are registered without start, and this single call launches them once
        // all have been added.
        OkDownload.getInstance().startAll();
    }


// ----------------------------------------



    public static void withMediaInfo(String videoUrl) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoUrl);
        // 获得标题
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        // 获得专辑
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        // 获得MIME类型
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        // 获得艺术家
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        // 获得时长
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // 获得码率
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        // 获得日期
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
    }

    /**
     * 获取音频、视频时长
     */
    public static String getMediaDuration(String url) {
        // Reads the duration metadata as a string of milliseconds, or null if the source reports
        // none. setDataSource throws IllegalArgumentException for a path it cannot open.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(url);
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    /**
     * 格式化音频时长，单位：秒
     */
    public static String formatVoiceDuration(String url) {
        // Gives whole seconds, rounded down, with a floor of one. For example, 2500 ms gives 2,
        // while 1000 ms, 400 ms or 0 all give 1. A null duration makes parseLong throw
        // NumberFormatException.
        long duration = Long.parseLong(getMediaDuration(url));
        if (duration > 1000)
            return String.valueOf(duration / 1000);
        else
            return "1";
    }

    /**
     * 格式化视频时长
     */
    public static String formatVideoDuration(String url) {
        // Truncates to whole seconds and splits them into minutes and seconds, with no hour field.
        // For example, 125300 ms becomes 125 s, that is 2 min 5 s, and returns 02:05, while 3700 s
        // returns 61:40.
        int duration = Integer.parseInt(getMediaDuration(url));
        duration = duration / 1000;
        int minute = duration / 60;
        int second = duration % 60;
        return twoDigits(minute) + ":" + twoDigits(second);
    }

    /**
     * 文件是否存在
     */
    public static boolean exists(String url) {
        // Checks only the local file system, so a remote URL string gives false. A null argument
        // makes the File constructor throw NullPointerException.
        return new File(url).exists();
    }

    private static String twoDigits(int value) {
        // Pads single digits with one leading zero: 5 gives 05, and 12 stays 12.
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * 获取指定类型、大小的视频缩略图
     *
     * @param videoPath 视频路径
     * @param width     指定输出视频缩略图的宽度
     * @param height    指定输出视频缩略图的高度度
     * @param kind      参照MediaStore.Video.Thumbnails类中的常量MINI_KIND和MICRO_KIND
     * @return 指定大小的视频缩略图
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height,
                                           int kind) {
        Bitmap bitmap = null;
        // 获取视频的缩略图
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // Scales and center-crops the frame to exactly width by height. OPTIONS_RECYCLE_INPUT lets
        // the full-size frame be recycled, so only the resized bitmap is returned.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * 得到图片宽高<p/>
     * return int[] {width,height}
     */
    public static int[] getImgWH(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only the size fields, allocates no pixels
        // and returns null. If decoding fails, the width comes back as -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    //***************************callBack*****************************************************************

    public interface CallBack {
        void onStart();

        /**
         * Receives a Media whose FileDownLoadUrl is the downloaded file's local path; for batch
         * downloads it is called once per finished file.
         */
        void success(Media media);

        void fail();

        void complete();
    }

    public interface UploadCallBack {
        void onStart();

        /**
         * Called only when the parsed body has a non-empty result; every other reply goes to fail.
         */
        void success(MediaFileBean mediaFileBean);

        void fail();

        void complete();
    }

}
