/*
 * Lists caller-built ViewData rows in the look-recipe layout, showing each field exactly as the
 * caller supplied it. A row tap sends the bound ViewData and its adapter position to the CallBack
 * registered through setCallBack. If no callback is registered, the tap is ignored.
 */
package com.selnovio.doctor.activity.recipe.adapter;

import android.view.View;
import android.widget.ImageView;

import com.app.base.utils.RippleDrawableUtils;
import com.app.library.glide.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;

public class LookRecipeAdapter extends BaseQuickAdapter<LookRecipeAdapter.ViewData, BaseViewHolder> {


    private CallBack mCallBack;

    /**
     * The adapter is created without a list, so rows appear only after data is handed to the base
     * adapter.
     */
    public LookRecipeAdapter() {
        super(R.layout.item_rcv_look_recipe);
    }

    @Override
    protected void convert(final BaseViewHolder helper, ViewData item) {
        helper.setText(R.id.tv_name, item.goodsName);
        // The price is shown as stored with no number formatting, so "12.5" displays as "¥12.5",
        // and a null field displays as "¥null".
        helper.setText(R.id.tv_price, "¥" + item.goodsPrice);
        helper.setText(R.id.tv_num, "x" + item.goodsNum);
        helper.setText(R.id.tv_usage, "用法用量：" + item.goodsUsage);
        ImageView imageView = (ImageView) helper.getView(R.id.iv_url);
        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(imageView.getContext(), imageView,
                item.goodsUrl);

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

                // goodsId is never displayed, but it still reaches the callback inside the
                // ViewData read back from the row's tag.
                mCallBack.onItemClick((ViewData) helper.itemView.getTag(), helper.getAdapterPosition());
            }
        });

        RippleDrawableUtils.setDefaultBackgroundCompat(helper.itemView);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {

        void onItemClick(ViewData data, int position);

    }

    /**
     * A plain holder filled by the caller. Every field is a string, so the caller must do any
     * numeric formatting beforehand.
     */
    public static class ViewData {
        public String goodsId;
        public String goodsName;
        public String goodsNum;
        public String goodsPrice;
        public String goodsUrl;
        public String goodsUsage;
    }
}
