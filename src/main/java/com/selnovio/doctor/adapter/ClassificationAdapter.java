/*
 * Binds each Classification to an item_classification_layout row, showing a shortened cateName.
 */
package com.selnovio.doctor.adapter;

import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Classification;

public class ClassificationAdapter extends BaseQuickAdapter<Classification, BaseViewHolder> {


    public ClassificationAdapter() {
        super(R.layout.item_classification_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Classification item) {

        // A null or empty name shows as empty. A name over 15 characters keeps its first 14 plus
        // "...", so a 20-character name becomes 17 characters, while a 15-character name is shown
        // whole.
        helper.setText(R.id.tv_name, StringUtil.isEmpty(item.cateName) ? "" : item.cateName.length() > 15 ? item.cateName.substring(0, 14) + "..." : item.cateName);
    }
}
