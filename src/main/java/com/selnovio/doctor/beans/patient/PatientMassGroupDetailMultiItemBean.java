/*
 * A child row for an expandable multi-type list that wraps one patient detail bean in a public
 * field.
 */
package com.selnovio.doctor.beans.patient;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PatientMassGroupDetailMultiItemBean implements MultiItemEntity {
    public PatientGetGroupPatientPageBean detailBean;

    public PatientMassGroupDetailMultiItemBean(PatientGetGroupPatientPageBean detailBean) {
        this.detailBean = detailBean;
    }

    @Override
    public int getItemType() {
        // Type 1 keeps detail rows apart from the header rows, which report type 0.
        return 1;
    }
}
