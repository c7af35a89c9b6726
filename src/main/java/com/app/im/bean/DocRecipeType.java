/*
 * Response bean whose result lists recipe types as id and name pairs; the fields are private with
 * getters only, so deserialization fills them.
 */
package com.app.im.bean;

import com.app.mylibrary.NewResponeBean;

import java.util.List;

/**
 * 医生可用的处方类型（getNewDocRecipeType），id：0 普通、1 其它、2 售药机、3 院外
 */
public class DocRecipeType extends NewResponeBean {

    private List<RecipeTypeBean> result;

    public List<RecipeTypeBean> getResult() {
        return result;
    }

    public static class RecipeTypeBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
