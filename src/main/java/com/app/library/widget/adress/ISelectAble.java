/*
 * Selector shows getName in its list and tabs, and passes getCode to the DataProvider for the next
 * level.
 */
package com.app.library.widget.adress;

/**
 * 地址选择器里的一项（省、市、区…）：显示名称，和请求下一级时用的编码。
 */
public interface ISelectAble {
    String getName();

    String getCode();
}
