/*
 * Public-field envelope; models takes whatever type the caller's generic Type names.
 */
package com.app.http.model;

import java.io.Serializable;

/**
 * 消息接口的返回格式：{"success":true, "excepMsg":..., "models":...}
 */
public class StructureResponse<T> implements Serializable {

    public boolean success;
    public String excepMsg;
    public T models;
}
