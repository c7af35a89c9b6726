/*
 * Groups three static send methods, each taking one string: the text itself, an image path or a
 * voice path.
 */
package com.app.im.message;

/**
 * @class describe 消息
 */
public class MessageImp {


    public static void sendTxt(String txt) {
    }

    public static void sendImg(String imgPath) {
    }

    public static void sendVoice(String voicePath ) {
    }


}
