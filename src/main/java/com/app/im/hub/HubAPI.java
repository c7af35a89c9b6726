/*
 * String constants for the SignalR hub link: the server base address, the hub name, the client
 * callback names the server invokes on the app, and the server method names the app invokes. Hub
 * calls are matched by name, so each value must equal the name on the server exactly.
 */
package com.app.im.hub;

public class HubAPI {
    /**
     * 服务器地址
     */
    public static final String SERVER_URL = "https://api.chat-hub.example/";


    /**
     * 服务端聊天Hub
     */
    public static final String SERVER_HUB_CHAT = "WorkflowHub";


    /**
     * 客户端方法：接收消息
     */
    public static final String CLIENT_METHOD_RECEIVE_MESSAGE = "sendMessage";


    /**
     * 客户端方法：接收消息json
     */
    public static final String CLIENT_METHOD_RECEIVE_MESSAGE_JSON = "OnMessageArrived";

    /**
     * 客户端方法：接收通知公告
     */
    public static final String CLIENT_METHOD_RECEIVE_NOTICE = "notice";


    /**
     * 客户端方法：连接成功
     */
    public static final String CLIENT_METHOD_CONNECTED_MESSAGE = "connectedMessage";

    /**
     * 服务端方法：登录
     */
    public static final String SERVER_METHOD_SEND_LOGIN = "login";


    /**
     * 服务端方法：告诉服务端 app上接收到的是哪一条消息
     */
    public static final String SERVER_METHOD_FROM_APP = "fromApp";


    /**
     * 服务端方法：告诉服务端 app接收到了mes消息
     */
    public static final String SERVER_METHOD_RESPONSE = "reportMessageReceiveSuccess";


}
