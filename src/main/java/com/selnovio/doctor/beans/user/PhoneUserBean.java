package com.selnovio.doctor.beans.user;

import com.selnovio.doctor.beans.CommonStringBean;

/**
 * 医生手机号（users/doctor/getByDoctorPhone），result 为手机号
 */
public class PhoneUserBean extends CommonStringBean {
}
