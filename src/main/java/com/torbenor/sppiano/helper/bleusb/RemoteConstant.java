/*
 * A public class with no fields or methods.
 */
package com.torbenor.sppiano.helper.bleusb;

public class RemoteConstant {

}
