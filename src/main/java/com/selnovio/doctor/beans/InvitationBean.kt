/*
 * Holds a nullable total and a nullable list of InvitationListBean rows.
 */
package com.selnovio.doctor.beans

data class InvitationBean(var total: Long?, var rows: List<InvitationListBean>?)
