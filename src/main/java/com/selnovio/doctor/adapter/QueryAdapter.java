/*
 * Binds shelf goods to query rows and picks, row by row, which action views appear. The
 * constructor stores a DrugManager and, through refreshData, loads the goods ids linked to a user
 * id; convert then reads that list. Each row shows a title built from brand, common or goods name
 * and spec, plus shop name, discount and consulting fee. It then takes one of three paths: a row
 * with no id is greyed out, an item that is off shelf or sold out is greyed with a state label,
 * and a sellable item shows either an add-medicine button or add/remove prescription buttons. A
 * given user id selects the prescription buttons, and clicks go to the CallBack.
 */
package com.selnovio.doctor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.im.manager.DrugManager;
import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.ShelfChild;

import java.util.List;

public class QueryAdapter extends BaseQuickAdapter<ShelfChild.Goods, BaseViewHolder> {
    /**
     * When empty, rows offer add-medicine. When set, they offer add or remove prescription.
     */
    String mToUserId;
    DrugManager mDrugManager;
    /**
     * Ids the drug manager returns for a user id. A row shows "remove" instead of "add" when its
     * id is in this list.
     */
    List<String> mGoodsIds;

    private int mColorRed;
    private int mColorBlack;
    int mColorGrayLight;
    private int mColorGrayHint;


    /**
     * refreshData runs here, so mGoodsIds is set before any row is bound. The four colour
     * arguments are colour values passed straight to setTextColor.
     */
    public QueryAdapter(DrugManager drugManager, String userId, boolean showCollection, int colorRed, int colorBlack, int colorGrayLight, int colorGrayHint) {
        super(R.layout.item_query_content);
        this.mToUserId = userId;
        mDrugManager = drugManager;
        refreshData(userId, showCollection);

        this.mColorRed = colorRed;
        this.mColorBlack = colorBlack;
        this.mColorGrayLight = colorGrayLight;
        this.mColorGrayHint = colorGrayHint;

    }

    @Override
    protected void convert(BaseViewHolder helper, final ShelfChild.Goods item) {
        if (StringUtil.isEmpty(item)) return;
        String brand = StringUtil.isEmpty(item.brand) ? "" : item.brand;
        String goodsName = StringUtil.isEmpty(item.name) ? "" : item.name;
        String spec = StringUtil.isEmpty(item.spec) ? "" : item.spec;
        String shopName = StringUtil.isEmpty(item.shopName) ? "" : item.shopName;
        String commonName = null;
        // The common name is the value of the first property whose sysSign is "tongyongming".
        // Without such a property, the goods name is used instead.
        if (!StringUtil.isEmpty(item.goodBaseProperty) && item.goodBaseProperty.size() > 0) {
            for (ShelfChild.Property property : item.goodBaseProperty) {
                if ("tongyongming".equals(property.sysSign)) {
                    commonName = property.goodPropertyValue;
                    break;
                }
            }
        }
        // Parts are joined with tabs and then trimmed. For example, brand "", common name "X" and
        // spec "" give "\tX\t", which trims to "X"; tabs between non-empty parts remain.
        String title = "";
        if (!StringUtil.isEmpty(commonName)) {
            title = brand + "\t" + commonName + "\t" + spec;
        } else {
            title = brand + "\t" + goodsName + "\t" + spec;
        }

        title = StringUtil.isEmpty(title) ? "" : title.trim();

        View tv_driver = helper.getView(R.id.tv_driver);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_sku = helper.getView(R.id.tv_sku);
        TextView tv_store_type = helper.getView(R.id.tv_store_type);
        TextView tv_shop_name = helper.getView(R.id.tv_shop_name);
        TextView tv_price_title = helper.getView(R.id.tv_price_title);
        TextView tv_price = helper.getView(R.id.tv_price);
        TextView tv_dot_title = helper.getView(R.id.tv_dot_title);
        TextView tv_dot = helper.getView(R.id.tv_dot);

        if (item.isOwn) {
            tv_store_type.setVisibility(View.VISIBLE);
        } else {
            tv_store_type.setVisibility(View.GONE);
        }

        // Reset before the type check, since only type 2 shows the divider.
        tv_driver.setVisibility(View.GONE);

        tv_title.setVisibility(View.GONE);
        // A non-empty type adds a header from its name and count. For example, name "A" and count
        // 3 give "A（3）".
        if (!StringUtil.isEmpty(item.type)) {
            String text = item.type.name + "（" + item.type.count + "）";
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(text);
            if (item.type.type == 2) {
                tv_driver.setVisibility(View.VISIBLE);
            }
        }

        // Only the hiding case is set here.
        if (!item.isShowPoints) {
            helper.setVisible(R.id.lay_dot, false);
        }

        tv_sku.setText(title);
        tv_shop_name.setText(shopName);
        // Discount and consulting fee are shown through String.valueOf, with no currency
        // formatting.
        tv_price.setText(String.valueOf(item.discount));
        tv_dot.setText(String.valueOf(item.consultingFee));

        ImageView iv_url = helper.getView(R.id.iv_url);
        // Only the first image is shown. An empty list clears the image, so a reused row keeps no
        // picture from an earlier item.
        if (!StringUtil.isEmpty(item.goodImages))
            GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mContext, iv_url, item.goodImages.get(0).imgUrl);
        else
            iv_url.setImageDrawable(null);
        // Rows without an id stop here, greyed and without action views, so a recycled view
        // keeps nothing from the last binding.
        if (StringUtil.isEmpty(item.id)) {
            tv_sku.setTextColor(mColorGrayHint);
            tv_shop_name.setTextColor(mColorGrayHint);
            tv_price_title.setTextColor(mColorGrayHint);
            tv_price.setTextColor(mColorGrayHint);
            tv_dot_title.setTextColor(mColorGrayHint);
            tv_dot.setTextColor(mColorGrayHint);
            helper.setGone(R.id.lay_already_add_medicine, false);
            helper.setGone(R.id.lay_add_medicine, false);
            helper.setGone(R.id.lay_add_prescription, false);
            helper.setGone(R.id.tv_state, false);
            return;
        }

