/*
 * Wraps a single boolean result, which stays false until set.
 */
package com.selnovio.doctor.beans;

import com.app.http.model.BaseNetRespone;

public class IsAgentBean extends BaseNetRespone {

        public boolean getResult() {
                return result;
        }

        /**
         * The boxed Boolean is unboxed into the primitive field, so null must not be passed.
         */
        public void setResult(Boolean result) {
                this.result = result;
        }

        private boolean result;

}
