/*
 * Shows departments as a single-choice menu in a list. A tap marks the item selected, unmarks the
 * previous choice and redraws every row in its selected or normal colors, then tells the listener
 * which department was chosen.
 */
package com.selnovio.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.library.adapter.listview.BaseAdapterHelper;
import com.app.library.adapter.listview.QuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Department;

public class DepartmentMenuAdapter extends QuickAdapter<Department> {

    /**
     * Public, so a caller can seed the current choice; only this item is cleared on the next tap.
     */
    public Department mOldItem;
    private  MenuItemClickListener mMenuItemClickListener;

    public DepartmentMenuAdapter(Context context) {
        super(context, R.layout.item_menu_department);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final Department item) {
        final TextView tvName = (TextView) helper.getView(R.id.tv_name);

        tvName.setText(item.name);
        if (item.isClick) {
            // The text colors are color values, while the backgrounds are resource ids, as
            // setTextColor and setBackgroundResource expect.
            tvName.setTextColor(item.preTxtColor);
            tvName.setBackgroundResource(item.preBgColor);
        }else{
            tvName.setTextColor(item.norTxtColor);
            tvName.setBackgroundResource(item.norBgColor);
        }
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOldItem != null){
                    mOldItem.isClick = false;
                }
                item.isClick = true;
                mOldItem = item;
                // The flags are updated before the redraw is requested and before the listener is
                // told, so the listener already sees the new choice in the data.
                notifyDataSetChanged();
                if(mMenuItemClickListener != null){
                    mMenuItemClickListener.onItemClickListener(item);
                }
            }
        });
    }

    public interface MenuItemClickListener{
        void onItemClickListener(Department department);
    }

    public void  setMenuItemClickListener(MenuItemClickListener listener){
        this.mMenuItemClickListener = listener;
    }
}
