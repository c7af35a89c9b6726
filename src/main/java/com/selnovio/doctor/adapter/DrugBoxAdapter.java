/*
 * Binds cabinet goods rows showing name, shop, price, points and stock. For each good it offers
 * Join or Remove, depending on whether the good's id is among the ids DrugManager returns for the
 * given goods string. The constructor reads one Audit through DBManager, falling back to an empty
 * Audit, and loads those ids; refreshData reloads them and redraws. The four colors are passed in,
 * and convert greys out goods that are off sale or out of stock. Join and Remove taps go to the
 * CallBack.
 */
package com.selnovio.doctor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.manager.DrugManager;
import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Cabinet;
import com.selnovio.doctor.manager.CertificateManager;

import java.util.List;

public class DrugBoxAdapter extends BaseQuickAdapter<Cabinet.GoodsInfo, BaseViewHolder> {
    DrugManager mDrugManager;
    /**
     * Ids of goods already chosen: convert shows Remove for ids in this list and Join for others.
     * The list changes only when refreshData runs.
     */
    List<String> mGoodsIds;
    public Audit mAudit;

    private CallBack mCallBack;
    int mColorGrayLight;
    private int mColorRed;
    private int mColorBlack;
    private int mColorGrayHint;

    /**
     * red, black, grayLight and grayHint are color values passed straight to setTextColor.
     */
    public DrugBoxAdapter(DrugManager drugManager, String goodString, boolean isConsult, int red, int black, int grayLight, int grayHint) {
        super(R.layout.item_drug_content);
        mDrugManager = drugManager;
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);

        if (StringUtil.isEmpty(mAudit)) {
            mAudit = new Audit();
        }
        refreshData(goodString, isConsult);

