/*
 * Binds each ViewData item to one row of a goods list, showing image, name, stock, price, add and
 * delete buttons, and a status badge. convert sets visibility in two passes: first from isAdd,
 * then from goodsState and goodsStock, so the second pass can override the first. Taps on the row
 * and on the add button go to a CallBack set through setCallBack; with no callback set, they do
 * nothing.
 */
package com.selnovio.doctor.activity.pharmacy.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.app.base.utils.RippleDrawableUtils;
import com.app.library.glide.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;

public class NewShelvesAdapter extends BaseQuickAdapter<NewShelvesAdapter.ViewData, BaseViewHolder> {

    private CallBack mCallBack;

    public NewShelvesAdapter() {
        super(R.layout.item_rcv_new_shelves);
    }

    @Override
    protected void convert(BaseViewHolder helper, ViewData viewData) {
        AppCompatImageView imageView = helper.getView(R.id.iv_goods_url);
        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(imageView.getContext(), imageView, viewData.goodsUrl);
        helper.setText(R.id.tv_goods_name, viewData.goodsName);
        helper.setText(R.id.tv_goods_stock, "库存" + viewData.goodsStock);
        helper.setText(R.id.tv_goods_price, viewData.goodsPrice);
        // setGone(id, true) makes a view visible and setGone(id, false) makes it gone, so an item
        // already added shows only the delete button and any other item shows only the add button.
        if (viewData.isAdd) {
            helper.setGone(R.id.tv_add_medicines, false);
            helper.setGone(R.id.tv_delete_medicines, true);
        } else {
            helper.setGone(R.id.tv_add_medicines, true);
            helper.setGone(R.id.tv_delete_medicines, false);
        }

        // Any state other than 1 shows the off-shelf badge and hides the add button even when
        // isAdd is false, overriding the branch above; stock is then not checked.
        if (1 != viewData.goodsState) {
            helper.setGone(R.id.tv_remaining, true);
            helper.setText(R.id.tv_remaining, "已下架");
            helper.setBackgroundRes(R.id.tv_remaining, R.drawable.shape_oval_transparent_black);
            helper.setGone(R.id.tv_add_medicines, false);
        } else {
            // On a state-1 item, only a stock of exactly zero shows the sold-out badge; the add
            // button keeps the visibility set from isAdd.
            if (viewData.goodsStock == 0) {
                helper.setGone(R.id.tv_remaining, true);
                helper.setText(R.id.tv_remaining, "已售罄");
                helper.setBackgroundRes(R.id.tv_remaining, R.drawable.shape_oval_transparent_red);
            } else {
                helper.setGone(R.id.tv_remaining, false);
            }
        }

        // The item is stored as a tag and read back at click time, so listeners bound on a
        // recycled holder still report the item that holder currently shows.
        helper.itemView.setTag(viewData);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mCallBack) {
                    return;
                }
                // getAdapterPosition can return RecyclerView.NO_POSITION if the row is being
                // removed or the data changed before the next layout.
                mCallBack.onItemClick((ViewData) helper.itemView.getTag(), helper.getAdapterPosition());
            }
        });

        helper.getView(R.id.tv_add_medicines).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mCallBack) {
                    return;
                }
                mCallBack.onAddMedicines((ViewData) helper.itemView.getTag(), helper.getAdapterPosition());
            }
        });

        RippleDrawableUtils.setDefaultBackgroundCompat(helper.itemView);
    }

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface CallBack {
        void onItemClick(ViewData viewData, int position);

        void onAddMedicines(ViewData viewData, int position);
    }

    /**
     * Row model read by convert; goodsState 1 is the only state that avoids the off-shelf badge,
     * and goodsStock is only compared with zero.
     */
    public static class ViewData {
        //商品Id
        public String goodsId;
        //商品名称
        public String goodsName;

        public int goodsStock;

        public int goodsState;

        public String goodsPrice;

        public String goodsUrl;

        public boolean isAdd;
    }

}
