package com.selnovio.doctor.beans

/**
 * @PackName com.selnovio.doctor.beans
 */
data class InvitationListBean(var count: Long?, var createTime: String?, var memberId: String?, var name: String?, var phone: String?, var type: Int?)
