/*
 * Binds drug-cabinet goods to item_cabinet_content rows. Each row shows a title built from brand,
 * common name or product name and spec, plus the shop name, a store-type label, price, consulting
 * fee, stock, a shelf or stock note, an optional selection checkbox and the first product image.
 * Goods that are off the shelf or out of stock are drawn in the hint gray. The four colors are
 * passed in once through the constructor and reused on every bind, and selection state is written
 * back onto each GoodsInfo.
 */
package com.selnovio.doctor.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Cabinet;
import com.selnovio.doctor.manager.CertificateManager;

public class CabinetAdapter extends BaseQuickAdapter<Cabinet.GoodsInfo, BaseViewHolder> {
    //是否已经切换了药柜 默认是true，如果切换了就是false；
    boolean mIsToChanger = true;
    /**
     * Loaded once from the local database in the constructor; when the query finds nothing, a new
     * empty Audit is used instead.
     */
    public Audit mAudit;
    /**
     * Colors supplied by the caller, kept as color ints ready for setTextColor.
     */
    private int mColorRed;
    private int mColorBlack;
    int mColorGrayLight;
    private int mColorGrayHint;
    private CallBack mCallBack;

    public CabinetAdapter(int colorRed, int colorBlack, int colorGrayLight, int colorGrayHint) {
        super(R.layout.item_cabinet_content);
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        if (StringUtil.isEmpty(mAudit)) {//第一次方式
            mAudit = new Audit();
        }
        mColorRed = colorRed;
        mColorBlack = colorBlack;
        mColorGrayLight = colorGrayLight;
        mColorGrayHint = colorGrayHint;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Cabinet.GoodsInfo item) {
        // Rows with no item data are skipped entirely.
        if (StringUtil.isEmpty(item)) {
            return;
        }
        String spec = null;
        // The first property whose sysSign is "tongyongming" supplies the middle part of the title
        // in place of the product name.
        if (!StringUtil.isEmpty(item.goodPropertyDto) && item.goodPropertyDto.size() > 0) {
            for (Cabinet.Property g : item.goodPropertyDto) {
                if ("tongyongming".equals(g.sysSign)) {
                    spec = g.goodPropertyValue;
                    break;
                }
            }
        }

        String product = StringUtil.isEmpty(item.brand) ? "" : item.brand;
        String productName = StringUtil.isEmpty(item.name) ? "" : item.name;
        String skuName = StringUtil.isEmpty(item.spec) ? "" : item.spec;
        String sku = "";
        // Parts are joined by tabs and then trimmed, so empty parts at either end disappear. For
        // example, brand empty, name "A" and spec "5mg" give "\tA\t5mg", which trims to "A\t5mg".
        if (!StringUtil.isEmpty(spec)) {
            sku = product + "\t" + spec + "\t" + skuName;
        } else {
            sku = product + "\t" + productName + "\t" + skuName;
        }
        sku = StringUtil.isEmpty(sku) ? "" : sku.trim();
        String shopName = StringUtil.isEmpty(item.shopName) ? "" : item.shopName;

        TextView tv_sku = helper.getView(R.id.tv_sku);
        TextView tv_shop_name = helper.getView(R.id.tv_shop_name);
        TextView tv_store_type = helper.getView(R.id.tv_store_type);
        TextView tv_price_title = helper.getView(R.id.tv_price_title);
        TextView tv_price = helper.getView(R.id.tv_price);
        LinearLayout lay_dot = helper.getView(R.id.lay_dot);
        TextView tv_dot_title = helper.getView(R.id.tv_dot_title);
        TextView tv_dot = helper.getView(R.id.tv_dot);
        LinearLayout lay_stock = helper.getView(R.id.lay_stock);
        TextView tv_stock_title = helper.getView(R.id.tv_stock_title);
        TextView tv_stock = helper.getView(R.id.tv_stock);
        TextView tv_remaining = helper.getView(R.id.tv_remaining);
        TextView tv_state = helper.getView(R.id.tv_state);


        // Type 1 goods get the selected "自营" label and show the points row only when
        // CertificateManager allows it. Every other type gets the unselected "售货机" label.
        if (item.type == 1) {
            tv_store_type.setVisibility(View.VISIBLE);
            tv_store_type.setSelected(true);
            tv_store_type.setText("自营");
            if (CertificateManager.getInstance().isShowPoints()) {
                lay_dot.setVisibility(View.VISIBLE);
            } else {
                lay_dot.setVisibility(View.GONE);
            }
        } else {
            tv_store_type.setVisibility(View.VISIBLE);
            tv_store_type.setText("售货机");
            tv_store_type.setSelected(false);
        }
        tv_sku.setText(sku);
        tv_shop_name.setText(shopName);
        tv_price.setText(String.valueOf(item.discount));
        tv_dot.setText(String.valueOf(item.consultingFee));
        tv_stock.setText(String.valueOf(item.stock));
        // The order of checks matters. State 0 (off the shelf) wins over any stock value, then
        // zero stock shows sold out, then stock up to 5 shows the remaining-count tip (stock 3
        // fills tip_remaining with 3). Above 5 the note is hidden.
        if (item.state == 0) {
            tv_remaining.setText("已下架");
            tv_remaining.setVisibility(View.VISIBLE);
        } else if (item.stock == 0) {
            tv_remaining.setText("已售完");
            tv_remaining.setVisibility(View.VISIBLE);
        } else if (item.stock <= 5) {
            tv_remaining.setVisibility(View.VISIBLE);
            tv_remaining.setText(String.format(tv_remaining.getContext().getString(R.string.tip_remaining), item.stock));
        } else {
            tv_remaining.setVisibility(View.GONE);
        }
        // All colors are reset to the normal scheme first because rows are recycled; without this
        // reset, a row grayed once would stay gray.
        tv_sku.setTextColor(mColorBlack);
        tv_shop_name.setTextColor(mColorGrayLight);
        tv_price_title.setTextColor(mColorRed);
        tv_price.setTextColor(mColorRed);
        tv_dot_title.setTextColor(mColorGrayLight);
        tv_dot.setTextColor(mColorRed);
        tv_stock_title.setTextColor(mColorGrayLight);
        tv_stock.setTextColor(mColorGrayLight);
        tv_state.setVisibility(View.GONE);

        // The row is grayed when the item is in state 1 with stock of zero or less, and also in
        // any state other than 1.
        if (item.state == 1) {
            if (item.stock <= 0) {
                tv_sku.setTextColor(mColorGrayHint);
                tv_shop_name.setTextColor(mColorGrayHint);
                tv_price_title.setTextColor(mColorGrayHint);
                tv_price.setTextColor(mColorGrayHint);
                tv_dot_title.setTextColor(mColorGrayHint);
                tv_dot.setTextColor(mColorGrayHint);
                tv_stock_title.setTextColor(mColorGrayHint);
                tv_stock.setTextColor(mColorGrayHint);
            }
        } else {
            tv_sku.setTextColor(mColorGrayHint);
            tv_shop_name.setTextColor(mColorGrayHint);
            tv_price_title.setTextColor(mColorGrayHint);
            tv_price.setTextColor(mColorGrayHint);
            tv_dot_title.setTextColor(mColorGrayHint);
            tv_dot.setTextColor(mColorGrayHint);
            tv_stock_title.setTextColor(mColorGrayHint);
            tv_stock.setTextColor(mColorGrayHint);
        }
        final CheckBox cb_id_selected = helper.getView(R.id.cb_selected);
        if (item.isShowCheckBox) {
            cb_id_selected.setVisibility(View.VISIBLE);
        } else {
            cb_id_selected.setVisibility(View.GONE);
        }
        // The checkbox is restored from item.isSelected on every bind.
        cb_id_selected.setChecked(item.isSelected);
        cb_id_selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        // Selection is copied back in onClick, which fires only on user taps, so the setChecked
        // call during binding never changes isSelected.
        cb_id_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.isSelected = cb_id_selected.isChecked();
            }
        });

        ImageView imageView = helper.getView(R.id.iv_url);
        // Only the first entry of goodImages is loaded into the image view.
        if (!StringUtil.isEmpty(item.goodImages)) {
            GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mContext, imageView, item.goodImages.get(0).imgUrl);
        }
    }

    public void toChanger(boolean isChanger) {
        mIsToChanger = isChanger;
    }

    public void setSelected(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public interface CallBack {
        void onSelected(Cabinet.GoodsInfo item);
    }
}
