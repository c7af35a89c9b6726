/*
 * Turns a Drug's route and dosing fields into one usage sentence. A blank pathway yields an empty
 * string. Otherwise the when on pathway picks a template, and most branches fall back to the fixed
 * instruction-sheet sentence when their key field is blank or the route is unknown.
 */
package com.selnovio.doctor.utils.ex

import com.app.im.db.model.drug.Drug

/**
 * 解析用法用量
 */
fun Drug.parseDrug(): String {
    // 暂时没有 跳过
    if (pathway.isNullOrBlank()) return ""
    // A method of "无" is left out of the text.
    val tDrugMethod = if ("无" != method) method else ""
    return when (pathway) {
        "按说明书" -> {
            if (propertyValue.isNullOrBlank()) {
                "请按照【说明书】的具体指引进行使用。"
            } else {
                "${propertyValue}"
            }
        }
        "口服" -> {
            if (dateAndTime.isNullOrBlank()) {
                "请按照【说明书】的具体指引进行使用。"
            } else {
                // Text containing "发作时" drops the frequency part. Otherwise, for example, method
                // "无", dateNumber 1, dateAndTime "日", timeNumber 3, doseNum 2 and dose "片" give
                // "口服，每日3次，每次2片", and dateNumber 2 turns the middle into "2日3次".
                if (dateAndTime.contains("发作时")) {
                    "${tDrugMethod}$pathway，发作时，每次${doseNum}${dose}"
                } else {
                    "${tDrugMethod}$pathway，${if (dateNumber <= 1) "每$dateAndTime" else "$dateNumber$dateAndTime"}${timeNumber}次，每次${doseNum}${dose}"
                }
            }
        }
        "外用", "喷雾吸入", "涂抹患处", "洗浴/浸泡" -> {
            // These routes use secDose in place of doseNum and dose, and they omit the method.
            if (dateAndTime.isNullOrBlank()) {
                "请按照【说明书】的具体指引进行使用。"
            } else {
                if (dateAndTime.contains("发作时")) {
                    "$pathway，发作时，$secDose"
                } else {
                    "$pathway，${if (dateNumber <= 1) "每$dateAndTime" else "$dateNumber$dateAndTime"}${timeNumber}次，$secDose"
                }

            }
        }
        "滴入", "塞入" -> {
            // The wording matches the oral branch, except that the method follows the pathway
            // instead of preceding it.
            if (dateAndTime.isNullOrBlank()) {
                "请按照【说明书】的具体指引进行使用。"
            } else {
                if (dateAndTime.contains("发作时")) {
                    "$pathway${tDrugMethod}，发作时，每次${doseNum}${dose}"
                } else {
                    "$pathway${tDrugMethod}，${if (dateNumber <= 1) "每$dateAndTime" else "$dateNumber$dateAndTime"}${timeNumber}次，每次${doseNum}${dose}"
                }
            }
        }
        "清洗消毒患处", "外敷" -> {
            // Produces the same wording as the external-use branch above.
            if (dateAndTime.isNullOrBlank()) {
                "请按照【说明书】的具体指引进行使用。"
            } else {
                if (dateAndTime.contains("发作时")) {
                    "$pathway，发作时，$secDose"
                } else {
                    "$pathway，${if (dateNumber <= 1) "每$dateAndTime" else "$dateNumber$dateAndTime"}${timeNumber}次，$secDose"
                }
            }
        }
        "其它" -> {
            if (otherRemark.isNullOrBlank()) {
                "请按照【说明书】的具体指引进行使用。"
            } else {
                "$otherRemark"
            }
        }
        else -> {
            "请按照【说明书】的具体指引进行使用。"
        }
    }
}
