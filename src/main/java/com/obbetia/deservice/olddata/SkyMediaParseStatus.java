package com.obbetia.deservice.olddata;

/**
 * Whether the url can be played as it is. The ordinal is sent as "parseStatus", so the order is
 * fixed.
 */
public enum SkyMediaParseStatus {
    MEDIA_URL_PARSED,
    MEDIA_URL_UNPARSE
}
