package com.selnovio.doctor.beans;

import com.app.mylibrary.BaseResponeNetBean;

/**
 * 加入药箱（drugsBox/Create）的返回，只看 success 与 error
 */
public class CabinetBean extends BaseResponeNetBean {
}
