package com.selnovio.doctor.beans.user;

import com.app.mylibrary.NewResponeBean;

/**
 * 注册（users/public/user/registered）的返回，只看 success 与 error
 */
public class RegisterUserBean extends NewResponeBean {
}
