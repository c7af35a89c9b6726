/*
 * Binds service records into a list with two row layouts chosen by item type: type 1 rows show a
 * state dot, date and fee and pass taps to a registered callback, while type 2 rows show a
 * purchase summary with a fold-out detail panel. Each record wraps a DoneProfile that supplies the
 * shown fields. The fold state is written back onto that profile, so it survives row recycling.
 * Callers register the tap receiver with setCallBack.
 */
package com.selnovio.doctor.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.DoneProfile;
import com.selnovio.doctor.beans.ServiceRecord;

public class ServiceRecordAdapter extends BaseMultiItemQuickAdapter<ServiceRecord, BaseViewHolder> {

    private CallBack mCallBack;

    public ServiceRecordAdapter() {
        // Starts with no data. Records are supplied later through the base adapter, and each
        // record's item type is expected to be 1 or 2 to match a registered layout.
        super(null);
        // 1: own record, 2: other record
        addItemType(1, R.layout.item_service_record_own);
        addItemType(2, R.layout.item_service_record_other);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ServiceRecord item) {
        final DoneProfile entity = item.getItem();

        // The view type comes from the record's item type. Any value other than 1 or 2 falls
        // through the switch and nothing is bound.
        switch (helper.getItemViewType()) {
            case 1:
                fillDataWithOwn(helper, item, entity);
                break;
            case 2:
                fillDataWithOther(helper, item, entity);
                break;
        }
    }

    private void fillDataWithOwn(BaseViewHolder helper, final ServiceRecord item, final DoneProfile entity) {
        RelativeLayout layDropDown = helper.getView(R.id.lay_drop_down);
        layDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while no callback is set. The record's item type is sent along
                // with the profile.
                if (mCallBack != null) {
                    mCallBack.onItemClick(item.getItemType(), entity);
                }
            }
        });

        ImageView ivState = helper.getView(R.id.iv_state);
        // The dot colour follows orderState: "待入账" gives yellow, "已入账" gives green, and any other
        // value, including null, gives red, since equals is called on the literal.
        if ("待入账".equals(entity.orderState)) {
            ivState.setImageResource(R.drawable.shape_oval_yellow);
        } else if ("已入账".equals(entity.orderState)) {
            ivState.setImageResource(R.drawable.shape_oval_green);
        } else {
            ivState.setImageResource(R.drawable.shape_oval_red);
        }

        helper.setText(R.id.tv_date, entity.creationTime);
        helper.setText(R.id.tv_money, entity.totalFee);
    }

    private void fillDataWithOther(BaseViewHolder helper, ServiceRecord item, final DoneProfile entity) {
        final ImageView ivDropDown = helper.getView(R.id.iv_drop_down);
        final LinearLayout layFolding = helper.getView(R.id.lay_folding);
        LinearLayout layDropDown = helper.getView(R.id.lay_drop_down);
        layDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click toggles on the panel's current visibility. Both helpers also swap the
                // arrow icon and update the profile's flag.
                if (layFolding.getVisibility() == View.GONE) {
                    showFoldingView(entity, layFolding, ivDropDown);
                } else {
                    hideFoldingView(entity, layFolding, ivDropDown);
                }
            }
        });

        // Because rows are recycled, the panel is reset from the flag stored on the profile at
        // each bind rather than kept as the previous record left it.
        if (entity.isShowDropDown) {
            showFoldingView(entity, layFolding, ivDropDown);
        } else {
            hideFoldingView(entity, layFolding, ivDropDown);
        }

        helper.setText(R.id.tv_date, entity.creationTime);

        TextView tvTitle = helper.getView(R.id.tv_title);
        // Title text and colour follow the same orderState cases as the own-record dot. Unknown
        // states get the 0xFFFF0000 colour and the cancelled label.
        if ("待入账".equals(entity.orderState)) {
            tvTitle.setTextColor(Color.parseColor("#FF333333"));
            tvTitle.setText("已购买");
        } else if ("已入账".equals(entity.orderState)) {
            tvTitle.setTextColor(Color.parseColor("#FF333333"));
            tvTitle.setText("交易成功");
        } else {
            tvTitle.setTextColor(Color.parseColor("#FFFF0000"));
            tvTitle.setText("交易取消");
        }

        String brand = entity.brand;
        String name = entity.goodsName;
        String standard = entity.spec;

        // Empty parts become "" and are joined by tabs, and trim then drops the outer tabs. For
        // example, brand "" with name "A" and spec "" gives "\tA\t", which is shown as "A".
        String goodsName = (StringUtil.isEmpty(brand) ? "" : brand) +
                "\t" + (StringUtil.isEmpty(name) ? "" : name) +
                "\t" + (StringUtil.isEmpty(standard) ? "" : standard);
        helper.setText(R.id.tv_goods_name, StringUtil.isEmpty(goodsName) ? "" : goodsName.trim());

        String shop = StringUtil.isEmpty(entity.shopName) ? "" : entity.shopName;
        // price and count are converted to text as they are. With shop "X", price 12.5, count 2
        // and totalPrice "25", the line reads "X | 12.5元/件 | 共2件 | 共25元". An empty totalPrice
        // leaves nothing before the final 元.
        String price = entity.price + "";
        String count = entity.count + "";
        String totalPrice = "";
        if (!StringUtil.isEmpty(entity.totalPrice)) {
            totalPrice = entity.totalPrice;
        }

        String purchaseInfo = shop + " | " + price + "元/件 | 共" + count + "件 | 共" + totalPrice + "元";
        helper.setText(R.id.tv_purchase_info, purchaseInfo);
    }

    private void showFoldingView(DoneProfile entity, View layView, ImageView ivDrag) {
        // The flag is set together with the views, so the next bind of this profile opens the
        // panel again.
        entity.isShowDropDown = true;
        layView.setVisibility(View.VISIBLE);
        ivDrag.setImageResource(R.mipmap.folding_open_icon);
    }

    private void hideFoldingView(DoneProfile entity, View layView, ImageView ivDrag) {
        entity.isShowDropDown = false;
        layView.setVisibility(View.GONE);
        ivDrag.setImageResource(R.mipmap.folding_close_icon);
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Receives taps on type 1 rows, with the record's item type and its profile.
     */
    public interface CallBack {
        void onItemClick(int itemType, DoneProfile entity);
    }

}
