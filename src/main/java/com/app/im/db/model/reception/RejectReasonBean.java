/*
 * One selectable reason with an id and text; enable starts true, so a new item is unselected until
 * setEnable(false) marks it.
 */
package com.app.im.db.model.reception;

/**
 * 拒绝接诊的理由；enable 为 false 表示当前选中的那一条
 */
public class RejectReasonBean {

    private long itemId;
    private String content;
    private boolean enable = true;

    public long getItemId() {
        return itemId;
    }

    public String getContent() {
        return content;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
