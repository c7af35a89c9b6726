/*
 * Moves a chat message's media between the device and the server with OkGo. downResources
 * downloads the url held in the message text to a local file, and updateResources posts the local
 * file with its message type and stores the returned media id and download url on the message.
 * Each callback result is handed to the executor inherited from the base class before the message
 * changes, so message updates and the base class's notifications run off the callback thread. A
 * finished download also fills in voice duration, or video duration and thumbnail, and saves the
 * message before success is reported.
 */
package com.app.im.message;

import android.graphics.Bitmap;

import com.app.http.callback.JsonCallback;
import com.app.http.media.Media;
import com.app.http.media.MediaUtil;
import com.app.im.db.model.ChatMsg;
import com.app.im.utils.ImagePickerUtil;
import com.app.library.utils.ActUtil;
import com.app.library.utils.ScreenUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.netease.nim.uikit.business.session.extension.IMEnum;

import java.io.File;
import java.util.List;
import java.util.Random;

public class OkResourcesManager extends  DefaultResourcesManager{

    /**
     * The listener list and database manager go to the base class constructor, and the
     * mMessageDbManager used below is the base class's field.
     */
    public OkResourcesManager(List<IMessageListener> mIMessageListeners, MessageDbManager mMessageDbManager) {
        super(mIMessageListeners, mMessageDbManager);
    }

    @Override
    public void downResources(final ChatMsg chatMsg) {
        // For a received media message msgTxt holds the remote url, which serves as the request
        // url, the task tag and the listener tag.
        GetRequest<File> downloadGetRequest = OkGo.get(chatMsg.msgTxt);
        OkDownload.request(chatMsg.msgTxt, downloadGetRequest)
                .fileName(String.valueOf(System.currentTimeMillis())+new Random(100).nextInt())
                .save()
                .register(new DownloadListener(chatMsg.msgTxt) {
                    @Override
                    public void onStart(Progress progress) {
                    }

                    @Override
                    public void onProgress(Progress progress) {

                    }

                    @Override
                    public void onError(Progress progress) {
                        // A failed download marks the message FAIL and reports it without saving
                        // it.
                        mExecutorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                chatMsg.msgStatus = IMEnum.MsgStatus.FAIL.code;
                                onResourcesFail(chatMsg);
                            }
                        });
                    }

                    @Override
                    public void onFinish(final File file, Progress progress) {
                        mExecutorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                // filePath must be set first, because the duration and thumbnail
                                // steps below read it.
                                chatMsg.filePath = file.getAbsolutePath();
                                chatMsg.msgStatus = IMEnum.MsgStatus.SUCCESS.code;
                                chatMsg.fileStatus = IMEnum.FileStatus.NEARLY_COMPLETE.code;
                                if (chatMsg.msgType == IMEnum.MsgType.VOICE.code) {
                                    chatMsg.mediaDuration = MediaUtil.formatVoiceDuration(chatMsg.filePath);
                                } else if (chatMsg.msgType == IMEnum.MsgType.VIDEO.code || chatMsg.msgType == IMEnum.MsgType.SHORT_VIDEO.code ) {
                                    // The file must exist at a non-empty path before it is probed;
                                    // otherwise duration and thumbnail keep their old values.
                                    if (chatMsg.filePath != null && !"".equals(chatMsg.filePath) && MediaUtil.exists(chatMsg.filePath)) {
                                        chatMsg.mediaDuration = MediaUtil.formatVideoDuration(chatMsg.filePath);
                                        // The thumbnail is requested at the screen's width and
                                        // height; the last argument 1 is passed as it stands.
                                        Bitmap bitmap = MediaUtil.getVideoThumbnail(chatMsg.filePath
                                                , ScreenUtil.getScreenWidth(ActUtil.getInstance().getApplication())
                                                , ScreenUtil.getScreenHeight(ActUtil.getInstance().getApplication())
                                                , 1);
                                        File thumb = ImagePickerUtil.getInstance().bitmapToFile(bitmap);
                                        chatMsg.mediaThumbUrl = thumb.getAbsolutePath();
                                    }
                                }
                                // The row is saved with the new path and status before success is
                                // reported, so a listener that reads the database sees them.
                                mMessageDbManager.saveMessage(chatMsg);
                                onResourcesSuccess(chatMsg);
                            }
                        });
                    }

                    @Override
                    public void onRemove(Progress progress) {

                    }
                }).start();
    }

    @Override
    public void updateResources(final ChatMsg chatMsg) {
        // Multipart post of the file at filePath, with fileType set to msgType; the request is
        // tagged with the file path.
        OkGo.<Media>post("https://upload.example/jFile/upload")
                .tag(chatMsg.filePath)
                .params("file",new File(chatMsg.filePath) )
                .params("fileType", chatMsg.msgType)
                .execute(new JsonCallback<Media>() {

                    @Override
                    public void onStart(Request<Media, ? extends Request> request) {
                        super.onStart(request);
                        // Unlike the success and error steps, the start notice runs on the
                        // callback thread rather than the executor.
                        onResourcesStart(chatMsg);
                    }

                    @Override
                    public void onSuccess(final Response<Media> response) {

                        mExecutorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The server url replaces the local text, so msgTxt now holds the
                                // remote url that downResources reads as its download address.
                                chatMsg.msgTxt = response.body().FileDownLoadUrl;

                                chatMsg.msgRes = response.body().MediaId;
                                chatMsg.msgResUrl = response.body().FileDownLoadUrl;

                                chatMsg.msgTxt = response.body().FileDownLoadUrl;
                                onResourcesSuccess(chatMsg);
                            }
                        });
                    }

                    @Override
                    public void onError(Response<Media> response) {
                        super.onError(response);
                        mExecutorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                // An upload error marks the message FAIL, and the message is not
                                // saved here.
                                chatMsg.msgStatus = IMEnum.MsgStatus.FAIL.code;
                                onResourcesFail(chatMsg);
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // OkGo calls onFinish after both success and error, so complete is always
                        // reported; it runs at once and may come before the queued success or
                        // failure task.
                        onResourcesComplete(chatMsg);
                    }
                });
    }

}
