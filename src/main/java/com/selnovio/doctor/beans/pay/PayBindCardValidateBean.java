package com.selnovio.doctor.beans.pay;

/**
 * 新增银行卡校验（pay.bind.card.validate）：models.res 为卡信息是否有效，结构同支付密码校验
 */
public class PayBindCardValidateBean extends PayAccountCheckPaypwdBean {
}
