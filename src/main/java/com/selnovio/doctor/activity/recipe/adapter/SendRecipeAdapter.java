/*
 * Shows the Drugs of a recipe about to be sent, each with name, price, quantity, usage and image.
 * Each row also gets a status label (low stock, off shelf or sold out) and either a modify or a
 * delete button depending on that status. The row, modify and delete taps go to three separate
 * CallBack methods, each receiving the Drug from the row's tag and its adapter position. All three
 * are ignored while no callback is set.
 */
package com.selnovio.doctor.activity.recipe.adapter;

import android.view.View;
import android.widget.ImageView;

import com.app.base.utils.RippleDrawableUtils;
import com.app.im.db.model.drug.Drug;
import com.app.library.glide.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.editrecipe.manager.DrugConverter;

public class SendRecipeAdapter extends BaseQuickAdapter<Drug, BaseViewHolder> {


    private CallBack mCallBack;

    public SendRecipeAdapter() {
        super(R.layout.item_rcv_send_recipe);
    }

    @Override
    protected void convert(final BaseViewHolder helper, Drug item) {
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_price, "¥" + item.price);
        helper.setText(R.id.tv_num, "x" + item.quantity);
        helper.setText(R.id.tv_usage, "用法用量：" + DrugConverter.toTextString(item));
        ImageView imageView = (ImageView) helper.getView(R.id.iv_url);
        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(imageView.getContext(), imageView,
                item.url);


        // A quantity above stock shows how many units are left. For example, quantity 5 with stock
        // 3 shows "仅剩3件". Otherwise the label is hidden and cleared.
        if (item.quantity > item.stock) {
            helper.setGone(R.id.tv_remaining, true);
            helper.setText(R.id.tv_remaining, "仅剩" + item.stock + "件");
        } else {
            helper.setGone(R.id.tv_remaining, false);
            helper.setText(R.id.tv_remaining, "");
        }


        // This block runs after the stock check. Off-shelf (state not 1) shows "已下架"; otherwise
        // stock 0 shows "已售罄", and any other stock keeps the stock check's label.
        if (1 != item.state) {
            helper.setGone(R.id.tv_remaining, true);
            helper.setText(R.id.tv_remaining, "已下架");
        } else if (item.stock==0){
            helper.setGone(R.id.tv_remaining, true);
            helper.setText(R.id.tv_remaining, "已售罄");
        }else {
            // This repeats the visibility decision made above without setting text, so the
            // low-stock label written above is kept.
            helper.setGone(R.id.tv_remaining, item.quantity > item.stock);
        }


        // Off-shelf or zero-stock Drugs show only the delete button, and every other Drug shows
        // only the modify button. With state 2 and stock 0, for example, the label reads "已下架" and
        // only delete is visible.
        if (item.stock == 0||1 != item.state){
            helper.setGone(R.id.tv_delete, true);
            helper.setGone(R.id.tv_modify, false);
        }else {
            helper.setGone(R.id.tv_delete, false);
            helper.setGone(R.id.tv_modify, true);
        }

        /**
         * 单击事件
         */
        helper.itemView.setTag(item);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack == null) {
                    return;
                }

                mCallBack.onItemClick((Drug) helper.itemView.getTag(), helper.getAdapterPosition());
            }
        });

        // Both buttons read the Drug from the row's tag, not from their own views. They are wired
        // on every bind, but a button hidden with GONE receives no taps.
        helper.getView(R.id.tv_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack == null) {
                    return;
                }

                mCallBack.onModifyClick((Drug) helper.itemView.getTag(), helper.getAdapterPosition());
            }
        });

        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack == null) {
                    return;
                }

                mCallBack.onDeleteClick((Drug) helper.itemView.getTag(), helper.getAdapterPosition());
            }
        });

        RippleDrawableUtils.setDefaultBackgroundCompat(helper.itemView);
    }


    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {

        void onItemClick(Drug data, int position);

        void onModifyClick(Drug data, int position);


        void onDeleteClick(Drug data, int position);

    }
}
