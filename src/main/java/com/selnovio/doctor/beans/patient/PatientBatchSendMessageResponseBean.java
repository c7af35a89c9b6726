/*
 * A response with no fields of its own; everything it carries comes from BaseResponeBean.
 */
package com.selnovio.doctor.beans.patient;

import com.app.mylibrary.BaseResponeBean;

public class PatientBatchSendMessageResponseBean extends BaseResponeBean {

}
