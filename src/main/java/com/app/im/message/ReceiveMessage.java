/*
 * Handles the outcome of receiving a chat message. On success the message is saved and its media
 * download started, both on the shared executor; on error it is saved on the executor while each
 * listener is told through OkGo's delivery handler.
 */
package com.app.im.message;

import com.app.im.db.model.ChatMsg;
import com.lzy.okgo.OkGo;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * @class describe 接收消息
 */
public class ReceiveMessage implements IReceiver{

    /**
     * The list is kept by reference and read at error time, so listeners added later are included.
     */
    private List<IMessageListener>          mIMessageListeners;

    private DefaultResourcesManager         mResourcesManager;

    private MessageDbManager                mMessageDbManager;

    private ExecutorService                 mExecutorService;

    public ReceiveMessage(List<IMessageListener> mIMessageListeners,ExecutorService mExecutorService, DefaultResourcesManager mResourcesManager, MessageDbManager mMessageDbManager) {
        this.mIMessageListeners = mIMessageListeners;
        this.mExecutorService = mExecutorService;
        this.mResourcesManager = mResourcesManager;
        this.mMessageDbManager = mMessageDbManager;
    }

    @Override
    public void receiverMsgSuccess(final ChatMsg chatMsg) {



        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {

                // The message is saved before the download starts, so its row already exists when
                // the finished download saves it again with the file path.
                mMessageDbManager.saveMessage(chatMsg);

                //下载 资源 文件
                mResourcesManager.downResources(chatMsg);
            }
        });

    }

    @Override
    public void receiverMsgError(final ChatMsg chatMsg) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {

                //失败 保存
                mMessageDbManager.saveMessage(chatMsg);
            }
        });

        // Listeners are told at once and do not wait for the queued save; a receive error is
        // reported through sendDataError.
        for (final IMessageListener iMessageListener : mIMessageListeners) {
            OkGo.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    //发送失败
                    iMessageListener.sendDataError(chatMsg);
                }
            });
        }
    }
}
