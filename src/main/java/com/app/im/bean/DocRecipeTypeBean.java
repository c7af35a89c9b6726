/*
 * Reuses DocRecipeType.RecipeTypeBean for each item but takes its success and error fields from
 * BaseNetRespone.
 */
package com.app.im.bean;

import com.app.http.model.BaseNetRespone;

import java.util.List;

/**
 * 旧接口（GetDocRecipeType）返回的医生处方类型
 */
public class DocRecipeTypeBean extends BaseNetRespone<List<DocRecipeType.RecipeTypeBean>> {

    private List<DocRecipeType.RecipeTypeBean> result;

    public List<DocRecipeType.RecipeTypeBean> getResult() {
        return result;
    }
}
