/*
 * Binds shelf goods into rows showing name, shop, price, points, picture and a shop-type badge,
 * then decides which action each row offers. With no target user id, sellable goods offer an
 * add-medicine action. With one, they offer add or remove prescription, chosen by whether the
 * goods id is in mGoodsIds, the list loaded from DrugManager. refreshData reloads that list and
 * redraws all rows, so the add/remove choice changes only when it runs. Taps go to the CallBack
 * set with setCallBack, and unsellable or sold-out goods are drawn in the hint colour.
 */
package com.selnovio.doctor.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.im.manager.DrugManager;
import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.MerchantActivity;
import com.selnovio.doctor.beans.ShelfChild;
import com.selnovio.doctor.manager.CertificateManager;

import java.util.List;

public class ShelfAdapter extends BaseQuickAdapter<ShelfChild.Goods, BaseViewHolder> {

    private CallBack mCallBack;
    /**
     * Source of the goods id list, used only through refreshData.
     */
    DrugManager mDrugManager;
    /**
     * Goods ids returned by queryGoodIdByUserId for the user passed to refreshData. A row whose id
     * is in this list offers removal instead of adding.
     */
    List<String> mGoodsIds;
    /**
     * Set only in the constructor, since refreshData uses its own argument. When empty, rows show
     * the add-medicine action instead of the prescription actions.
     */
    String mToUserId;
    private int mColorBlack;
    int mColorGrayLight;
    private int mColorRed;
    private int mColorGrayHint;

