/*
 * Holds one filter popup option. The name and type are fixed when it is built. The count and the
 * selected flag can be changed, so the popup can update them in place.
 */
package com.selnovio.doctor.activity.adapter;

/**
 * 问诊记录筛选弹窗中的一项：名称、数量、状态类型、是否选中
 */
public class InquiryOrderNumPopBean {

    private String name;
    private int num;
    private int type;
    private boolean clicked;

    public InquiryOrderNumPopBean(String name, int num, int type, boolean clicked) {
        this.name = name;
        this.num = num;
        this.type = type;
        this.clicked = clicked;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getType() {
        return type;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
