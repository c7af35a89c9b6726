/*
 * Nested response for search suggestions: the page object wraps a list of goods, and each good
 * carries a raw name and a separate display name.
 */
package com.selnovio.doctor.beans;

import java.util.List;

/**
 * 搜索联想（front/search.jhtml），page.content 为匹配的商品名
 */
public class PublicSearchGoodsResponseBean {

    private PageBean page;

    public PageBean getPage() {
        return page;
    }

    public static class PageBean {

        /**
         * This is null when the response omits it, and nothing here substitutes an empty list.
         */
        private List<PublicSearchGoodsBean> content;

        public List<PublicSearchGoodsBean> getContent() {
            return content;
        }

        public static class PublicSearchGoodsBean {
            private String name;
            private String finalName;//列表中显示的名称

            public String getName() {
                return name;
            }

            public String getFinalName() {
                return finalName;
            }
        }
    }
}
