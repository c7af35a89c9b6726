/*
 * Pairs a type string with content of any type; check the runtime type before casting.
 */
package com.selnovio.doctor.beans;

public class QRType {
    public String qrCoderType;
    public Object qrCoderContent;
}
