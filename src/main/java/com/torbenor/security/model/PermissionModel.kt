/*
 * Holds an integer image id, a name and a description, all reassignable after construction.
 */
package com.torbenor.security.model

data class PermissionModel(
    var imageId: Int,
    var name: String,
    var desc: String,
)