    /**
     * Colours are passed in as resolved colour ints. The manager is assigned before refreshData,
     * which needs it to load mGoodsIds.
     */
    public ShelfAdapter(DrugManager manager, String toUserId, int colorRed, int colorBlack, int colorGrayLight, int colorGrayHint) {
        super(R.layout.item_shelf_content);
        this.mToUserId = toUserId;
        this.mDrugManager = manager;
        refreshData(toUserId);
        this.mColorRed = colorRed;
        this.mColorBlack = colorBlack;
        this.mColorGrayLight = colorGrayLight;
        this.mColorGrayHint = colorGrayHint;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ShelfChild.Goods item) {
        // Nothing is bound when StringUtil.isEmpty reports the item empty.
        if (StringUtil.isEmpty(item)) {
            return;
        }

        // 商品名 + 规格
        String brand = StringUtil.isEmpty(item.brand) ? "" : item.brand;
        String name = StringUtil.isEmpty(item.name) ? "" : item.name;
        String standard = StringUtil.isEmpty(item.spec) ? "" : item.spec;
        // 药店
        String shop = StringUtil.isEmpty(item.shopName) ? "" : item.shopName;

        //查找通用名
        String tymc = null;
        // Takes the value of the first property whose sysSign is "tongyongming". Later matches are
        // ignored.
        if (!StringUtil.isEmpty(item.goodBaseProperty) && item.goodBaseProperty.size() > 0) {
            for (ShelfChild.Property property : item.goodBaseProperty) {
                if ("tongyongming".equals(property.sysSign)) {
                    tymc = property.goodPropertyValue;
                    break;
                }
            }
        }

        String sku;
        // 有通用名则取通用名，否则取商品名
        if (!StringUtil.isEmpty(tymc)) {
            // A non-empty looked-up value replaces name. Tabs join the parts and trim strips the
            // outer ones, so with brand "" and spec "" only the middle part remains.
            sku = brand + "\t" + tymc + "\t" + standard;
        } else {
            sku = brand + "\t" + name + "\t" + standard;
        }
        if (!StringUtil.isEmpty(sku)) {
            sku = sku.trim();
        } else {
            sku = "";
        }
        TextView tvSku = helper.getView(R.id.tv_sku);
        TextView tvShopName = helper.getView(R.id.tv_shop_name);
        TextView tvPriceTitle = helper.getView(R.id.tv_price_title);
        TextView tvPrice = helper.getView(R.id.tv_price);
        TextView tvDotTitle = helper.getView(R.id.tv_dot_title);
        TextView tvDot = helper.getView(R.id.tv_dot);

        AppCompatImageView ivShopTypeName = helper.getView(R.id.iv_shop_type_name);

        // Inside MerchantActivity, the business's shopProp picks the badge set: 0 uses
        // icon_zykd/icon_kd and any other value uses icon_zyyw/icon_yw. Elsewhere the shopProp 0
        // set is used. Own goods get the wider y103 width and others get y60. When getBusiness()
        // returns null, the badge is left as the recycled row had it.
        if (ivShopTypeName.getContext() instanceof MerchantActivity) {
            MerchantActivity activity = (MerchantActivity) ivShopTypeName.getContext();
            if (activity.getBusiness() != null) {
                if (activity.getBusiness().shopProp == 0) {
                    if (item.isOwn) {
                        ViewGroup.LayoutParams layoutParams = ivShopTypeName.getLayoutParams();
                        layoutParams.width = ivShopTypeName.getContext().getResources().getDimensionPixelOffset(R.dimen.y103);
                        ivShopTypeName.setLayoutParams(layoutParams);
                        ivShopTypeName.setBackgroundResource(R.drawable.icon_zykd);
                    } else {
                        ViewGroup.LayoutParams layoutParams = ivShopTypeName.getLayoutParams();
                        layoutParams.width = ivShopTypeName.getContext().getResources().getDimensionPixelOffset(R.dimen.y60);
                        ivShopTypeName.setLayoutParams(layoutParams);
                        ivShopTypeName.setBackgroundResource(R.drawable.icon_kd);
                    }
                } else {
                    if (item.isOwn) {
                        ViewGroup.LayoutParams layoutParams = ivShopTypeName.getLayoutParams();
                        layoutParams.width = ivShopTypeName.getContext().getResources().getDimensionPixelOffset(R.dimen.y103);
                        ivShopTypeName.setLayoutParams(layoutParams);
                        ivShopTypeName.setBackgroundResource(R.drawable.icon_zyyw);
                    } else {
                        ViewGroup.LayoutParams layoutParams = ivShopTypeName.getLayoutParams();
                        layoutParams.width = ivShopTypeName.getContext().getResources().getDimensionPixelOffset(R.dimen.y60);
                        ivShopTypeName.setLayoutParams(layoutParams);
                        ivShopTypeName.setBackgroundResource(R.drawable.icon_yw);
                    }
                }
            }
        } else {
            if (item.isOwn) {
                ViewGroup.LayoutParams layoutParams = ivShopTypeName.getLayoutParams();
                layoutParams.width = ivShopTypeName.getContext().getResources().getDimensionPixelOffset(R.dimen.y103);
                ivShopTypeName.setLayoutParams(layoutParams);
                ivShopTypeName.setBackgroundResource(R.drawable.icon_zykd);
            } else {
                ViewGroup.LayoutParams layoutParams = ivShopTypeName.getLayoutParams();
                layoutParams.width = ivShopTypeName.getContext().getResources().getDimensionPixelOffset(R.dimen.y60);
                ivShopTypeName.setLayoutParams(layoutParams);
                ivShopTypeName.setBackgroundResource(R.drawable.icon_kd);
            }
        }


        // Points block visibility comes from CertificateManager for every row, including rows
        // without an id.
        helper.setVisible(R.id.lay_dot, CertificateManager.getInstance().isShowPoints());

        tvSku.setText(sku);
        tvShopName.setText(shop);
        tvPrice.setText(String.valueOf(item.discount));
        tvDot.setText(String.valueOf(item.consultingFee));

        //获取商品默认图
        ImageView ivUrl = helper.getView(R.id.iv_url);
        if (!StringUtil.isEmpty(item.goodImages)) {
            // Only the first image is shown. When there are no images the view is cleared, so a
            // recycled row does not show an older picture.
            GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mContext, ivUrl, item.goodImages.get(0).imgUrl);
        } else {
            ivUrl.setImageDrawable(null);
        }

        // 清空原有效果,开始设置新的效果
        if (StringUtil.isEmpty(item.id)) {
            // Rows without an id end here. Text and picture are set, but colours, action views and
            // the state label keep what the recycled row last had.
            return;
        }
        // Colours are reset to the normal set first, so the branches below only need to switch to
        // the hint colour.
        tvSku.setTextColor(mColorBlack);
        tvShopName.setTextColor(mColorGrayLight);
        tvPriceTitle.setTextColor(mColorRed);
        tvPrice.setTextColor(mColorRed);
        tvDotTitle.setTextColor(mColorGrayLight);
        tvDot.setTextColor(mColorRed);

        // 已加药
        final LinearLayout layAlreadyAddMedicine = helper.getView(R.id.lay_already_add_medicine);
        // 加药
        final LinearLayout layAddMedicine = helper.getView(R.id.lay_add_medicine);
        // 加处方
        LinearLayout layAddPrescription = helper.getView(R.id.lay_add_prescription);

        TextView tvState = helper.getView(R.id.tv_state);
        // All action views and the state label start hidden, and each branch below turns on only
        // what it needs. The stock number written here remains as the label text only when state
        // and stock are both non-zero.
        layAlreadyAddMedicine.setVisibility(View.GONE);
        layAddMedicine.setVisibility(View.GONE);
        layAddPrescription.setVisibility(View.GONE);
        tvState.setVisibility(View.GONE);
        tvState.setText(String.valueOf(item.stock));

