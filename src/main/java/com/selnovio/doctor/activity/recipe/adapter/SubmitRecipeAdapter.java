/*
 * Lists the Drugs of a recipe being submitted, with a usage line produced by DrugConverter. A row
 * tap goes to onItemClick and a tap on the modify button goes to onItemModify. Both callbacks get
 * the Drug stored on the row's tag and its adapter position, and taps are ignored until
 * setCallBack provides a receiver.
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

public class SubmitRecipeAdapter extends BaseQuickAdapter<Drug, BaseViewHolder> {


    private CallBack mCallBack;

    public SubmitRecipeAdapter() {
        // The recipe-details layout is reused here, and its tv_modify button is wired below.
        super(R.layout.item_rcv_recipe_details);
    }

    @Override
    protected void convert(final BaseViewHolder helper, Drug item) {
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_price, "¥" + item.price);
        helper.setText(R.id.tv_num, "x" + item.quantity);
        // Unlike the other rows, this usage label uses a half-width colon after "用法用量".
        helper.setText(R.id.tv_usage, "用法用量:" + DrugConverter.toTextString(item));
        ImageView imageView = (ImageView) helper.getView(R.id.iv_url);
        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(imageView.getContext(), imageView,
                item.url);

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

        helper.getView(R.id.tv_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack == null) {
                    return;
                }

                // The modify tap reads the Drug from the row's tag rather than from the button.
                // The position is taken at tap time and can be -1 if the row was removed.
                mCallBack.onItemModify((Drug) helper.itemView.getTag(), helper.getAdapterPosition());
            }
        });

        RippleDrawableUtils.setDefaultBackgroundCompat(helper.itemView);
    }


    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {

        void onItemClick(Drug drug, int position);

        void onItemModify(Drug drug, int position);

    }
}
