/*
 * Binds each MedicineEntity to an item_search_medicine row: its url is loaded into the image
 * through GlideUtil's displayer, and its title is written into the description text.
 */
package com.app.business.adapter;

import android.widget.ImageView;

import com.app.business.entity.MedicineEntity;
import com.app.im.R;
import com.app.library.glide.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SearchMedicineAdapter extends BaseQuickAdapter<MedicineEntity, BaseViewHolder> {

    public SearchMedicineAdapter() {
        super(R.layout.item_search_medicine);
    }

    @Override
    protected void convert(BaseViewHolder helper, MedicineEntity item) {
        ImageView imageView = helper.getView(R.id.iv_url);
        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mContext, imageView, item.url);
        helper.setText(R.id.tv_describe, item.title);
    }
}
