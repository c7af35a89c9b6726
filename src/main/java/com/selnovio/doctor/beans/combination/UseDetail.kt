/*
 * Per-drug usage instructions covering dose, administration method, daily frequency, duration and
 * remarks, all mutable and nullable with defaults.
 */
package com.selnovio.doctor.beans.combination

data class UseDetail(

    /**
     * 剂量单位
     */
    var doseUnit: String? = "",

    /**
     * 剂量值
     */
    var doseValue: String? = "0",

    /**
     * 给药方式ID
     */
    var methodmethod: String? = "",

    /**
     * 处方中药名称
     */
    var medicationRemark: String? = "",

    /**
     * 其他注意事项
     */

    var otherRemark: String? = "",

    /**
     * 处方中药备注
     */
    var remark: String? = "",

    /**
     * 每天几次
     */
    var timesCiValue: Int? = 0,

    /**
     * 服用天数
     */
    var timesDateUnit: String? = "",

    /**
     * 服用数量
     */
    var timesDateValue: Int? = 0
)
