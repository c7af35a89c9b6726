package com.selnovio.doctor.beans;

import com.app.mylibrary.NewResponeBean;

/**
 * 可代理的推荐商品列表（machine/proxy/doctor/getDoctorAppGoodsList）
 */
public class AgentGetDoctorAppGoodsListBean extends NewResponeBean {
}
