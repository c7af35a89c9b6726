/*
 * Read-only model for one page of circle posts. Each post carries its text, image list, view and
 * like counts, creation time, category name, reprint source and author info. Posts extend
 * BaseAdapterBean, so the same objects can be handed straight to a list adapter.
 */
package com.app.knowledge.bean;

import com.app.base.BaseAdapterBean;
import com.app.mylibrary.BaseResponeBean;

import java.util.List;

/**
 * 圈子列表的返回，一页帖子在models.articleBaseList中
 */
public class CircleMainBean extends BaseResponeBean {

    /**
     * models : {"articleBaseList":[{"title":"...","content":"...","images":"a.jpg,b.jpg","viewCount":0,"praiseCount":0,"gmtCreate":1514736000000,"articleCategoryName":"...","reprintResource":null,"userVO":{"name":"...","headImage":"..."}}]}
     */

    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public static class ModelsBean {

        /**
         * Null when the JSON omits articleBaseList; treat it like an empty page.
         */
        private List<ArticleBaseListBean> articleBaseList;

        public List<ArticleBaseListBean> getArticleBaseList() {
            return articleBaseList;
        }

        /**
         * 一条帖子；列表中的展示类型（CircleAdapterRv.VIEWTYPE_*）由setItemType设置
         */
        public static class ArticleBaseListBean extends BaseAdapterBean {
            /**
             * images : 逗号分隔的图片地址，可为null
             * reprintResource : 转载来源，原创为null
             * gmtCreate : 发布时间（毫秒）
             */

            private String title;
            private String content;
            /**
             * Declared as Object rather than String, so callers must check for null and the
             * runtime type before splitting on commas.
             */
            private Object images;
            private int viewCount;
            /**
             * The server supplies both counts, and this model has no setters to change them.
             */
            private int praiseCount;
            /**
             * A long in milliseconds, so it can be passed straight to Date or a date formatter.
             */
            private long gmtCreate;
            private String articleCategoryName;
            /**
             * Also declared as Object; a null value marks an original post.
             */
            private Object reprintResource;
            private UserVOBean userVO;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public Object getImages() {
                return images;
            }

            public int getViewCount() {
                return viewCount;
            }

            public int getPraiseCount() {
                return praiseCount;
            }

            public long getGmtCreate() {
                return gmtCreate;
            }

            public String getArticleCategoryName() {
                return articleCategoryName;
            }

            public Object getReprintResource() {
                return reprintResource;
            }

            public UserVOBean getUserVO() {
                return userVO;
            }

            /**
             * Author info with a display name and avatar; it is null if the JSON omits userVO.
             */
            public static class UserVOBean {

                private String name;
                private String headImage;

                public String getName() {
                    return name;
                }

                public String getHeadImage() {
                    return headImage;
                }
            }
        }
    }
}
