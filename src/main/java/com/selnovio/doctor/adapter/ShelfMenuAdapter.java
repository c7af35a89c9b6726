/*
 * Shows shelf menu entries as a single-choice list. Tapping an entry clears the previous entry's
 * isClick, marks the tapped one, redraws, and then informs the listener. Text and background come
 * from each entry's own pressed or normal values.
 */
package com.selnovio.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.library.adapter.listview.BaseAdapterHelper;
import com.app.library.adapter.listview.QuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.ShelfMenu;

/**
 * 货架商品类型适配器
 */
public class ShelfMenuAdapter extends QuickAdapter<ShelfMenu> {

    private MenuItemClickListener mMenuItemClickListener;
    /**
     * The last tapped entry, whose isClick is cleared on the next tap. Entries marked by other
     * code are not cleared through it unless it is set to them.
     */
    public ShelfMenu mOldItem;

    public ShelfMenuAdapter(Context context) {
        super(context, R.layout.item_menu_shelf);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, ShelfMenu item) {
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(item.name);

        if (item.isClick) {
            tvName.setTextColor(item.preTxtColor);
            tvName.setBackgroundResource(item.preBgColor);
        } else {
            tvName.setTextColor(item.norTxtColor);
            tvName.setBackgroundResource(item.norBgColor);
        }
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOldItem) {
                    mOldItem.isClick = false;
                }
                item.isClick = true;
                mOldItem = item;
                // Redraws before calling the listener, so the new highlight is already in place
                // when the listener runs.
                notifyDataSetChanged();
                if (mMenuItemClickListener != null) {
                    mMenuItemClickListener.onItemClickListener(item);
                }
            }
        });
    }

    public void setMenuItemClickListener(MenuItemClickListener menuItemClickListener) {
        this.mMenuItemClickListener = menuItemClickListener;
    }

    public interface MenuItemClickListener {
        void onItemClickListener(ShelfMenu item);
    }
}
