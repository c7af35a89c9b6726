/*
 * Response whose result is a bare list of collected goods, with no paging wrapper or total. Each
 * entry is the detail bean widened by a few flat fields.
 */
package com.selnovio.doctor.beans.cabinet;

import com.app.mylibrary.NewResponeBean;

import java.util.List;

/**
 * 我的收藏（代理）商品列表（machine/proxy/doctor/doctorGoodeList）
 */
public class CabinetCollectionGoodsListResponseBean extends NewResponeBean {

    private List<CollectionGoodsBean> result;

    public List<CollectionGoodsBean> getResult() {
        return result;
    }

    /**
     * 列表中的收藏商品：详情字段之外带有平铺的名称、规格、编号与缩略图
     */
    public static class CollectionGoodsBean extends CabinetCollectionGoodsDetailBean {
        /**
         * Also inherits every field of CabinetCollectionGoodsDetailBean, so a list entry can be
         * passed wherever that detail type is expected.
         */
        private String code;
        private String goodsName;
        private String spec;
        private String miniImg;

        public String getCode() {
            return code;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getSpec() {
            return spec;
        }

        public String getMiniImg() {
            return miniImg;
        }
    }
}
