package com.selnovio.doctor.beans

import com.app.mylibrary.NewResponeBean

/**
 *@Name InvitationUrlBean
 * @PackName com.selnovio.doctor.beans
 */
data class InvitationUrlBean(var result: String?) : NewResponeBean()
