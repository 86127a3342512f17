/*
 * Holds an integer image id, title and description as mutable data-class properties.
 */
package com.torbenor.security.model

data class LogoffAccountModel(
    var imageId: Int,
    var title: String,
    var desc: String,
)
