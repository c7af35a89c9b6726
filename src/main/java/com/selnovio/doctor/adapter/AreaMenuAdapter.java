/*
 * Shows Area entries as a single-choice ListView menu. A tap marks the tapped entry, clears the
 * previously marked one, redraws the list and hands the Area to an optional listener. Selection
 * lives in the items' isClick flags, and mOldItem remembers the current pick.
 */
package com.selnovio.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.library.adapter.listview.BaseAdapterHelper;
import com.app.library.adapter.listview.QuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Area;

public class AreaMenuAdapter extends QuickAdapter<Area> {

    public Area mOldItem;
    private MenuItemClickListener mMenuItemClickListener;

    public AreaMenuAdapter(Context context) {
        super(context, R.layout.item_menu_area);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final Area item) {

        final TextView tv_areaName = helper.getView(R.id.tv_name);
        tv_areaName.setText(item.name);

        // Colors come from the item itself. A selected entry uses preTxtColor and the preBgColor
        // background resource; any other entry uses norTxtColor and norBgColor.
        if (item.isClick) {
            tv_areaName.setTextColor(item.preTxtColor);
            tv_areaName.setBackgroundResource(item.preBgColor);
        } else {
            tv_areaName.setTextColor(item.norTxtColor);
            tv_areaName.setBackgroundResource(item.norBgColor);
        }

        tv_areaName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old pick is unmarked before the new one is marked. notifyDataSetChanged then
                // rebinds the rows so both color changes show before the listener runs.
                if (mOldItem != null) {
                    mOldItem.isClick = false;
                }
                item.isClick = true;
                mOldItem = item;
                AreaMenuAdapter.this.notifyDataSetChanged();

                if (mMenuItemClickListener != null) {
                    mMenuItemClickListener.onItemClickListener(item);
                }
            }
        });
    }

    public void setMenuItemClickListener(MenuItemClickListener mMenuItemClickListener) {
        this.mMenuItemClickListener = mMenuItemClickListener;
    }

    public interface MenuItemClickListener {

        void onItemClickListener(Area item);
    }
}
