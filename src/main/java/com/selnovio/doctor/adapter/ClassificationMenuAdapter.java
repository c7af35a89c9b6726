/*
 * Shows Classification entries as a single-choice ListView menu on the item_menu_area layout. A
 * tap clears the previous pick's isClick flag, marks the new entry, redraws the list and passes
 * the entry to an optional listener.
 */
package com.selnovio.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.library.adapter.listview.BaseAdapterHelper;
import com.app.library.adapter.listview.QuickAdapter;
import com.app.library.utils.StringUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Classification;

public class ClassificationMenuAdapter extends QuickAdapter<Classification> {

    public Classification mOldItem;
    private MenuItemClickListener mMenuItemClickListener;

    public ClassificationMenuAdapter(Context context) {
        super(context, R.layout.item_menu_area);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final Classification item) {

        final TextView tv_areaName = helper.getView(R.id.tv_name);
        // A name over 10 characters is cut to its first 9 plus "...", so a 12-character name still
        // shows as 12 characters; a 10-character name stays whole.
        tv_areaName.setText(StringUtil.isEmpty(item.cateName) ? "" : item.cateName.length() > 10 ? item.cateName.substring(0, 9) + "..." : item.cateName);

        // A selected entry uses the item's preTxtColor and preBgColor resource; any other entry
        // uses norTxtColor and norBgColor.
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
                // mOldItem tracks the current pick so it can be unmarked. notifyDataSetChanged
                // then rebinds every row before the listener is told.
                if (mOldItem != null) {
                    mOldItem.isClick = false;
                }
                item.isClick = true;
                mOldItem = item;
                ClassificationMenuAdapter.this.notifyDataSetChanged();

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

        void onItemClickListener(Classification item);
    }
}
