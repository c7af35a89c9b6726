/*
 * Login response: result holds a token plus a userVO with member id, open id, nickname, avatar URL
 * and a second token, all plain Strings read through getters and null when unset.
 */
package com.selnovio.doctor.beans.user;

import com.app.mylibrary.NewResponeBean;

/**
 * 登录（auth/userJwt/userName）
 */
public class LoginUserBean extends NewResponeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * UserVOBean declares its own token field; the two are read separately and nothing here
         * checks that they match.
         */
        private String token;
        private UserVOBean userVO;

        public String getToken() {
            return token;
        }

        public UserVOBean getUserVO() {
            return userVO;
        }

        public static class UserVOBean {
            private String memberId;
            private String openId;
            private String token;
            private String nickName;
            private String headImgUrl;

            public String getMemberId() {
                return memberId;
            }

            public String getOpenId() {
                return openId;
            }

            public String getToken() {
                return token;
            }

            public String getNickName() {
                return nickName;
            }

            public String getHeadImgUrl() {
                return headImgUrl;
            }
        }
    }
}
