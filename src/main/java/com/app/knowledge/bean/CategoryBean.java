/*
 * Read-only model for the article category list: each entry under models.articleCategoryList gives
 * a category's ID, display name and optional icon.
 */
package com.app.knowledge.bean;

import com.app.mylibrary.BaseResponeBean;

import java.util.List;

/**
 * 文章分类列表的返回，分类在models.articleCategoryList中
 */
public class CategoryBean extends BaseResponeBean {

    /**
     * models : {"articleCategoryList":[{"id":"...","name":"...","icon":null}]}
     */

    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public static class ModelsBean {

        private List<ArticleCategoryListBean> articleCategoryList;

        /**
         * Null when the JSON omits the list.
         */
        public List<ArticleCategoryListBean> getArticleCategoryList() {
            return articleCategoryList;
        }

        public static class ArticleCategoryListBean {
            /**
             * id : 分类ID
             * name : 分类名称
             * icon : 分类图标地址，可为null
             */

            private String id;
            private String name;
            /**
             * Declared as Object, so its runtime type depends on what the JSON converter produces;
             * check for null and the type before casting.
             */
            private Object icon;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public Object getIcon() {
                return icon;
            }
        }
    }
}
