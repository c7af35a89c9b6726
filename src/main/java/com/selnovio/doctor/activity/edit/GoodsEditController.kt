/*
 * Drives an Epoxy list for editing how one drug from the view model is to be taken: its route,
 * dose, frequency, instructions and remarks. The init block reads mViewModel.mDrug once and seeds
 * the form fields, choosing which drug fields to copy by the drug's route. After that, edits in
 * this file go into the controller's own fields rather than into mDrug; the one exception is
 * quantity, which its row listener writes straight back into the drug. buildModels emits header,
 * quantity and route-picker rows, then the rows for the route held in methodmethod, then a closing
 * remark row. Most listeners change a field and call requestModelBuild, and methodClick resets
 * fields to per-route defaults when the route changes.
 */
package com.selnovio.doctor.activity.edit

import com.airbnb.epoxy.EpoxyController
import com.selnovio.doctor.beans.GoodsInfo
import com.selnovio.doctor.beans.Property

/**
 * mViewModel is the only source of drug data; the init block dereferences mViewModel.mDrug
 * directly, so the drug must already be in place when this controller is constructed.
 */
class GoodsEditController(var mViewModel: GoodsEditViewModel) : EpoxyController() {
    /**
     * Holds the selected route string, and the same string selects the rows in buildModels. The ""
     * initializer only lasts until init, which sets it on both of its branches.
     */
    var methodmethod: String = ""

    /**
     * None of these three is assigned in this file, and assigning them triggers no rebuild; the
     * next model build picks them up. mPropertyValue is read only in the "按说明书" branch, and null
     * skips its row.
     */
    var mPropertyValue: String? = null
    /**
     * Rendered only for "按说明书", as one row per element in list order.
     */
    var mGoodsInfoBeans: List<Property>? = null
    /**
     * The header row is built only while this is non-null; its property list also feeds the usage
     * and unit lookups in buildModels.
     */
    var mGoodsInfoMap: GoodsInfo? = null
    /**
     * The three frequency values that feed the frequency row. The defaults of 3, 1 and "日" match
     * those that methodClick applies for most routes.
     */
    var timesCiValue = 3
    var timesDateValue = 1
    var timesDateUnit = "日"
    /**
     * Kept as text exactly as typed. The dose listeners normalize it, so "0", "0." and "0.0"
     * become "1".
     */
    var doseValue: String = "0"
    /**
     * For the oral, drip and insert routes this is a unit taken from drug.dose. For the topical
     * routes it is taken from drug.secDose or set by methodClick to a whole phrase such as
     * "按说明书使用", which the amount row only displays.
     */
    var doseUnit: String = ""
    /**
     * The instruction text for the three routes that show an instructions row. It is seeded from
     * drug.method and replaced by each route's default in methodClick.
     */
    var remark = ""

    /**
     * Shown only in the "其它" row and filled only from drug.otherRemark in init. That row's
     * listener posts an event and does not change this field.
     */
    var otherRemark: String = ""
    /**
     * Shown on every build in the closing row. Its listener writes the new text here without
     * requesting a rebuild.
     */
    var medicationRemark: String = ""

    /**
     * Passed to the route picker row. The setter never stores true while the drug's pathway is
     * "按说明书". For any other pathway it stores the value as given.
     */
    var bPrescription: Boolean = false
        set(value) {
            if ("按说明书" == mViewModel.mDrug.pathway) {
                field = false
            } else {
                field = if (value) {
                    // This switch of methodmethod only happens when the drug has no pathway: true
                    // selects "口服" and false selects "按说明书". It neither calls methodClick nor
                    // requests a build, so the form fields and the list stay as they were until
                    // something else rebuilds.
                    if (mViewModel.mDrug.pathway.isNullOrBlank()) {
                        methodmethod = "口服"
                    }
                    value
                } else {
                    if (mViewModel.mDrug.pathway.isNullOrBlank()) {
                        methodmethod = "按说明书"
                    }
                    value
                }
            }
        }

