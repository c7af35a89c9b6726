/*
 * Binds goods rows for a RecyclerView list: each ViewData supplies an image, name, price, stock
 * and shelf state, and convert turns them into a status badge plus either an add or a delete
 * button. Clicks on the row, on add and on delete all go to the single CallBack given to
 * setCallBack, together with the row's current data and adapter position; while no callback is
 * set, clicks do nothing.
 */
package com.selnovio.doctor.fragment.courier.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.app.base.utils.RippleDrawableUtils;
import com.app.library.glide.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;

public class CourierAdapter extends BaseQuickAdapter<CourierAdapter.ViewData, BaseViewHolder> {
    private CallBack mCallBack;

    public CourierAdapter() {
        super(R.layout.item_courier_type_comm);
    }

    @Override
    protected void convert(BaseViewHolder helper, ViewData item) {
        AppCompatImageView appCompatImageView = helper.getView(R.id.iv_goods_url);
        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(appCompatImageView.getContext(), appCompatImageView, item.goodsUrl);
        helper.setText(R.id.tv_goods_name, item.goodsName);
        helper.setText(R.id.tv_goods_price, item.goodsPrice);
        helper.setBackgroundRes(R.id.iv_shop_type, R.drawable.icon_zykd);
        // The stock count is shown after the fixed "库存" (stock) label, so a stock of 5 reads
        // "库存5".
        helper.setText(R.id.tv_goods_stock, "库存" + item.goodsStock);

        // In BaseQuickAdapter, setGone(id, true) makes the view visible and false hides it.
        // On-shelf goods (state 1) show the badge only when stock is 0, as "已售罄" (sold out) on a
        // red oval; any other state shows it as "已下架" (off the shelf) on a black oval.
        if (1 == item.goodsState) {
            if (item.goodsStock == 0) {
                helper.setGone(R.id.tv_remaining, true);
                helper.setText(R.id.tv_remaining, "已售罄");
                helper.setBackgroundRes(R.id.tv_remaining, R.drawable.shape_oval_transparent_red);
            } else {
                helper.setGone(R.id.tv_remaining, false);
            }
        } else {
            helper.setGone(R.id.tv_remaining, true);
            helper.setText(R.id.tv_remaining, "已下架");
            helper.setBackgroundRes(R.id.tv_remaining, R.drawable.shape_oval_transparent_black);
            helper.setGone(R.id.tv_add, false);
        }

        //能否添加
        if (item.isAdd) {
            // This block decides the final button visibility: an already added item shows only
            // delete, otherwise add appears only for on-shelf goods with stock above 0 and delete
            // is hidden. Example: state 1, stock 0, isAdd false gives the sold-out badge and
            // neither button.
            helper.setGone(R.id.tv_add, false);
            helper.setGone(R.id.tv_delete, true);
        } else {
            helper.setGone(R.id.tv_add, item.goodsState == 1 && item.goodsStock > 0);
            helper.setGone(R.id.tv_delete, false);
        }

        // The item is kept in the tag and the position is read at click time, so a recycled holder
        // reports the data and position of its latest bind rather than those of an earlier one.
        helper.itemView.setTag(item);
        // New listeners are attached on every bind and replace the previous ones.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack == null) {
                    return;
                }
                mCallBack.onItemClick(((ViewData) helper.itemView.getTag()), helper.getAdapterPosition());
            }
        });
        helper.getView(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack == null) {
                    return;
                }
                mCallBack.onAddClick(((ViewData) helper.itemView.getTag()), helper.getAdapterPosition());
            }
        });
        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack == null) {
                    return;
                }
                mCallBack.onDeleteClick(((ViewData) helper.itemView.getTag()), helper.getAdapterPosition());
            }
        });
        // The ripple background is applied to the row after its content and click handling are set
        // up.
        RippleDrawableUtils.setDefaultBackgroundCompat(helper.itemView);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {
        void onItemClick(ViewData viewData, int position);

        void onAddClick(ViewData viewData, int position);

        void onDeleteClick(ViewData viewData, int position);
    }


    public static class ViewData {
        /**
         * 商品名称
         */
        public String goodsName;

        /**
         * 商品ID
         */
        public String goodsId;

        /**
         * 库存
         */
        public int goodsStock;
        /**
         * 商品价格
         */
        public String goodsPrice;

        /**
         * 商品图片
         */
        public String goodsUrl;

        /**
         * 商品状态
         * 1：在架；其他：下架
         */
        public int goodsState;

        /**
         * 添加
         */
        public boolean isAdd;
    }
}
