/*
 * Wraps one reassignable item name; as a data class, equality compares that string.
 */
package com.torbenor.security.model

data class SecurityModel(var itemName: String)
