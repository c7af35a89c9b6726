/*
 * Downloads the media files of received chat messages for the open session and writes the results
 * back to the database. addTask records the session and queries rows that are media, not yet
 * downloaded, and of the given direction. doingTask marks rows without a URL as failed and starts
 * a MediaUtil download for each of the others. On success, updateDataBase stores the local path
 * plus image size, voice duration, or video duration and thumbnail, then asks the page to refresh.
 * mTask holds each started download until its complete callback, so cancelTask can remove the
 * matching OkDownload tasks.
 */
package com.app.im.manager;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.app.http.media.Media;
import com.app.http.media.MediaUtil;
import com.app.im.db.DBManager;
import com.app.im.db.model.ChatMsg;
import com.app.im.hub.HubConnect;
import com.app.im.utils.ImagePickerUtil;
import com.app.library.utils.ActUtil;
import com.app.library.utils.ScreenUtil;
import com.lzy.okserver.OkDownload;
import com.netease.nim.uikit.business.session.extension.IMEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReceiveMsgTask extends BaseMsgTask {

    /**
     * Screen size is read once at construction and used as the target size of video thumbnails.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    private String mSessionId;// 接收消息的页面的sessionId

    /**
     * Message id to URL for every download started and not yet completed, across all addTask
     * calls, in start order. Entries leave only in the complete callback, not in cancelTask.
     */
    private Map<Integer, String> mTask = new LinkedHashMap<>();

    private static volatile ReceiveMsgTask mInstance = null;

    public static ReceiveMsgTask getInstance() {
        if (mInstance == null) {
            synchronized (ReceiveMsgTask.class) {
                if (mInstance == null) {
                    mInstance = new ReceiveMsgTask();
                }
            }
        }
        return mInstance;
    }

    private ReceiveMsgTask() {
        mScreenWidth = ScreenUtil.getScreenWidth(ActUtil.getInstance().getApplication());
        mScreenHeight = ScreenUtil.getScreenHeight(ActUtil.getInstance().getApplication());
    }

    /**
     * 查询该会话中未下载的多媒体消息并开始下载
     *
     * @param sessionId
     * @param direction
     */
    public synchronized void addTask(String sessionId, int direction) {
        // checkTask reads mSessionId rather than a parameter, so the session is set before the
        // query runs.
        mSessionId = sessionId;
        checkTask(direction);
    }

    /**
     * 清空当前会话并移除所有下载任务
     */
    public void cancelTask() {
        mSessionId = null;
        // OkDownload tasks are looked up by the URL string kept in mTask.
        for (Map.Entry<Integer, String> entry : mTask.entrySet()) {
            if (OkDownload.getInstance().hasTask(entry.getValue())) {
                OkDownload.getInstance().removeTask(entry.getValue());
            }
        }
    }

    private synchronized void checkTask(int direction) {
        List<ChatMsg> cmList = null;
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", mSessionId);
        // The four columns narrow the query to undownloaded media rows of this session and
        // direction.
        params.put("fileStatus", IMEnum.FileStatus.NO_DOWNLOAD.code);
        params.put("direction", direction);
        params.put("isMediaType", true);
        cmList = DBManager.getInstance().mChatMsgDao.queryByColumnsMap(params);
        if (cmList == null || cmList.size() == 0) {
            return;
        }
        doingTask(cmList);
    }

    private void doingTask(List<ChatMsg> cmList) {
        List<ChatMsg> list = new ArrayList<>();
        Map<Integer, String> map = new HashMap<>();
        for (ChatMsg cm : cmList) {
            // A media row with no URL cannot be fetched, so it is marked failed and
            // NEARLY_COMPLETE so later queries skip it. All such rows are saved together with one
            // refresh.
            if (TextUtils.isEmpty(cm.msgTxt)) {
                cm.msgStatus = IMEnum.MsgStatus.FAIL.code;// 消息状态为失败
                cm.fileStatus = IMEnum.FileStatus.NEARLY_COMPLETE.code;// 文件状态为下载完成
                list.add(cm);
            } else {
                map.put(cm.id, cm.msgTxt);
                mTask.put(cm.id, cm.msgTxt);
            }
        }
        if (list.size() > 0) {
            DBManager.getInstance().mChatMsgDao.saveOrUpdateList(list);
            notificationPageRefresh();
        }
        // Only the local map is walked, so each call starts downloads just for the rows it
        // queried.
        for (Map.Entry<Integer, String> mm : map.entrySet()) {
            int msgId = mm.getKey();
            String url = mm.getValue();
            downloadResourceFileToLocal(msgId, url);
        }
    }

    private void downloadResourceFileToLocal(final int msgId, final String url) {
        MediaUtil.getInstance().downloadFile(url, new MediaUtil.CallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void success(Media media) {
                try {
                    updateDataBase(msgId, IMEnum.MsgStatus.SUCCESS.code, IMEnum.FileStatus.NEARLY_COMPLETE.code, media.FileDownLoadUrl);
                    HubConnect.getInstance().showLog("资源下载成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception thrown while updating the row lands here and marks it as an
                    // invalid resource.
                    updateErrorDataBase(msgId, IMEnum.FileStatus.INVALID_RESOURCE.code);
                }
            }

            @Override
            public void fail() {
                // Only logs, so the row stays NO_DOWNLOAD and a later addTask for the session
                // queries and downloads it again.
                HubConnect.getInstance().showLog("资源下载失败");
            }

            @Override
            public void complete() {
                mTask.remove(msgId);
            }
        });
    }

    //资源下载完成更新数据的状态
    private void updateDataBase(int msgId, int msgStatus, int fileStatus, String fileLocalUrl) {
        // The row is read again by id, and only its status, path and media details are replaced.
        ChatMsg cm = DBManager.getInstance().mChatMsgDao.queryById(msgId);
        cm.msgStatus = msgStatus;
        cm.fileStatus = fileStatus;
        cm.filePath = fileLocalUrl;
        // Image width and height from getImgWH are stored as strings; voice and video rows get a
        // formatted duration instead.
        if (cm.msgType == IMEnum.MsgType.IMAGE.code) {
            int[] imgWH = MediaUtil.getImgWH(fileLocalUrl);
            cm.imageWidth = String.valueOf(imgWH[0]);
            cm.imageHeight = String.valueOf(imgWH[1]);
        } else if (cm.msgType == IMEnum.MsgType.VOICE.code) {
            cm.mediaDuration = MediaUtil.formatVoiceDuration(fileLocalUrl);
        } else if (cm.msgType == IMEnum.MsgType.VIDEO.code || cm.msgType == IMEnum.MsgType.SHORT_VIDEO.code) {
            // Duration and thumbnail are made only when the local file exists. Otherwise the row
            // is still saved as downloaded, without them.
            if (fileLocalUrl != null && !"".equals(fileLocalUrl) && MediaUtil.exists(fileLocalUrl)) {
                cm.mediaDuration = MediaUtil.formatVideoDuration(fileLocalUrl);
                Bitmap bitmap = MediaUtil.getVideoThumbnail(fileLocalUrl, mScreenWidth, mScreenHeight, MediaStore.Images.Thumbnails.MINI_KIND);
                File file = ImagePickerUtil.getInstance().bitmapToFile(bitmap);
                cm.mediaThumbUrl = file.getAbsolutePath();
            }
        }
        DBManager.getInstance().mChatMsgDao.saveOrUpdate(cm);
        notificationPageRefresh();
    }

    private void updateErrorDataBase(int msgId, int msgStatus) {
        ChatMsg cm = DBManager.getInstance().mChatMsgDao.queryById(msgId);
        // The file status value is written into msgStatus, which the chat list reads for voice
        // rows, and the file is marked as an invalid resource.
        cm.msgStatus = msgStatus;
        cm.fileStatus = IMEnum.FileStatus.INVALID_RESOURCE.code;
        DBManager.getInstance().mChatMsgDao.saveOrUpdate(cm);
        notificationPageRefresh();
    }

}