        // state 0 wins over stock, so state 0 with stock 0 shows "已下架" rather than "已售完".
        if (item.state == 0) {
            tvState.setText("已下架");
        } else if (item.stock == 0) {  //如果库存为0，则显示已售完
            tvState.setText("已售完");
        }

        // Worked cases: state 1 with stock 0 and not a collection shows the sold-out label and
        // hint-coloured text. state 1 with stock 0 but isCollection takes the action branch like
        // stocked goods. Any state other than 1 gets hint-coloured text, with the label shown
        // unless isCollection.
        if (item.state == 1) { // 可以售卖
            if (item.stock == 0 && !item.isCollection) { // 如果库存为0，则不符合条件

                tvState.setVisibility(View.VISIBLE);
                tvSku.setTextColor(mColorGrayHint);
                tvShopName.setTextColor(mColorGrayHint);
                tvPriceTitle.setTextColor(mColorGrayHint);
                tvPrice.setTextColor(mColorGrayHint);
                tvDotTitle.setTextColor(mColorGrayHint);
                tvDot.setTextColor(mColorGrayHint);

            } else {

                // 没有目标用户（显示加药，非显示加处方）
                if (StringUtil.isEmpty(mToUserId)) {

                    // 已加药（显示已加药，非显示加药）
                    if (item.isAdd) {
                        layAlreadyAddMedicine.setVisibility(View.VISIBLE);
                        layAddMedicine.setVisibility(View.GONE);
                    } else {
                        layAlreadyAddMedicine.setVisibility(View.GONE);
                        layAddMedicine.setVisibility(View.VISIBLE);
                        // The listener is set on every bind, so it captures this row's item and
                        // not one from an earlier bind of the recycled view.
                        layAddMedicine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Taps do nothing while no callback is set.
                                if (StringUtil.isEmpty(mCallBack)) {
                                    return;
                                }

                                mCallBack.addMedicine(item);
                            }
                        });
                    }

                } else {

                    // 有目标用户（显示加处方，非显示加药）
                    layAddPrescription.setVisibility(View.VISIBLE);
                    TextView tvAddPrescription = helper.getView(R.id.tv_add_prescription);
                    TextView tvRemovePrescription = helper.getView(R.id.tv_remove_prescription);

                    // Both prescription buttons start hidden and get fresh listeners, then exactly
                    // one is shown according to mGoodsIds.
                    tvAddPrescription.setVisibility(View.GONE);
                    tvRemovePrescription.setVisibility(View.GONE);

                    tvAddPrescription.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (StringUtil.isEmpty(mCallBack)) {
                                return;
                            }

                            mCallBack.addPrescription(item);
                        }
                    });

                    tvRemovePrescription.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (StringUtil.isEmpty(mCallBack)) {
                                return;
                            }

                            mCallBack.removePrescription(item);
                        }
                    });


                    // 显示删除
                    if (mGoodsIds.contains(item.id)) {

                        // mGoodsIds reflects the last refreshData call, so after an add or remove
                        // this button flips only once refreshData runs again.
                        tvRemovePrescription.setVisibility(View.VISIBLE);

                    } else {  // 显示加入


                        tvAddPrescription.setVisibility(View.VISIBLE);

                    }
                }

            }
        } else { // 不可售卖

            if (!item.isCollection) {
                // Collection items keep the state label hidden but are still drawn in the hint
                // colour.
                tvState.setVisibility(View.VISIBLE);
            }
            tvSku.setTextColor(mColorGrayHint);
            tvShopName.setTextColor(mColorGrayHint);
            tvPriceTitle.setTextColor(mColorGrayHint);
            tvPrice.setTextColor(mColorGrayHint);
            tvDotTitle.setTextColor(mColorGrayHint);
            tvDot.setTextColor(mColorGrayHint);
        }
    }

    public void refreshData(String toUserId) {
        // Replaces mGoodsIds with the ids stored for the given user, passing false as is, and
        // redraws every row so the add/remove choice follows the new list. The constructor also
        // calls this once.
        mGoodsIds = mDrugManager.queryGoodIdByUserId(toUserId, false);
        this.notifyDataSetChanged();
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Receives taps on the row actions. Each method gets the bound goods item.
     */
    public interface CallBack {
        void addMedicine(ShelfChild.Goods entity);

        void addPrescription(ShelfChild.Goods entity);

        void removePrescription(ShelfChild.Goods entity);
    }
}
