/*
 * Only the group id is exposed, read as getResult().getGroupId(); result stays null unless filled,
 * so check it first.
 */
package com.app.im.bean;

import com.app.mylibrary.NewResponeBean;

/**
 * 患者所在的分组
 */
public class PatientGetUserGroupResponseBean extends NewResponeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String groupId;

        public String getGroupId() {
            return groupId;
        }
    }
}
