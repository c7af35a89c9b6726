/*
 * A response whose models object holds two batch-message counts: the allowed maximum and the
 * number already sent. Unlike most responses here, it builds on BaseResponeBean rather than
 * NewResponeBean.
 */
package com.selnovio.doctor.beans.patient;

import com.app.mylibrary.BaseResponeBean;

public class PatientCanSendBatchMessageResponseBean extends BaseResponeBean {
    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public void setModels(ModelsBean models) {
        this.models = models;
    }

    /**
     * No method here compares the two counts, so any remaining figure must be worked out
     * elsewhere, e.g. max 5 and sent 3 leave 2. Both counts are 0 when never set.
     */
    public static class ModelsBean {
        private int maxSendCount;
        private int sendCount;

        public int getMaxSendCount() {
            return maxSendCount;
        }

        public void setMaxSendCount(int maxSendCount) {
            this.maxSendCount = maxSendCount;
        }

        public int getSendCount() {
            return sendCount;
        }

        public void setSendCount(int sendCount) {
            this.sendCount = sendCount;
        }
    }
}
