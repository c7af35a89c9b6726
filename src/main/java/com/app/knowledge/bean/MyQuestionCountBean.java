/*
 * Response shape for the number of questions the current user has asked. It inherits its base
 * fields from BaseResponeBean, and the count sits under models.myQuestionCount, as in the sample
 * {"myQuestionCount":6}.
 */
package com.app.knowledge.bean;

import com.app.mylibrary.BaseResponeBean;

public class MyQuestionCountBean extends BaseResponeBean {


    /**
     * models : {"myQuestionCount":6}
     */

    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public void setModels(ModelsBean models) {
        this.models = models;
    }

    public static class ModelsBean {
        /**
         * myQuestionCount : 6
         */

        private int myQuestionCount;

        public int getMyQuestionCount() {
            return myQuestionCount;
        }

        public void setMyQuestionCount(int myQuestionCount) {
            this.myQuestionCount = myQuestionCount;
        }
    }
}
