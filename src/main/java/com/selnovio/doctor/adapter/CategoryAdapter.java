/*
 * Lists department categories as text rows and reports the tapped row's Category.Item to a
 * registered CallBack.
 */
package com.selnovio.doctor.adapter;

import android.view.View;

import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Category;

public class CategoryAdapter extends BaseQuickAdapter<Category.Item, BaseViewHolder> {

    private CallBack mCallBack;

    public CategoryAdapter() {
        super(R.layout.item_category_text);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Category.Item item) {

        helper.setText(R.id.tv_name, item.departmentName);
        // The item is stored as the view's tag and read back on click, so the callback receives
        // whatever item the view currently holds.
        helper.setTag(R.id.tv_name, item);
        helper.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until setCallBack has been called.
                if (StringUtil.isEmpty(mCallBack)) {
                    return;
                }
                mCallBack.OnItemClickListener((Category.Item) helper.getView(R.id.tv_name).getTag());
            }
        });
    }


    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {

        void OnItemClickListener(Category.Item item);
    }
}
