/*
 * Shows complaint images, one URL or path string per item, each loaded through GlideUtil with
 * big_pic_placeholder as the placeholder. Tapping any image opens the ImagePickerUtil viewer on
 * the whole set, starting at the tapped image.
 */
package com.selnovio.doctor.activity.adapter;

import android.widget.ImageView;

import com.app.im.utils.ImagePickerUtil;
import com.app.imagepicker.model.ImageItem;
import com.app.library.glide.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class InquiryComplainAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public InquiryComplainAdapter(List<String> data) {
        super(R.layout.item_inquiry_complain, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView inquiryComplainItem = helper.getView(R.id.iv_inquiry_complain_item);
        GlideUtil.getInstance().getImageDisplayer().display(mContext, inquiryComplainItem, item, R.drawable.big_pic_placeholder);

        inquiryComplainItem.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The viewer list is rebuilt from all current adapter data at tap time, not from
                // this row alone; for example, tapping the third of five images passes five
                // ImageItems and position 2.
                ArrayList<ImageItem> images = new ArrayList<>();
                for (String netImage : getData()) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.path = netImage;
                    images.add(imageItem);
                }

                ImagePickerUtil.getInstance().watchImage(mContext, images, helper.getAdapterPosition());
            }
        });
    }
}
