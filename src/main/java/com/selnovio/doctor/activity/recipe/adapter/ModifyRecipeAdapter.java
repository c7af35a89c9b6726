/*
 * Shows editable Drug entries in the modify-recipe layout, with the usage line produced by
 * DrugConverter. Each row has two tap targets: the modify button reports through onModifyClick and
 * the whole row reports through onItemClick. Both report the Drug bound in this pass and its
 * adapter position to the CallBack set via setCallBack.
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

public class ModifyRecipeAdapter extends BaseQuickAdapter<Drug, BaseViewHolder> {


    private CallBack mCallBack;

    public ModifyRecipeAdapter() {
        super(R.layout.item_rcv_modify_recipe);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Drug item) {

        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_price, "¥" + item.price);
        helper.setText(R.id.tv_num, "x" + item.quantity);
        // The usage line is derived from the whole Drug by DrugConverter rather than taken from a
        // single field.
        helper.setText(R.id.tv_usage, "用法用量：" + DrugConverter.toTextString(item));
        ImageView imageView = (ImageView) helper.getView(R.id.iv_url);
        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(imageView.getContext(), imageView,
                item.url);


        // The Drug is stored on the modify button itself, so that button's listener reads it back
        // from the clicked view.
        helper.setTag(R.id.tv_modify, item);
        helper.getView(R.id.tv_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack == null) {
                    return;
                }

                mCallBack.onModifyClick((Drug) view.getTag(), helper.getAdapterPosition());
            }
        });


        /**
         * 单击事件
         */
        helper.itemView.setOnClickListener(view -> {
            // The row listener uses the Drug captured from this bind. Because convert replaces the
            // listener on every bind, a recycled row always reports its current Drug.
            if (mCallBack == null) {
                return;
            }

            mCallBack.onItemClick(item, helper.getAdapterPosition());
        });

        RippleDrawableUtils.setDefaultBackgroundCompat(helper.itemView);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {

        void onModifyClick(Drug data, int position);

        void onItemClick(Drug data, int position);

    }
}
