package com.torbenor.sppiano.helper.grant;

/**
 * Possible permission results; NOT_FOUND is a separate state from DENIED.
 */
enum Permissions {
  GRANTED,
  DENIED,
  NOT_FOUND
}
