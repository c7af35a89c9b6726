package com.selnovio.doctor.beans

/**
 * Every field is nullable with no default, so each must be passed explicitly, even as null.
 */
data class Property(
    var id: String?,
    var goodPropertyNameId: String?,
    var goodPropertyName: String?,
    var goodPropertyValueId: String?,
    var goodPropertyValue: String?,
    var goodListId: String?,
    var propertyNameDisplayOrder: Int?,
    var propertyValueDisplayOrder: Int?,
    var propertyCategory: Int?,
    var displayModel: Int?,
    var sysSign: String?
)
