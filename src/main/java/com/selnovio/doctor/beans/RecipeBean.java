/*
 * Wraps one Recipe as a response result; it stays null until setResult is called or the field is
 * filled.
 */
package com.selnovio.doctor.beans;

import com.app.http.model.BaseNetRespone;

public class RecipeBean extends BaseNetRespone {
        private Recipe result;

        public Recipe getResult() {
                return result;
        }

        public void setResult(Recipe result) {
                this.result = result;
        }


}
