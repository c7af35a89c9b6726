package com.selnovio.doctor.beans;

/**
 * 默认头像（users/doctor/getDefaultHeadImg），result 为头像地址
 */
public class DefaultHeadResponseBean extends CommonStringBean {
}
