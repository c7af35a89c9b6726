/*
 * Account id and token sit two levels deep, reached as getModels().getUsers().getAccid() or
 * getToken(); either level stays null unless filled, so each step needs a null check.
 */
package com.app.im.bean;

import com.app.mylibrary.BaseResponeBean;

/**
 * 网易云信账号与登录token（im/user/findToken）
 */
public class NeteaseToken extends BaseResponeBean {

    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public static class ModelsBean {
        private UsersBean users;

        public UsersBean getUsers() {
            return users;
        }
    }

    public static class UsersBean {
        private String accid;
        private String token;

        public String getAccid() {
            return accid;
        }

        public String getToken() {
            return token;
        }
    }
}
