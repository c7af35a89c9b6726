/*
 * Binds pop-up filter entries, each showing the name and the count separated by one space; for
 * example, name "All" and num 3 give "All 3". The clicked flag picks the selected or unselected
 * background and text colour. The adapter only reads this flag, so the owner must change it and
 * refresh the list to move the highlight. Taps on the text go to the item-child-click listener.
 */
package com.selnovio.doctor.activity.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;

import java.util.List;

public class InquiryRecordPopWindowAdapter extends BaseQuickAdapter<InquiryOrderNumPopBean, BaseViewHolder> {

    private int index = 1;

    public InquiryRecordPopWindowAdapter(List<InquiryOrderNumPopBean> data) {
        super(R.layout.item_pop_down_record, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, final InquiryOrderNumPopBean item) {
        TextView textView = holder.getView(R.id.item_pop_down_text);
        holder.setText(R.id.item_pop_down_text, item.getName() + " " + item.getNum());
        if (item.isClicked()) {
            textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.sharp_pop_btn_selected));
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_blue_btn_press));

        } else {
            textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shap_pop_btn_unselected));
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_negative));
        }
        holder.addOnClickListener(R.id.item_pop_down_text);
    }
}
