/*
 * Binds each Category to an item_category_layout row, showing its name ("" when empty) and loading
 * iconUrl into the icon view.
 */
package com.selnovio.doctor.adapter;

import android.widget.ImageView;

import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Category;

/**
 * Category item
 */
public class CategoryLayoutAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {

    public CategoryLayoutAdapter() {
        super(R.layout.item_category_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Category item) {

        helper.setText(R.id.tv_name, StringUtil.isEmpty(item.name) ? "" : item.name);
        ImageView iv_icon = helper.getView(R.id.iv_icon);
        // The icon is requested even when iconUrl is null or empty, and how that case looks is
        // left to the image displayer.
        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mContext, iv_icon, item.iconUrl);
    }
}
