/*
 * Extends NewResponeBean, carrying a nullable InvitationBean as its result.
 */
package com.selnovio.doctor.beans

import com.app.mylibrary.NewResponeBean

data class InvitationResultBean(var result: InvitationBean?) : NewResponeBean()
