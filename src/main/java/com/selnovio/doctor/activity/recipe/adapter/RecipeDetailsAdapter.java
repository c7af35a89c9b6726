/*
 * Lists goods info entries in the recipe-details layout with name, price, quantity, usage and
 * image. Only the modify button is wired by convert. Tapping it sends the entry and its adapter
 * position to the CallBack from setCallBack, and nothing happens when no callback is set.
 */
package com.selnovio.doctor.activity.recipe.adapter;

import android.view.View;
import android.widget.ImageView;

import com.app.base.utils.RippleDrawableUtils;
import com.app.library.glide.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.CommRecipeAdapter;

import java.util.List;

public class RecipeDetailsAdapter extends BaseQuickAdapter<CommRecipeAdapter.Item.GoodsInfo, BaseViewHolder> {

    private CallBack mCallBack;

    public RecipeDetailsAdapter(List<CommRecipeAdapter.Item.GoodsInfo> list) {
        super(R.layout.item_rcv_recipe_details, list);
    }

    @Override
    protected void convert(final BaseViewHolder helper, CommRecipeAdapter.Item.GoodsInfo item) {
        helper.setText(R.id.tv_name, item.name);
        // Price and quantity are stored strings and are printed unchanged after their prefixes.
        helper.setText(R.id.tv_price, "¥" + item.price);
        helper.setText(R.id.tv_num, "x" + item.num);
        helper.setText(R.id.tv_usage, "用法用量：" + item.instructions);
        ImageView imageView = (ImageView) helper.getView(R.id.iv_url);
        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(imageView.getContext(), imageView,
                item.url);


        // The entry is tagged on the modify button, and onItemClick fires only from that button.
        // convert sets no listener on the rest of the row, even though the ripple background is
        // applied to it.
        helper.setTag(R.id.tv_modify, item);
        helper.getView(R.id.tv_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack == null) {
                    return;
                }

                mCallBack.onItemClick((CommRecipeAdapter.Item.GoodsInfo) view.getTag(), helper.getAdapterPosition());
            }
        });

        RippleDrawableUtils.setDefaultBackgroundCompat(helper.itemView);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {

        void onItemClick(CommRecipeAdapter.Item.GoodsInfo data, int position);

    }
}
