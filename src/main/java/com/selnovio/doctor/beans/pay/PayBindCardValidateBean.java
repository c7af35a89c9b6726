package com.selnovio.doctor.beans.pay;

import com.app.mylibrary.BaseResponeBean;

/**
 * 新增银行卡校验（pay.bind.card.validate），只看 success 与错误信息
 */
public class PayBindCardValidateBean extends BaseResponeBean {
}
