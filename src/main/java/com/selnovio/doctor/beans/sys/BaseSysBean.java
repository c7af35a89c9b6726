/*
 * Base class for system message beans, holding the integer message Type through a getter and
 * setter.
 */
package com.selnovio.doctor.beans.sys;

public class BaseSysBean {

    /**
     * 系统消息类型
     */
    private int Type;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
