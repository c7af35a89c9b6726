/*
 * Holds three product lists from one response, each with its own total count, and all of them
 * describe a product through the same GoodsInfo type.
 */
package com.selnovio.doctor.fragment.medicinecabinet.bean;

import java.util.List;

public class MultiResultBean {

    public DocAgentListBean docAgentList;
    public HosOutListBean hosoutList;
    public MachineListBean macineList;


    public static class ItemBean {

        public GoodsInfo goodsInfo;


        public static class GoodsInfo {
            public String consultingFee;
            public List<Img> goodImages;
            public String id;

            public String discount;
            public String brand;

            public String name;
            public String pic;
            public String shopName;
            public String spec;
            public int state;
            public int stock;
            public boolean isOwn;


            public static class Img {
                public String imgUrl;
            }
        }

    }

    public static class HosOutListBean {

        public int totalCount;
        public List<ItemBean> items;

    }

    public static class DocAgentListBean {

        public int totalCount;
        /**
         * Unlike the other two lists, these items are GoodsInfo objects directly rather than
         * ItemBean wrappers, so they are read without the goodsInfo step.
         */
        public List<ItemBean.GoodsInfo> items;
    }

    public static class MachineListBean {

        public int totalCount;
        public List<ItemBean> items;
    }


}