    /**
     * Runs after every property initializer above, so all defaults are already in place and each
     * branch below overwrites only what the drug supplies.
     */
    init {
        // A quantity of 0 or below, such as -2, is raised to 1, so the quantity row always starts
        // at 1 or more.
        if(mViewModel.mDrug.quantity <= 0){
            mViewModel.mDrug.quantity = 1
        }
        // A blank pathway falls back to "口服" and leaves bPrescription at its default of false.
        if (mViewModel.mDrug.pathway.isNullOrBlank()) {
            methodmethod = "口服"
        } else {
            methodmethod = mViewModel.mDrug.pathway
            // The pathway is non-blank here, so the setter's route switch cannot fire. "按说明书"
            // gives false and any other pathway gives true.
            bPrescription = if ("按说明书" == mViewModel.mDrug.pathway) {
                false
            } else {
                true
            }
        }
        // Each route copies a different subset of drug fields. "按说明书", and any string with no
        // branch here, copies nothing and keeps the defaults.
        when (methodmethod) {
            "口服" -> {
                // A blank drug.method is handled as a fresh entry and gets the same defaults that
                // methodClick("口服") would set.
                if (mViewModel.mDrug.method.isNullOrBlank()) {
                    remark = "饭前"
                    timesCiValue = 3
                    timesDateValue = 1
                    timesDateUnit = "日"
                    doseValue = "1"
                    doseUnit = "粒"
                } else {
                    // Copies the stored prescription. A null dose or doseNum keeps the property
                    // default, so doseValue can stay "0" here. timeNumber and dateNumber are
                    // copied even when they are zero.
                    remark = mViewModel.mDrug.method
                    timesCiValue = mViewModel.mDrug.timeNumber
                    mViewModel.mDrug.dose?.let {
                        doseUnit = it
                    }
                    mViewModel.mDrug.doseNum?.let {
                        doseValue = it
                    }
                    timesDateValue = mViewModel.mDrug.dateNumber
                    // A blank dateAndTime becomes "发作时". Every route branch below applies the same
                    // mapping.
                    if (mViewModel.mDrug.dateAndTime.isNullOrBlank()) {
                        timesDateUnit = "发作时"
                    } else {
                        timesDateUnit = mViewModel.mDrug.dateAndTime
                    }
                }
            }

            "滴入" -> {
                // Unlike the oral branch, there is no fallback to defaults here: a null
                // drug.method leaves remark as "", and the counts are copied as stored.
                mViewModel.mDrug.method?.let {
                    remark = it
                }
                timesCiValue = mViewModel.mDrug.timeNumber
                mViewModel.mDrug.dose?.let {
                    doseUnit = it
                }
                mViewModel.mDrug.doseNum?.let {
                    doseValue = it
                }
                timesDateValue = mViewModel.mDrug.dateNumber
                if (mViewModel.mDrug.dateAndTime.isNullOrBlank()) {
                    timesDateUnit = "发作时"
                } else {
                    timesDateUnit = mViewModel.mDrug.dateAndTime
                }
            }

            "塞入" -> {
                // Same copying as the drip branch above.
                mViewModel.mDrug.method?.let {
                    remark = it
                }
                timesCiValue = mViewModel.mDrug.timeNumber
                mViewModel.mDrug.dose?.let {
                    doseUnit = it
                }
                mViewModel.mDrug.doseNum?.let {
                    doseValue = it
                }
                timesDateValue = mViewModel.mDrug.dateNumber
                if (mViewModel.mDrug.dateAndTime.isNullOrBlank()) {
                    timesDateUnit = "发作时"
                } else {
                    timesDateUnit = mViewModel.mDrug.dateAndTime
                }
            }

            "外敷" -> {
                // This branch and the four below it copy the unit from drug.secDose rather than
                // drug.dose, and leave doseValue and remark at their defaults, because these
                // routes show no editable amount or instructions.
                mViewModel.mDrug.secDose?.let {
                    doseUnit = it
                }
                timesCiValue = mViewModel.mDrug.timeNumber
                timesDateValue = mViewModel.mDrug.dateNumber
                if (mViewModel.mDrug.dateAndTime.isNullOrBlank()) {
                    timesDateUnit = "发作时"
                } else {
                    timesDateUnit = mViewModel.mDrug.dateAndTime
                }
            }

            "外用" -> {
                mViewModel.mDrug.secDose?.let {
                    doseUnit = it
                }
                timesCiValue = mViewModel.mDrug.timeNumber
                timesDateValue = mViewModel.mDrug.dateNumber
                if (mViewModel.mDrug.dateAndTime.isNullOrBlank()) {
                    timesDateUnit = "发作时"
                } else {
                    timesDateUnit = mViewModel.mDrug.dateAndTime
                }
            }

            "喷雾吸入" -> {
                mViewModel.mDrug.secDose?.let {
                    doseUnit = it
                }
                timesCiValue = mViewModel.mDrug.timeNumber
                timesDateValue = mViewModel.mDrug.dateNumber
                if (mViewModel.mDrug.dateAndTime.isNullOrBlank()) {
                    timesDateUnit = "发作时"
                } else {
                    timesDateUnit = mViewModel.mDrug.dateAndTime
                }
            }

            "涂抹患处" -> {
                mViewModel.mDrug.secDose?.let {
                    doseUnit = it
                }
                timesCiValue = mViewModel.mDrug.timeNumber
                timesDateValue = mViewModel.mDrug.dateNumber
                if (mViewModel.mDrug.dateAndTime.isNullOrBlank()) {
                    timesDateUnit = "发作时"
                } else {
                    timesDateUnit = mViewModel.mDrug.dateAndTime
                }
            }

            "洗浴/浸泡" -> {
                mViewModel.mDrug.secDose?.let {
                    doseUnit = it
                }
                timesCiValue = mViewModel.mDrug.timeNumber
                timesDateValue = mViewModel.mDrug.dateNumber
                if (mViewModel.mDrug.dateAndTime.isNullOrBlank()) {
                    timesDateUnit = "发作时"
                } else {
                    timesDateUnit = mViewModel.mDrug.dateAndTime
                }
            }

            "清洗消毒患处" -> {
                mViewModel.mDrug.secDose?.let {
                    doseUnit = it
                }
                timesCiValue = mViewModel.mDrug.timeNumber
                timesDateValue = mViewModel.mDrug.dateNumber
                if (mViewModel.mDrug.dateAndTime.isNullOrBlank()) {
                    timesDateUnit = "发作时"
                } else {
                    timesDateUnit = mViewModel.mDrug.dateAndTime
                }
            }

            "其它" -> {
                // Only the free-text remark is copied for "其它". The frequency and dose fields keep
                // their defaults.
                mViewModel.mDrug.otherRemark?.let {
                    otherRemark = it
                }
            }
        }
        // Read for every route after the when, including "按说明书".
        mViewModel.mDrug.remark?.let {
            medicationRemark = it
        }
    }

