/*
 * A header row for the same expandable list: it wraps one patient group and, through
 * AbstractExpandableItem, holds detail rows as its expandable children.
 */
package com.selnovio.doctor.beans.patient;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PatientMassGroupHeaderMultiItemBean extends AbstractExpandableItem<PatientMassGroupDetailMultiItemBean> implements MultiItemEntity {
    public PatientDoctorGroupBean groupBean;

    public PatientMassGroupHeaderMultiItemBean(PatientDoctorGroupBean groupBean) {
        this.groupBean = groupBean;
    }

    @Override
    public int getItemType() {
        // Type 0 marks headers, as distinct from detail rows at type 1.
        return 0;
    }

    @Override
    public int getLevel() {
        // Level 0 puts every header at the top of the expand hierarchy.
        return 0;
    }
}
