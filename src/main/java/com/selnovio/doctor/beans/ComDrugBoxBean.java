/*
 * Response model that groups a doctor's drug-box goods into four lists under one result, each
 * wrapped in its own holder with an items list. Three of the item types reuse the drug-box item
 * shape from ExpressBoxGoodsDetailsBean. The agent group reuses the flat search-result item shape
 * from DrugsBoxSearchResultDtoBean, so its items expose goods fields directly rather than through
 * a nested goods info.
 */
package com.selnovio.doctor.beans;

import com.app.http.model.BaseNetRespone;

import java.util.List;

/**
 * 药箱常用药（drugsBox/GetDrugBoxList）：常用、代理、药柜、院外四组
 */
public class ComDrugBoxBean extends BaseNetRespone {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Any of the four holders may be null when not populated, so check each before calling
     * getItems.
     */
    public static class ResultBean {
        private CommonListBean commonList;
        private DocAgentListBean docAgentList;
        private MacineListBean macineList;
        private HosoutListBean hosoutList;

        public CommonListBean getCommonList() {
            return commonList;
        }

        public DocAgentListBean getDocAgentList() {
            return docAgentList;
        }

        public MacineListBean getMacineList() {
            return macineList;
        }

        public HosoutListBean getHosoutList() {
            return hosoutList;
        }

        public static class CommonListBean {
            private List<ItemsBean> items;

            public List<ItemsBean> getItems() {
                return items;
            }

            public static class ItemsBean extends ExpressBoxGoodsDetailsBean.ResultBean.ItemsBean {
            }
        }

        public static class DocAgentListBean {
            private List<ItemsBeanX> items;

            public List<ItemsBeanX> getItems() {
                return items;
            }

            /**
             * This subclass adds nothing; it inherits id, name, price, stock and the other
             * search-item fields and getters.
             */
            public static class ItemsBeanX extends DrugsBoxSearchResultDtoBean.ResultBean.GoodsListBean.ItemsBeanX {
            }
        }

        public static class MacineListBean {
            private List<ItemsBeanXX> items;

            public List<ItemsBeanXX> getItems() {
                return items;
            }

            public static class ItemsBeanXX extends ExpressBoxGoodsDetailsBean.ResultBean.ItemsBean {
            }
        }

        public static class HosoutListBean {
            private List<ItemsBeanXXX> items;

            public List<ItemsBeanXXX> getItems() {
                return items;
            }

            public static class ItemsBeanXXX extends ExpressBoxGoodsDetailsBean.ResultBean.ItemsBean {
            }
        }
    }
}
