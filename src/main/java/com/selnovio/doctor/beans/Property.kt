package com.selnovio.doctor.beans

/**
 * Every field is nullable and defaults to null, so callers name only the fields they have.
 * goodPropertyValue is read-only so that callers can smart-cast it after a null check.
 */
data class Property(
    var id: String? = null,
    var goodPropertyNameId: String? = null,
    var goodPropertyName: String? = null,
    var goodPropertyValueId: String? = null,
    val goodPropertyValue: String? = null,
    var goodListId: String? = null,
    var propertyNameDisplayOrder: Int? = null,
    var propertyValueDisplayOrder: Int? = null,
    var propertyCategory: Int? = null,
    var displayModel: Int? = null,
    var sysSign: String? = null
)
