/*
 * Holds extra state beside a FlexibleAdapter's items for a medicine list: a set of selected goods
 * ids that callers add to, remove from and clear, an editable flag, and an optional view model.
 * The adapter only stores these values; the shown code does not read them while binding rows.
 */
package com.selnovio.doctor.adapter;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.selnovio.doctor.fragment.medicine.MedicineDetailViewModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MedicineAdapter<AbstractFlexibleItem> extends FlexibleAdapter {


    /**
     * Set only by the four-argument constructor; the other three constructors leave it null.
     */
    public  MedicineDetailViewModel mModel;
    /**
     * A HashSet, so adding an id twice keeps one copy and removing an absent id does nothing.
     * getSelectGoods returns this same set, not a copy.
     */
    private Set<String> mSelectGoods = new HashSet<>();

    public void addSelectGoods(String id) {
        mSelectGoods.add(id);
    }

    public void delSelectGoods(String id) {
        mSelectGoods.remove(id);
    }

    public void clearSelectGoods() {
        mSelectGoods.clear();
    }

    public Set<String> getSelectGoods() {
        return mSelectGoods;
    }


    public MedicineAdapter(MedicineDetailViewModel mModel, List items, Object listeners, boolean stableIds) {
        super(items, listeners, stableIds);
        this.mModel = mModel;
    }

    public MedicineAdapter(List items) {
        super(items);
    }

    public MedicineAdapter(List items, Object listeners) {
        super(items, listeners);
    }

    public MedicineAdapter(List items, Object listeners, boolean stableIds) {
        super(items, listeners, stableIds);
    }
    /**
     * 处方单是否可编辑
     */
    private Boolean isMedicineEdit = false;

    public Boolean getMedicineEdit() {
        return isMedicineEdit;
    }

    /**
     * Accepts a null Boolean, which getMedicineEdit then returns as is.
     */
    public void setMedicineEdit(Boolean medicineEdit) {
        isMedicineEdit = medicineEdit;
    }



}
