/*
 * Adapter for a list of ExpressClassItem rows that also remembers one selected row, so that when
 * the selection moves both the previously and the newly selected rows can be redrawn.
 */
package com.selnovio.doctor.adapter.item;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.selnovio.doctor.adapter.item.drug.ExpressClassItem;

import java.util.List;

public class DrugClassAdapter extends FlexibleAdapter<ExpressClassItem> {
    /**
     * Currently selected row. It is null until set, and refreshOldItem replaces it only when it
     * already holds a row.
     */
    private ExpressClassItem mSelectExpressClassItem;

    public ExpressClassItem getSelectExpressClassItem() {
        return mSelectExpressClassItem;
    }

    public void setSelectExpressClassItem(ExpressClassItem selectExpressClassItem) {
        mSelectExpressClassItem = selectExpressClassItem;
    }

    /**
     * With no prior selection, only the passed item is redrawn and the stored selection stays
     * null. Otherwise the selection moves, and the old item is redrawn before the new one.
     */
    public void refreshOldItem(ExpressClassItem selectExpressClassItem) {
        if (mSelectExpressClassItem==null){
            updateItem(selectExpressClassItem);
        }else {
            ExpressClassItem oldItem=mSelectExpressClassItem;
            mSelectExpressClassItem=selectExpressClassItem;
            updateItem(oldItem);
            updateItem(mSelectExpressClassItem);
        }
    }

    public DrugClassAdapter(List<ExpressClassItem> items) {
        super(items);
    }

    public DrugClassAdapter(List<ExpressClassItem> items, Object listeners) {
        super(items, listeners);
    }

    public DrugClassAdapter(List<ExpressClassItem> items, Object listeners, boolean stickyHeaders) {
        super(items, listeners, stickyHeaders);
    }
}
