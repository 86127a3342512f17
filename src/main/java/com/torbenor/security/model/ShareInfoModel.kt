/*
 * Groups one record's fields as strings plus an integer id; info, purpose, place and manner each
 * have an EN twin, while name, company, website and link do not.
 */
package com.torbenor.security.model

data class ShareInfoModel(
    var id: Int,
    var name: String,
    var info: String,
    var infoEN: String,
    var purpose: String,
    var purposeEN: String,
    var place: String,
    var placeEN: String,
    var company: String,
    var manner: String,
    var mannerEN: String,
    var website: String,
    var link: String,
)
