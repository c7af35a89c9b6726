/*
 * Event that carries which kind of code, QR or barcode, a timed-out scan was looking for.
 */
package com.app.qrcode.events;

/**
 * 扫码超时仍未识别出结果的通知（EventBus）
 */
public class ScanCodeCountdownEvent {

    private final boolean isQrCode;//true 二维码，false 条形码

    public ScanCodeCountdownEvent(boolean isQrCode) {
        this.isQrCode = isQrCode;
    }

    public boolean isQrCode() {
        return isQrCode;
    }
}
