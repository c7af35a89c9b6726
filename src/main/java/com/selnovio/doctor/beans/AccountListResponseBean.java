/*
 * Response body extending NewResponeBean whose models field wraps a users list; each entry carries
 * id, icon, name strings, an int fromType and an update time.
 */
package com.selnovio.doctor.beans;

import com.app.mylibrary.NewResponeBean;

import java.util.List;

public class AccountListResponseBean extends NewResponeBean{

    public AccountListModelBean models;

    public static class AccountListModelBean {
        public List<AccountListModelUserBean> users;
    }

    public static class AccountListModelUserBean {
        public String toId;
        public String toIcon;
        public String toName;
        public int fromType;
        public String updateTime;
    }
}
