/*
 * Lists public goods search results, one row per goods bean, showing only the name from
 * getFinalName. These rows have no click handling.
 */
package com.selnovio.doctor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.PublicSearchGoodsResponseBean;

import java.util.List;

public class PublicSearchGoodsAdapter extends BaseQuickAdapter<PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean, BaseViewHolder> {

    public PublicSearchGoodsAdapter(List<PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean> list) {
        super(R.layout.item_public_search_goods, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean item) {
        helper.setText(R.id.tv_name, item.getFinalName());
    }

}