        mColorRed = red;
        mColorBlack = black;
        mColorGrayLight = grayLight;
        mColorGrayHint = grayHint;
    }

    public void refreshData(String goodString, boolean isConsult) {
        mGoodsIds = mDrugManager.queryGoodIdByUserId(goodString, isConsult);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final Cabinet.GoodsInfo item) {
        if (StringUtil.isEmpty(item)) {
            return;
        }

        String commonName = null;
        // The property whose sysSign is tongyongming supplies the common name, which takes the
        // place of item.name in the SKU text. The first match wins.
        if (!StringUtil.isEmpty(item.goodPropertyDto) && item.goodPropertyDto.size() > 0) {
            for (Cabinet.Property property : item.goodPropertyDto) {
                if ("tongyongming".equals(property.sysSign)) {
                    commonName = property.goodPropertyValue;
                    break;
                }
            }
        }

        String brand = StringUtil.isEmpty(item.brand) ? "" : item.brand;
        String name = StringUtil.isEmpty(item.name) ? "" : item.name;
        String spec = StringUtil.isEmpty(item.spec) ? "" : item.spec;
        String skuTxt;
        if (!StringUtil.isEmpty(commonName)) {
            skuTxt = brand + "\t" + commonName + "\t" + spec;
        } else {
            skuTxt = brand + "\t" + name + "\t" + spec;
        }
        // Missing parts become empty strings but the tabs stay, so trim strips leading and
        // trailing tabs. Example: empty brand, name A and spec 10g give \tA\t10g, shown as A\t10g.
        String sku = StringUtil.isEmpty(skuTxt) ? "" : skuTxt.trim();
        String shopName = StringUtil.isEmpty(item.shopName) ? "" : item.shopName;

        TextView tvSku = helper.getView(R.id.tv_sku);
        TextView tvStoreType = helper.getView(R.id.tv_store_type);
        TextView tvShopName = helper.getView(R.id.tv_shop_name);
        TextView tvPriceTitle = helper.getView(R.id.tv_price_title);
        TextView tvPrice = helper.getView(R.id.tv_price);
        LinearLayout layDot = helper.getView(R.id.lay_dot);
        TextView tvDotTitle = helper.getView(R.id.tv_dot_title);
        TextView tvDot = helper.getView(R.id.tv_dot);
        LinearLayout layStock = helper.getView(R.id.lay_stock);
        TextView tvStockTitle = helper.getView(R.id.tv_stock_title);
        TextView tvStock = helper.getView(R.id.tv_stock);
        TextView tvState = helper.getView(R.id.tv_state);

        TextView tvJoin = helper.getView(R.id.tv_join);
        TextView tvRemove = helper.getView(R.id.tv_remove);
        // Own-store goods show the store label, plus the points row only when CertificateManager
        // allows it. Other goods hide both.
        if (item.isOwn) {
            tvStoreType.setVisibility(View.VISIBLE);
            if (CertificateManager.getInstance().isShowPoints()) {
                layDot.setVisibility(View.VISIBLE);
            } else {
                layDot.setVisibility(View.GONE);
            }
        } else {
            tvStoreType.setVisibility(View.GONE);
            layDot.setVisibility(View.GONE);
        }

        tvSku.setText(sku);
        tvShopName.setText(shopName);
        tvPrice.setText(String.valueOf(item.discount));
        tvDot.setText(String.valueOf(item.consultingFee));
        tvStock.setText(String.valueOf(item.stock));

        // state 0 is checked first, so an off-sale good with zero stock shows 已下架.
        if (0 == item.state) {
            tvState.setText("已下架");
        } else if (0 == item.stock) {
            tvState.setText("已售完");
        }

        ImageView ivUrl = helper.getView(R.id.iv_url);
        // The image is cleared when there are no images, so a recycled row does not keep the
        // previous good's picture.
        if (!StringUtil.isEmpty(item.goodImages)) {
            String url = item.goodImages.get(0).imgUrl;
            GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mContext, ivUrl, url);
        } else {
            ivUrl.setImageDrawable(null);
        }
        // Rows with no id hide Join and Remove and return here, keeping the previous bind's other
        // visibility and colors.
        if (StringUtil.isEmpty(item.id)) {
            tvJoin.setVisibility(View.GONE);
            tvRemove.setVisibility(View.GONE);
            return;
        }

        // Recycled holders keep their last visibility and colors, so everything the branches below
        // may show or grey out is reset first.
        tvState.setVisibility(View.GONE);
        layStock.setVisibility(View.GONE);
        tvJoin.setVisibility(View.GONE);
        tvRemove.setVisibility(View.GONE);


        tvSku.setTextColor(mColorBlack);
        tvShopName.setTextColor(mColorGrayLight);
        tvPriceTitle.setTextColor(mColorRed);
        tvPrice.setTextColor(mColorRed);
        tvDotTitle.setTextColor(mColorGrayLight);
        tvDot.setTextColor(mColorRed);
        tvStockTitle.setTextColor(mColorGrayLight);
        tvStock.setTextColor(mColorGrayLight);

        // state 1 means on sale. An out-of-stock good that is not a collection gets the status
        // label, grey text and no button. Otherwise Join or Remove is shown by membership in
        // mGoodsIds. Example: state 1, stock 0 and isCollection true still shows a button, in
        // normal colors.
        if (item.state == 1) {
            if (item.stock < 1 && !item.isCollection) {
                tvState.setVisibility(View.VISIBLE);
                tvSku.setTextColor(mColorGrayHint);

                tvShopName.setTextColor(mColorGrayHint);
                tvPriceTitle.setTextColor(mColorGrayHint);
                tvPrice.setTextColor(mColorGrayHint);
                tvDotTitle.setTextColor(mColorGrayHint);
                tvDot.setTextColor(mColorGrayHint);

                tvStockTitle.setTextColor(mColorGrayHint);
                tvStock.setTextColor(mColorGrayHint);
            } else {
                if (mGoodsIds.contains(item.id)) {
                    tvRemove.setVisibility(View.VISIBLE);
                } else {
                    tvJoin.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Any other state greys out the whole row. Collection goods still get Join or Remove;
            // other goods get only the status label.
            if (!item.isCollection) {
                tvState.setVisibility(View.VISIBLE);
            } else {
                if (mGoodsIds.contains(item.id)) {
                    tvRemove.setVisibility(View.VISIBLE);
                } else {
                    tvJoin.setVisibility(View.VISIBLE);
                }
            }
            tvSku.setTextColor(mColorGrayHint);

            tvShopName.setTextColor(mColorGrayHint);
            tvPriceTitle.setTextColor(mColorGrayHint);
            tvPrice.setTextColor(mColorGrayHint);
            tvDotTitle.setTextColor(mColorGrayHint);
            tvDot.setTextColor(mColorGrayHint);

            tvStockTitle.setTextColor(mColorGrayHint);
            tvStock.setTextColor(mColorGrayHint);
        }

        // The stock row is shown only for goods that are not collections, whatever their state.
        if (!item.isCollection) {
            layStock.setVisibility(View.VISIBLE);
        }

        // The listeners are reattached on every bind so they capture the current item. A missing
        // callback makes taps do nothing.
        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(mCallBack)) return;
                mCallBack.onRemove(item);
            }
        });
        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(mCallBack)) return;
                mCallBack.onJoin(item);
            }
        });
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {

        void onRemove(Cabinet.GoodsInfo goodsInfo);

        void onJoin(Cabinet.GoodsInfo goodsInfo);

        void onDelete(Cabinet.GoodsInfo goodsInfo);
    }

}
