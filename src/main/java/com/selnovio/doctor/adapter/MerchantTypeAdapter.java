/*
 * Draws ShelfMenu entries as a single-choice menu. Each row's isClick flag picks pressed or normal
 * colours. A click moves the flag from the last clicked item to the new one, tells the callback,
 * then redraws every row.
 */
package com.selnovio.doctor.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.ShelfMenu;

public class MerchantTypeAdapter extends BaseQuickAdapter<ShelfMenu, BaseViewHolder> {
    public MerchantTypeAdapter() {
        super(R.layout.item_merchant_type);

    }

    /**
     * Last item marked clicked by this adapter. It is null until the first click and public, so
     * other code can read or set it.
     */
    public ShelfMenu mOldItem;
    CallBack mCallBack;

    @Override
    protected void convert(BaseViewHolder helper, ShelfMenu item) {
        final TextView tv_content = helper.getView(R.id.tv_content);
        tv_content.setText(item.name);

        if (item.isClick) {
            // The text colour is used as a colour value, while the background is used as a
            // drawable resource id.
            tv_content.setTextColor(item.preTxtColor);
            tv_content.setBackgroundResource(item.preBgColor);
        } else {
            tv_content.setTextColor(item.norTxtColor);
            tv_content.setBackgroundResource(item.norBgColor);
        }

        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous item is cleared before the new one is set, so at most one item
                // clicked through this listener stays flagged.
                if (mOldItem != null) mOldItem.isClick = false;
                item.isClick = true;
                mOldItem = item;
                if (mCallBack != null)
                    mCallBack.onItemClick(item);
                // A full refresh is needed because two rows change: the old one loses the pressed
                // colours and the new one gains them.
                notifyDataSetChanged();
            }
        });
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Called after the item's isClick flag has been set and before the list is redrawn.
     */
    public interface CallBack {
        void onItemClick(ShelfMenu item);
    }
}
