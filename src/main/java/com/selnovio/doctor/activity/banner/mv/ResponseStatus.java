/*
 * Carries a success flag and error text from request callbacks to observers.
 */
package com.selnovio.doctor.activity.banner.mv;

public class ResponseStatus {
    public boolean isSuccess;
    public String errStr;
}