    /**
     * Builds rows from the controller's fields alone, in a fixed order: header, quantity, route
     * picker, the route-specific rows, then the remark row. Every listener that calls
     * requestModelBuild makes this run again.
     */
    override fun buildModels() {
        // The header and quantity rows are emitted only inside this block; the route picker and
        // the later rows do not depend on it.
        mViewModel.mDrug?.let { drug ->
            mGoodsInfoMap?.also { goodsInfo ->
                var content = ""

                // Matching is by name prefix, and a later matching property overwrites an earlier
                // one. For example, with two properties whose names start with "用法", the second
                // value is used.
                var obligateField1 = ""
                var obligateField4 = ""
                for ( property in goodsInfo.goodPropertyDto) {
                    val name = property.goodPropertyName
                    if (name.startsWith("最小单元")) {
                        obligateField4 = property.goodPropertyValue
                    } else if (name.startsWith("用法")) {
                        obligateField1 = property.goodPropertyValue
                    }
                }

                GoodsEditHeaderEpoxyHolder_()
                    .id("GoodsEditHeaderEpoxyHolder_")
                    .mBrand(goodsInfo.brand)
                    .mName(goodsInfo.name)
                    .mSpec(goodsInfo.spec)
                    .mStock(goodsInfo.stock.toString())
                    .mUsage(if (goodsInfo.content.isNullOrBlank()){
                        // A blank goodsInfo.content gives the usage row the local content, which
                        // is still empty at this point. Otherwise the row shows the "用法" property
                        // found above, or "" if there was none.
                        content
                    }else{
                        obligateField1
                    })
                    .mUnit(if (obligateField4.isNullOrBlank()){
                        // Falls back to the goods spec when no "最小单元" property was found.
                        goodsInfo.spec
                    }else{
                        obligateField4
                    })
                    .addTo(this)
            }

            // The only row whose edits go straight into mViewModel.mDrug. Its listener rebuilds
            // afterward so the row is bound again with the new quantity.
            GoodsEditQtyEpoxyHolder_()
                .id("GoodsEditQtyEpoxyHolder_")
                .mQuantity(mViewModel.mDrug.quantity)
                .orderType(drug.orderType)
                .mStock(drug.stock)
                .listener { model, qty ->
                    mViewModel.mDrug.quantity = qty
                    requestModelBuild()
                }.addTo(this)
        }
        // Built on every pass, even when there is no drug block or goods info.
        GoodsUseWayEpoxyHolder_().id("GoodsUseWayEpoxyHolder_")
            .methodmethod(methodmethod)
            .bPrescription(bPrescription)
            .listener { _, methodmethod ->
                this.methodmethod = methodmethod
                // Runs before the rebuild so the newly chosen route's rows appear with its
                // defaults. Any values entered under the previous route are overwritten, except
                // for "其它" and "按说明书", which methodClick leaves untouched.
                methodClick(methodmethod)
                requestModelBuild()
            }
            .addTo(this)
        // Exactly one branch runs per build. The fixed id strings let Epoxy match each row to its
        // previous model across rebuilds.
        when (methodmethod) {
            "口服" -> {
                // Shows and edits remark. Each change rebuilds the list.
                GoodsEditSpecificInstructionsEpoxyHolder_()
                    .id("GoodsEditSpecificInstructionsEpoxyHolder_")
                    .remark(remark)
                    .listener { _, remarkS ->
                        remark = remarkS
                        requestModelBuild()
                    }
                    .addTo(this)
                // Each of the three listeners writes a single field and rebuilds, so the row
                // always shows the stored values.
                GoodsEditUseFrequencyEpoxyHolder_()
                    .id("GoodsEditUseFrequencyEpoxyHolder_")
                    .timesCiValue(timesCiValue)
                    .timesDateValue(timesDateValue)
                    .timesDateUnit(timesDateUnit)
                    .timesDateUnitListener { _, s ->
                        timesDateUnit = s
                        requestModelBuild()
                    }
                    .timesCiListener { _, times ->
                        timesCiValue = times
                        requestModelBuild()
                    }
                    .timesDateListener { _, times ->
                        timesDateValue = times
                        requestModelBuild()
                    }
                    .addTo(this)
                // Oral amount row. Its two value listeners apply the same normalization, but only
                // the second one rebuilds.
                GoodsEditUseAmount1EpoxyHolder_()
                    .id("GoodsEditUseAmount1EpoxyHolder_")
                    .doseUnit(doseUnit)
                    .doseValue(doseValue)
                    .doseUnitListener { _, doseUnit ->
                        this.doseUnit = doseUnit
                        requestModelBuild()
                    }
                    .doseValueEditListener {
                        // The edit listener stores normalized text without requesting a build.
                        // "0.", "0.0" and "0" become "1". A trailing dot is removed by converting
                        // the number to Int, so "3." becomes 3.0 and is stored as "3". "2.5" is
                        // stored unchanged.
                        if (it == "0" || it == "0." || it == "0.0") {
                            doseValue = "1"
                        } else {
                            if (it.endsWith(".")){
                                doseValue = it.toDouble().toInt().toString()
                            }else{
                                doseValue = it
                            }
                        }
                    }
                    .doseValueListener { _, doseValue ->
                        if (doseValue == "0" || doseValue == "0." || doseValue == "0.0") {
                            // The lambda parameter shadows the field, so assignments must go
                            // through this. Unlike the edit listener, this one rebuilds afterward,
                            // so for example a typed "0.0" is shown back as "1".
                            this.doseValue = "1"
                        } else {
                            if (doseValue.endsWith(".")){
                                this.doseValue = doseValue.toDouble().toInt().toString()
                            }else{
                                this.doseValue = doseValue
                            }
                        }
                        requestModelBuild()
                    }
                    .addTo(this)
            }

            "滴入" -> {
                // Same structure as the oral rows, but it uses the drip instructions row and the
                // second amount row.
                GoodsEditDripSpecificInstructionsEpoxyHolder_()
                    .id("GoodsEditDripSpecificInstructionsEpoxyHolder_")
                    .remark(remark)
                    .listener { _, remarkS ->
                        remark = remarkS
                        requestModelBuild()
                    }
                    .addTo(this)
                GoodsEditUseFrequencyEpoxyHolder_()
                    .id("GoodsEditUseFrequencyEpoxyHolder_")
                    .timesCiValue(timesCiValue)
                    .timesDateValue(timesDateValue)
                    .timesDateUnit(timesDateUnit)
                    .timesDateUnitListener { _, s ->
                        timesDateUnit = s
                        requestModelBuild()
                    }
                    .timesCiListener { _, times ->
                        timesCiValue = times
                        requestModelBuild()
                    }
                    .timesDateListener { _, times ->
                        timesDateValue = times
                        requestModelBuild()
                    }
                    .addTo(this)
                GoodsEditUseAmount2EpoxyHolder_()
                    .id("GoodsEditUseAmount2EpoxyHolder_")
                    .doseUnit(doseUnit)
                    .doseValue(doseValue)
                    .doseUnitListener { _, doseUnit ->
                        this.doseUnit = doseUnit
                        requestModelBuild()
                    }
                    .doseValueEditListener {
                        if (it == "0" || it == "0." || it == "0.0") {
                            doseValue = "1"
                        } else {
                            if (it.endsWith(".")){
                                doseValue = it.toDouble().toInt().toString()
                            }else{
                                doseValue = it
                            }
                        }
                    }
                    .doseValueListener { _, doseValue ->
                        if (doseValue == "0" || doseValue == "0." || doseValue == "0.0") {
                            this.doseValue = "1"
                        } else {
                            if (doseValue.endsWith(".")){
                                this.doseValue = doseValue.toDouble().toInt().toString()
                            }else{
                                this.doseValue = doseValue
                            }
                        }
                        requestModelBuild()
                    }
                    .addTo(this)
            }

            "塞入" -> {
                // Its id string is the same as the drip instructions row's. The two never meet in
                // one build, because only one branch of this when runs.
                GoodsEditIntoSpecificInstructionsEpoxyHolder_()
                    .id("GoodsEditDripSpecificInstructionsEpoxyHolder_")
                    .remark(remark)
                    .listener { _, remarkS ->
                        remark = remarkS
                        requestModelBuild()
                    }
                    .addTo(this)
                GoodsEditUseFrequencyEpoxyHolder_()
                    .id("GoodsEditUseFrequencyEpoxyHolder_")
                    .timesCiValue(timesCiValue)
                    .timesDateValue(timesDateValue)
                    .timesDateUnit(timesDateUnit)
                    .timesDateUnitListener { _, s ->
                        timesDateUnit = s
                        requestModelBuild()
                    }
                    .timesCiListener { _, times ->
                        timesCiValue = times
                        requestModelBuild()
                    }
                    .timesDateListener { _, times ->
                        timesDateValue = times
                        requestModelBuild()
                    }
                    .addTo(this)
                // The third amount row, with the same dose normalization as the oral branch.
                GoodsEditUseAmount3EpoxyHolder_()
                    .id("GoodsEditUseAmount3EpoxyHolder_")
                    .doseUnit(doseUnit)
                    .doseValue(doseValue)
                    .doseUnitListener { _, doseUnit ->
                        this.doseUnit = doseUnit
                        requestModelBuild()
                    }
                    .doseValueEditListener {
                        if (it == "0" || it == "0." || it == "0.0") {
                            doseValue = "1"
                        } else {
                            if (it.endsWith(".")){
                                doseValue = it.toDouble().toInt().toString()
                            }else{
                                doseValue = it
                            }
                        }
                    }
                    .doseValueListener { _, doseValue ->
                        if (doseValue == "0" || doseValue == "0." || doseValue == "0.0") {
                            this.doseValue = "1"
                        } else {
                            if (doseValue.endsWith(".")){
                                this.doseValue = doseValue.toDouble().toInt().toString()
                            }else{
                                this.doseValue = doseValue
                            }
                        }
                        requestModelBuild()
                    }
                    .addTo(this)
            }

            "外敷" -> {
                // The topical routes show no instructions row. Their amount row receives only
                // doseUnit and has no listener, so it displays the phrase set by init or
                // methodClick and nothing in it is written back here.
                GoodsEditUseFrequencyEpoxyHolder_()
                    .id("GoodsEditUseFrequencyEpoxyHolder_")
                    .timesCiValue(timesCiValue)
                    .timesDateValue(timesDateValue)
                    .timesDateUnit(timesDateUnit)
                    .timesDateUnitListener { _, s ->
                        timesDateUnit = s
                        requestModelBuild()
                    }
                    .timesCiListener { _, times ->
                        timesCiValue = times
                        requestModelBuild()
                    }
                    .timesDateListener { _, times ->
                        timesDateValue = times
                        requestModelBuild()
                    }
                    .addTo(this)
                GoodsEditUseAmount4EpoxyHolder_()
                    .id("GoodsEditUseAmount4EpoxyHolder_")
                    .doseUnit(doseUnit)
                    .addTo(this)
            }

            "外用" -> {
                GoodsEditUseFrequencyEpoxyHolder_()
                    .id("GoodsEditUseFrequencyEpoxyHolder_")
                    .timesCiValue(timesCiValue)
                    .timesDateValue(timesDateValue)
                    .timesDateUnit(timesDateUnit)
                    .timesDateUnitListener { _, s ->
                        timesDateUnit = s
                        requestModelBuild()
                    }
                    .timesCiListener { _, times ->
                        timesCiValue = times
                        requestModelBuild()
                    }
                    .timesDateListener { _, times ->
                        timesDateValue = times
                        requestModelBuild()
                    }
                    .addTo(this)
                GoodsEditUseAmount4EpoxyHolder_()
                    .id("GoodsEditUseAmount4EpoxyHolder_")
                    .doseUnit(doseUnit)
                    .addTo(this)
            }

            "喷雾吸入" -> {
                GoodsEditUseFrequencyEpoxyHolder_()
                    .id("GoodsEditUseFrequencyEpoxyHolder_")
                    .timesCiValue(timesCiValue)
                    .timesDateValue(timesDateValue)
                    .timesDateUnit(timesDateUnit)
                    .timesDateUnitListener { _, s ->
                        timesDateUnit = s
                        requestModelBuild()
                    }
                    .timesCiListener { _, times ->
                        timesCiValue = times
                        requestModelBuild()
                    }
                    .timesDateListener { _, times ->
                        timesDateValue = times
                        requestModelBuild()
                    }
                    .addTo(this)
                GoodsEditUseAmount4EpoxyHolder_()
                    .id("GoodsEditUseAmount4EpoxyHolder_")
                    .doseUnit(doseUnit)
                    .addTo(this)
            }

            "涂抹患处" -> {
                GoodsEditUseFrequencyEpoxyHolder_()
                    .id("GoodsEditUseFrequencyEpoxyHolder_")
                    .timesCiValue(timesCiValue)
                    .timesDateValue(timesDateValue)
                    .timesDateUnit(timesDateUnit)
                    .timesDateUnitListener { _, s ->
                        timesDateUnit = s
                        requestModelBuild()
                    }
                    .timesCiListener { _, times ->
                        timesCiValue = times
                        requestModelBuild()
                    }
                    .timesDateListener { _, times ->
                        timesDateValue = times
                        requestModelBuild()
                    }
                    .addTo(this)
                GoodsEditUseAmount4EpoxyHolder_()
                    .id("GoodsEditUseAmount4EpoxyHolder_")
                    .doseUnit(doseUnit)
                    .addTo(this)
            }

            "洗浴/浸泡" -> {
                GoodsEditUseFrequencyEpoxyHolder_()
                    .id("GoodsEditUseFrequencyEpoxyHolder_")
                    .timesCiValue(timesCiValue)
                    .timesDateValue(timesDateValue)
                    .timesDateUnit(timesDateUnit)
                    .timesDateUnitListener { _, s ->
                        timesDateUnit = s
                        requestModelBuild()
                    }
                    .timesCiListener { _, times ->
                        timesCiValue = times
                        requestModelBuild()
                    }
                    .timesDateListener { _, times ->
                        timesDateValue = times
                        requestModelBuild()
                    }
                    .addTo(this)
                GoodsEditUseAmount4EpoxyHolder_()
                    .id("GoodsEditUseAmount4EpoxyHolder_")
                    .doseUnit(doseUnit)
                    .addTo(this)
            }

            "清洗消毒患处" -> {
                GoodsEditUseFrequencyEpoxyHolder_()
                    .id("GoodsEditUseFrequencyEpoxyHolder_")
                    .timesCiValue(timesCiValue)
                    .timesDateValue(timesDateValue)
                    .timesDateUnit(timesDateUnit)
                    .timesDateUnitListener { _, s ->
                        timesDateUnit = s
                        requestModelBuild()
                    }
                    .timesCiListener { _, times ->
                        timesCiValue = times
                        requestModelBuild()
                    }
                    .timesDateListener { _, times ->
                        timesDateValue = times
                        requestModelBuild()
                    }
                    .addTo(this)
                GoodsEditUseAmount4EpoxyHolder_()
                    .id("GoodsEditUseAmount4EpoxyHolder_")
                    .doseUnit(doseUnit)
                    .addTo(this)
            }

            "其它" -> {
                // Only displays otherRemark. A tap posts a fresh Any() through mEditRemarkLD for
                // an observer to handle; postValue delivers it on the main thread.
                GoodsEditUseAmount5EpoxyHolder_()
                    .id("GoodsEditUseAmount5EpoxyHolder_")
                    .otherRemark(otherRemark)
                    .listener {
                        mViewModel.mEditRemarkLD.postValue(Any())
                    }
                    .addTo(this)
            }

            "按说明书" -> {
                // A null mPropertyValue skips this row, and the property list below is still
                // rendered.
                mPropertyValue?.let {
                    GoodsInfoPropertyEpoxyHolder_()
                        .id("GoodsInfoPropertyEpoxyHolder_")
                        .property(it)
                        .addTo(this)
                }
                // The list index serves as the id, so an element's id is tied to its position
                // rather than to its content.
                mGoodsInfoBeans?.forEachIndexed { index, property ->
                    GoodsInfoEpoxyHolder_()
                        .id(index)
                        .position(index)
                        .property(property)
                        .addTo(this)
                }
            }
        }
        // Built for every route. Its listener stores the text without rebuilding, so the list is
        // not rebuilt for each edit.
        GoodsEditUseAmount6EpoxyHolder_()
            .id("GoodsEditUseAmount6EpoxyHolder_")
            .otherRemark(medicationRemark)
            .listener { _, remarkS ->
                medicationRemark = remarkS
            }
            .addTo(this)
    }


