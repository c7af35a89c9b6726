/*
 * Base message bean holding only an integer type code for subclasses.
 */
package com.app.im.bean.sys;

/**
 * 消息的基类
 */
public class BaseSysBean {
    private int Type;


    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }


}
