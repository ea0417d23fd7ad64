/*
 * Declares a public class with no fields or methods, so its instances carry no state.
 */
package com.obbetia.deservice.olddata;

public class SRTDEOldPlayItem {
}