    /**
     * Resets form fields to fixed defaults for the chosen route and is called only from the route
     * picker's listener. "其它", "按说明书" and any other string match no branch, so every field keeps
     * its current value.
     */
    private fun methodClick(method: String) {
        when (method) {
            "口服" -> {
                remark = "饭前"
                timesCiValue = 3
                timesDateValue = 1
                timesDateUnit = "日"
                doseValue = "1"
                doseUnit = "粒"
            }

            "塞入" -> {
                // Same numbers as the oral defaults; only the remark differs.
                remark = "口腔"
                timesCiValue = 3
                timesDateValue = 1
                timesDateUnit = "日"
                doseValue = "1"
                doseUnit = "粒"
            }

            "滴入" -> {
                // Same numbers again, with a unit of "滴" instead of "粒".
                remark = "眼睛"
                timesCiValue = 3
                timesDateValue = 1
                timesDateUnit = "日"
                doseValue = "1"
                doseUnit = "滴"
            }

            "外敷" -> {
                // Only the unit and "发作时" are set here, so timesCiValue and timesDateValue keep
                // whatever the previous route left.
                doseUnit = "按说明书使用"
                timesDateUnit = "发作时"
            }

            "外用" -> {
                // This branch and the ones below put a fixed phrase into doseUnit, which the
                // fourth amount row only displays, and reset the frequency to 3 per 1 "日".
                doseUnit = "按说明书使用"
                timesCiValue = 3
                timesDateValue = 1
                timesDateUnit = "日"
            }

            "喷雾吸入" -> {
                doseUnit = "按说明书调配使用"
                timesCiValue = 3
                timesDateValue = 1
                timesDateUnit = "日"
            }

            "涂抹患处" -> {
                doseUnit = "适量涂抹"
                timesCiValue = 3
                timesDateValue = 1
                timesDateUnit = "日"
            }

            "洗浴/浸泡" -> {
                doseUnit = "按说明书调配使用"
                timesCiValue = 3
                timesDateValue = 1
                timesDateUnit = "日"
            }

            "清洗消毒患处" -> {
                doseUnit = "按说明书调配使用"
                timesCiValue = 3
                timesDateValue = 1
                timesDateUnit = "日"
            }
        }
    }
}
