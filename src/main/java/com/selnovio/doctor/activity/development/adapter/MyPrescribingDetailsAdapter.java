/*
 * Renders a prescription detail as a list with three row kinds: a patient header with a
 * collapsible history panel, read-only text bodies, and product footers. Each Data carries a
 * rowType equal to a RowType ordinal and fills only the matching section. convert picks the
 * section by view type and returns early when that section is null. Footer usage instructions
 * appear only when the footer status is SUCCESS.
 */
package com.selnovio.doctor.activity.development.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.base.utils.RippleDrawableUtils;
import com.app.library.glide.GlideUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.development.enums.PrescribeStatus;

import java.io.Serializable;

public class MyPrescribingDetailsAdapter extends BaseMultiItemQuickAdapter<MyPrescribingDetailsAdapter.Data, BaseViewHolder> {

    public MyPrescribingDetailsAdapter() {
        super(null);
        // Layouts are keyed by RowType ordinals, so reordering RowType changes which layout each
        // stored rowType selects.
        addItemType(RowType.HEADER.ordinal(), R.layout.item_rcv_prescribe_header);
        addItemType(RowType.BODY.ordinal(), R.layout.item_rcv_prescribe_body);
        addItemType(RowType.FOOTER.ordinal(), R.layout.item_rcv_prescribe_footer);
    }

    @Override
    protected void convert(final BaseViewHolder helper, Data item) {

        if (helper.getItemViewType() == RowType.HEADER.ordinal()) {
            // A header row with no header data returns before any text or the ripple background is
            // set.
            if (item.header == null) return;
            helper.setText(R.id.tv_name, item.header.tv_name);
            helper.setText(R.id.tv_sex,item.header.tv_sex);
            helper.setText(R.id.tv_age, item.header.tv_age);
            helper.setText(R.id.tv_medical_history, item.header.tv_medical_history);
            helper.setText(R.id.tv_drug_allergy, item.header.tv_drug_allergy);
            helper.setText(R.id.tv_contact_allergy, item.header.tv_contact_allergy);
            helper.setText(R.id.tv_family_history, item.header.tv_family_history);
            helper.setText(R.id.tv_smoking, item.header.tv_smoking);
            helper.setText(R.id.tv_drinking, item.header.tv_drinking);
            // The toggle reads the panel's current visibility instead of stored state, so one tap
            // expands it and the next collapses it, with the label switching between 收起 and 查看 and
            // the divider following.
            helper.getView(R.id.tv_look).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (helper.getView(R.id.lay_detail_info).getVisibility() == View.GONE) {
                        helper.setText(R.id.tv_look,"收起");
                        helper.getView(R.id.v_driver).setVisibility(View.VISIBLE);
                        helper.getView(R.id.lay_detail_info).setVisibility(View.VISIBLE);
                    }else{
                        helper.setText(R.id.tv_look,"查看");
                        helper.getView(R.id.v_driver).setVisibility(View.GONE);
                        helper.getView(R.id.lay_detail_info).setVisibility(View.GONE);
                    }
                }
            });
        } else if (helper.getItemViewType() == RowType.BODY.ordinal()) {
            if (item.body == null) return;
            EditText editText = helper.getView(R.id.edt_input_info);
            // Disabled so the body text is display-only on this screen.
            editText.setEnabled(false);
            editText.setText(item.body.edt_input_info);
            editText.setGravity(Gravity.START);
        } else if (helper.getItemViewType() == RowType.FOOTER.ordinal()) {
            if (item.footer == null) return;
            ImageView imageView = helper.getView(R.id.iv_url);
            // Loads the product image from the footer URL into the row.
            GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mContext, imageView, item.footer.iv_url);
            helper.setText(R.id.tv_name, item.footer.tv_name);
            helper.setText(R.id.tv_num, item.footer.tv_num);
            // The usage text view shows the footer's instructions field.
            helper.setText(R.id.tv_success_usage, item.footer.tv_instructions);
            // Instructions show only for SUCCESS; any other status, or none, hides them.
            if (PrescribeStatus.SUCCESS == item.footer.status) {
                helper.getView(R.id.tv_success_usage).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_success_usage).setVisibility(View.GONE);
            }
        }
        RippleDrawableUtils.setDefaultBackgroundCompat(helper.itemView);
    }

    public static class Data implements MultiItemEntity, Serializable {

        /**
         * Must be one of the RowType ordinals 0, 1 or 2, since getItemType returns it unchanged to
         * pick the layout.
         */
        public int    rowType;
        public Header header;
        public Body   body;
        public Footer footer;


        @Override
        public int getItemType() {
            return rowType;
        }

        public static class Header implements Serializable {
            public String tv_name;
            public String tv_sex;
            public String tv_age;
            public String tv_medical_history;
            public String tv_drug_allergy;
            public String tv_contact_allergy;
            public String tv_family_history;
            public String tv_smoking;
            public String tv_drinking;
        }

        public static class Body implements Serializable {
            public String           edt_input_info;
            public PrescribeStatus status;
        }

        public static class Footer implements Serializable {
            public String productId;
            public PrescribeStatus status;
            public String iv_url;
            public String tv_name;
            public String tv_num;
            public String tv_usage;
            public String tv_price;
            public String tv_instructions;
        }
    }

    /**
     * Declaration order sets the view-type numbers: HEADER 0, BODY 1, FOOTER 2.
     */
    public enum RowType {
        HEADER,
        BODY,
        FOOTER;
    }
}