        // Rows with an id first get the normal colours; the branches below grey them again where
        // needed.
        tv_sku.setTextColor(mColorBlack);
        tv_shop_name.setTextColor(mColorGrayLight);
        tv_price_title.setTextColor(mColorRed);
        tv_price.setTextColor(mColorRed);
        tv_dot_title.setTextColor(mColorGrayLight);
        tv_dot.setTextColor(mColorRed);


        LinearLayout lay_already_add_medicine = helper.getView(R.id.lay_already_add_medicine);
        LinearLayout lay_add_medicine = helper.getView(R.id.lay_add_medicine);
        LinearLayout lay_add_prescription = helper.getView(R.id.lay_add_prescription);
        final TextView tv_state = helper.getView(R.id.tv_state);

        // All four action views start hidden, and each branch turns on only what it needs.
        lay_already_add_medicine.setVisibility(View.GONE);
        lay_add_medicine.setVisibility(View.GONE);
        lay_add_prescription.setVisibility(View.GONE);
        tv_state.setVisibility(View.GONE);

        // The stock count is the default text. State 0 replaces it with "已下架"; for any other
        // state, zero stock replaces it with "已售完". For example, state 1 with stock 0 gives "已售完",
        // and state 0 with stock 5 gives "已下架".
        tv_state.setText(String.valueOf(item.stock));

        if (item.state == 0) {
            tv_state.setText("已下架");
        } else if (item.stock == 0) {
            tv_state.setText("已售完");
        }

        // Only state 1 can show action buttons; every other state goes to the grey branch.
        if (item.state == 1) {//在架
            // A sold-out item that is not a collection shows the state label and grey text, and
            // gets no buttons. A collection item with zero stock still gets the buttons.
            if (item.stock == 0 && !item.isCollection) {
                tv_state.setVisibility(View.VISIBLE);

                tv_sku.setTextColor(mColorGrayHint);
                tv_shop_name.setTextColor(mColorGrayHint);
                tv_price_title.setTextColor(mColorGrayHint);
                tv_price.setTextColor(mColorGrayHint);
                tv_dot_title.setTextColor(mColorGrayHint);
                tv_dot.setTextColor(mColorGrayHint);
            } else {
                // With no target user, item.isAdd switches the row between the "already added"
                // view and the "add" view, and the add click calls addMedicine.
                if (StringUtil.isEmpty(mToUserId)) {
                    if (item.isAdd) {
                        lay_already_add_medicine.setVisibility(View.VISIBLE);
                        lay_add_medicine.setVisibility(View.GONE);
                    } else {
                        lay_already_add_medicine.setVisibility(View.GONE);
                        lay_add_medicine.setVisibility(View.VISIBLE);
                        // Only the add view gets a listener; the already-added view gets none
                        // here.
                        lay_add_medicine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (StringUtil.isEmpty(mCallBack)) return;
                                mCallBack.addMedicine(item);
                            }
                        });
                    }

                } else {
                    lay_add_prescription.setVisibility(View.VISIBLE);
                    TextView tv_add_prescription = helper.getView(R.id.tv_add_prescription);
                    final TextView tv_remove_prescription = helper.getView(R.id.tv_remove_prescription);

                    // Both buttons are hidden first, then exactly one is shown according to
                    // mGoodsIds.
                    tv_add_prescription.setVisibility(View.GONE);
                    tv_remove_prescription.setVisibility(View.GONE);

                    tv_add_prescription.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (StringUtil.isEmpty(mCallBack)) return;
                            mCallBack.addPrescription(item);
                        }
                    });

                    tv_remove_prescription.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (StringUtil.isEmpty(mCallBack)) return;
                            mCallBack.removePrescription(item);
                        }
                    });

                    // Membership comes from the list loaded by the last refreshData call. After a
                    // prescription change, refreshData must run again before the button flips.
                    if (mGoodsIds.contains(item.id)) {
                        tv_remove_prescription.setVisibility(View.VISIBLE);
                    } else {
                        tv_add_prescription.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Off-shelf rows show the state text unless they are collections, and they are always
            // greyed.
            if (!item.isCollection) {
                tv_state.setVisibility(View.VISIBLE);
            }
            tv_sku.setTextColor(mColorGrayHint);
            tv_shop_name.setTextColor(mColorGrayHint);
            tv_price_title.setTextColor(mColorGrayHint);
            tv_price.setTextColor(mColorGrayHint);
            tv_dot_title.setTextColor(mColorGrayHint);
            tv_dot.setTextColor(mColorGrayHint);
        }
    }

    /**
     * Reloads the id list for the given user and redraws all rows. It leaves mToUserId unchanged,
     * so the choice between medicine and prescription buttons still follows the constructor's user
     * id.
     */
    public void refreshData(String id, boolean showCollection) {
        mGoodsIds = mDrugManager.queryGoodIdByUserId(id, showCollection);
        notifyDataSetChanged();
    }

    private CallBack mCallBack;

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Each method gets the bound item. Nothing in this adapter updates item flags or mGoodsIds
     * after a call.
     */
    public interface CallBack {
        void addMedicine(ShelfChild.Goods item);

        void addPrescription(ShelfChild.Goods item);

        void removePrescription(ShelfChild.Goods item);
    }
}
