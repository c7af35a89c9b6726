/*
 * Same selection-tracking adapter as DrugClassAdapter, but for MachineShelvesDetailItem rows: it
 * keeps one selected row and redraws the old and new selections when the selection changes.
 */
package com.selnovio.doctor.adapter.item;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.selnovio.doctor.adapter.item.drug.MachineShelvesDetailItem;

import java.util.List;

public class MachineClassAdapter extends FlexibleAdapter<MachineShelvesDetailItem> {
        /**
         * Selected MachineShelvesDetailItem row, where null means nothing is selected.
         * refreshOldItem does not store a first selection, so callers set that through
         * setSelectExpressClassItem.
         */
        private MachineShelvesDetailItem mSelectExpressClassItem;

        public MachineShelvesDetailItem getSelectExpressClassItem() {
            return mSelectExpressClassItem;
        }

        public void setSelectExpressClassItem(MachineShelvesDetailItem selectExpressClassItem) {
            mSelectExpressClassItem = selectExpressClassItem;
        }

        /**
         * If nothing is selected yet, only the passed row is redrawn and the field stays null.
         * Otherwise the selection moves, and both rows are redrawn: moving from row A to row B
         * updates A, then B.
         */
        public void refreshOldItem(MachineShelvesDetailItem selectExpressClassItem) {
            if (mSelectExpressClassItem==null){
                updateItem(selectExpressClassItem);
            }else {
                // The previous item is held in oldItem because the field is overwritten before both
                // rows are redrawn, so the deselected row is refreshed too.
                MachineShelvesDetailItem oldItem= mSelectExpressClassItem;
                mSelectExpressClassItem=selectExpressClassItem;
                updateItem(oldItem);
                updateItem(mSelectExpressClassItem);
            }
        }

        public MachineClassAdapter(List<MachineShelvesDetailItem> items) {
            super(items);
        }

        public MachineClassAdapter(List<MachineShelvesDetailItem> items, Object listeners) {
            super(items, listeners);
        }

        public MachineClassAdapter(List<MachineShelvesDetailItem> items, Object listeners, boolean stickyHeaders) {
            super(items, listeners, stickyHeaders);
        }
    }
