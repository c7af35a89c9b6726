/*
 * Response for tabbed goods search, grouped into four wrapper objects that each hold their own
 * items list. Every item type subclasses
 * DrugsBoxSearchResultDtoBean.ResultBean.GoodsListBean.ItemsBeanX and adds no members, so all four
 * share that parent's fields and can be handled through it. Any group is null when it is absent
 * from the response.
 */
package com.selnovio.doctor.beans;

import com.app.http.model.BaseNetRespone;

import java.util.List;

/**
 * 分类搜索商品（goodList/DocSearchGoodsWithTab）：常用、代理、药柜、院外四组
 */
public class SearchDrugBoxBean extends BaseNetRespone {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Each group is a separate wrapper with an items list rather than a bare list, so reaching
         * the goods takes two null checks.
         */
        private CommListBean commList;
        private DocAgentListBean docAgentList;
        private MacListBean macList;
        private HosOutListBean hosOutList;

        public CommListBean getCommList() {
            return commList;
        }

        public DocAgentListBean getDocAgentList() {
            return docAgentList;
        }

        public MacListBean getMacList() {
            return macList;
        }

        public HosOutListBean getHosOutList() {
            return hosOutList;
        }

        public static class CommListBean {
            private List<ItemsBean> items;

            public List<ItemsBean> getItems() {
                return items;
            }

            /**
             * Adds nothing to its parent; the per-group names such as ItemsBeanX and ItemsBeanXX
             * differ only as type names, not in shape.
             */
            public static class ItemsBean extends DrugsBoxSearchResultDtoBean.ResultBean.GoodsListBean.ItemsBeanX {
            }
        }

        public static class DocAgentListBean {
            private List<ItemsBeanX> items;

            public List<ItemsBeanX> getItems() {
                return items;
            }

            public static class ItemsBeanX extends DrugsBoxSearchResultDtoBean.ResultBean.GoodsListBean.ItemsBeanX {
            }
        }

        public static class MacListBean {
            private List<ItemsBeanX> items;

            public List<ItemsBeanX> getItems() {
                return items;
            }

            public static class ItemsBeanX extends DrugsBoxSearchResultDtoBean.ResultBean.GoodsListBean.ItemsBeanX {
            }
        }

        public static class HosOutListBean {
            private List<ItemsBeanXX> items;

            public List<ItemsBeanXX> getItems() {
                return items;
            }

            public static class ItemsBeanXX extends DrugsBoxSearchResultDtoBean.ResultBean.GoodsListBean.ItemsBeanX {
            }
        }
    }
}
