/*
 * Defines the event types posted on the app's event bus. Every nested class except
 * InquiryStatusEvent carries no data, so its type alone tells subscribers what happened.
 */
package com.app.im.notify.type;

/**
 * 事件
 *
 */

public class IEvent {

    //问诊状态
    public static class InquiryNowToEndEvent {
    }

    //问诊状态
    public static class InquiryStatusEvent {

        private int code;
        private String sessionKey;


        public int getCode() {
            return code;
        }

        public String getSessionKey() {
            return sessionKey;
        }

        /**
         * The code and session key are fixed here, since the class has no setters.
         */
        public InquiryStatusEvent(int code,String sessionKey) {
            this.code = code;
            this.sessionKey = sessionKey;
        }
    }

    public static class ReceptionEvent {
    }

    //刷新处方
    public static class PrescribingEvent {
    }

    public static class CourierDrugFinish {
    }

    //刷新速递配药列表
    public static class CourierDrugEvent {
    }

    //刷新常用处方
    public static class CommUsedPrescription {
    }


    //关闭Activity
    public static class FinishActivity {
    }
}
