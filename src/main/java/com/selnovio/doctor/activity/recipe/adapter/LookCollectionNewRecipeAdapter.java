/*
 * Shows each goods entry of a fetched recipe detail as one row of the look-recipe layout, with
 * name, price, quantity, usage text and image. convert runs on every bind and attaches a fresh
 * click listener to the row. That listener hands the bound goods and its current position to the
 * single CallBack stored by setCallBack. Taps made before a callback is set are ignored, and a
 * callback set later also serves rows that are already bound.
 */
package com.selnovio.doctor.activity.recipe.adapter;

import android.view.View;
import android.widget.ImageView;

import com.app.base.utils.RippleDrawableUtils;
import com.app.library.glide.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.AgentGetRecipeResponseBean;

import java.util.List;

public class LookCollectionNewRecipeAdapter extends
        BaseQuickAdapter<AgentGetRecipeResponseBean.AgentGetRecipeDetailBean.GoodsVoBean, BaseViewHolder> {


    private CallBack mCallBack;

    public LookCollectionNewRecipeAdapter(List<AgentGetRecipeResponseBean.AgentGetRecipeDetailBean.GoodsVoBean> list) {
        super(R.layout.item_rcv_look_recipe, list);
    }

    @Override
    protected void convert(final BaseViewHolder helper, AgentGetRecipeResponseBean.AgentGetRecipeDetailBean.GoodsVoBean item) {
        helper.setText(R.id.tv_name, item.getGoodsName());
        // The price is parsed to a double and formatted to two decimals in the default locale, so
        // 12.5 shows as "¥12.50", or "¥12,50" in a locale that uses a comma as the decimal
        // separator.
        helper.setText(R.id.tv_price, "¥" + String.format("%.2f", Double.valueOf(item.getPrice())));
        helper.setText(R.id.tv_num, "x" + item.getNumber());
        helper.setText(R.id.tv_usage, "用法用量：" + item.getInstructions());
        ImageView imageView = (ImageView) helper.getView(R.id.iv_url);
        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(imageView.getContext(), imageView,
                item.getMiniImg());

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

                // The item comes back from the tag set just above. getAdapterPosition is read at
                // tap time, so it is -1 (NO_POSITION) if the row was removed before the tap.
                mCallBack.onItemClick((AgentGetRecipeResponseBean.AgentGetRecipeDetailBean.GoodsVoBean) helper.itemView.getTag(),
                        helper.getAdapterPosition());
            }
        });

        RippleDrawableUtils.setDefaultBackgroundCompat(helper.itemView);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {

        void onItemClick(AgentGetRecipeResponseBean.AgentGetRecipeDetailBean.GoodsVoBean data, int position);

    }
}
