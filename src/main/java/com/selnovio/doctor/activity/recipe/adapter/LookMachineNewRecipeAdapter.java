/*
 * Shows each recommended goods entry of a machine recommendation result as a row of the shared
 * look-recipe layout. Each row shows name, price, quantity, usage and the goods title image. Every
 * bind re-attaches a row click listener that reports the bound entry and its position to the
 * CallBack given to setCallBack. With no callback set, taps do nothing.
 */
package com.selnovio.doctor.activity.recipe.adapter;

import android.view.View;
import android.widget.ImageView;

import com.app.base.utils.RippleDrawableUtils;
import com.app.library.glide.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.recommend.MachineRecommendListBean;

import java.util.List;

public class LookMachineNewRecipeAdapter extends
        BaseQuickAdapter<MachineRecommendListBean.ResultBean.RecommendGoodsInfo, BaseViewHolder> {


    private CallBack mCallBack;

    public LookMachineNewRecipeAdapter(List<MachineRecommendListBean.ResultBean.RecommendGoodsInfo> list) {
        super(R.layout.item_rcv_look_recipe, list);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MachineRecommendListBean.ResultBean.RecommendGoodsInfo item) {
        helper.setText(R.id.tv_name, item.getGoodsName());
        // The price string is parsed and shown with two decimals, so a price of 8 appears as
        // "¥8.00".
        helper.setText(R.id.tv_price, "¥" + String.format("%.2f", Double.valueOf(item.getPrice())));
        helper.setText(R.id.tv_num, "x" + item.getNumber());
        helper.setText(R.id.tv_usage, "用法用量：" + item.getInstructions());
        ImageView imageView = (ImageView) helper.getView(R.id.iv_url);
        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(imageView.getContext(), imageView,
                item.getGoodsTitleImg());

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

                // The cast matches the entry stored on the row's tag during this bind. The
                // position is taken at tap time and can be -1 if the row has already left the
                // adapter.
                mCallBack.onItemClick((MachineRecommendListBean.ResultBean.RecommendGoodsInfo) helper.itemView.getTag(), helper.getAdapterPosition());
            }
        });

        RippleDrawableUtils.setDefaultBackgroundCompat(helper.itemView);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {

        void onItemClick(MachineRecommendListBean.ResultBean.RecommendGoodsInfo data, int position);

    }
}
