package com.selnovio.doctor.beans.pay;

import com.app.http.model.BaseNetRespone;

/**
 * 医生会员信息（doctorInfo/GetDocMemberInfo），已不再使用
 */
public class PayPhoneNoBean extends BaseNetRespone {
}
