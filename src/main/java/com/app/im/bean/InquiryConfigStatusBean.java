package com.app.im.bean;

import com.app.mylibrary.NewResponeBean;

/**
 * 接诊、结束问诊、拒绝接诊的返回，只看是否成功
 */
public class InquiryConfigStatusBean extends NewResponeBean {
}
