/*
 * Binds each Business to a merchant row. The logo loads through GlideUtil with a default icon, the
 * shop name, company name and address are set as text, and a type label is shown for only one
 * management type.
 */
package com.selnovio.doctor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Business;

public class MerchantAdapter extends BaseQuickAdapter<Business, BaseViewHolder> {
    public MerchantAdapter() {
        super(R.layout.item_merchant_sliding);
    }

    @Override
    protected void convert(BaseViewHolder helper, Business item) {
        // When StringUtil.isEmpty reports the item empty, the method returns before touching any
        // view, so the row keeps what it showed before.
        if (StringUtil.isEmpty(item))
            return;

        // Each field falls back to an empty string, so every bound row sets all three texts.
        String name = StringUtil.isEmpty(item.shopName) ? "" : item.shopName;
        String companyName = StringUtil.isEmpty(item.companyName) ? "" : item.companyName;
        String address = StringUtil.isEmpty(item.address) ? "" : item.address;

        ImageView iv_merchant_logo = helper.getView(R.id.iv_merchant_logo);
        GlideUtil.getInstance().getImageDisplayer().display(mContext, iv_merchant_logo, item.logo, R.mipmap.business_default_icon);

        TextView textView = helper.getView(R.id.tv_merchant_type);
        // Only shopManagementType 1 shows the label, and any other value hides it. Both branches
        // set visibility because row views are reused.
        if (item.shopManagementType == 1) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_merchant_name, name);
        helper.setText(R.id.tv_merchant_company_name, companyName);
        helper.setText(R.id.tv_merchant_address, address);
    }
}
