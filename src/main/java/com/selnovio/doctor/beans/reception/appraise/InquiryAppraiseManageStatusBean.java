package com.selnovio.doctor.beans.reception.appraise;

import com.app.mylibrary.NewResponeBean;

/**
 * 屏蔽评价（clinic/doc/comment/screenComment）的返回，只看 success 与 error
 */
public class InquiryAppraiseManageStatusBean extends NewResponeBean {
}
