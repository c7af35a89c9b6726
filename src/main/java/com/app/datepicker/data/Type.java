package com.app.datepicker.data;

/**
 * 选择器显示的时间单位
 */
public enum Type {
    // 年、月
    YEAR_MONTH,
    // 时、分
    HOURS_MINS
}
