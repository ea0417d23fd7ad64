package com.obbetia.deservice.olddata;

/**
 * Media kinds; the names go on the wire.
 */
public enum SkyMediaType {
    MEDIA_LIVE,
    MEDIA_VIDEO,
    MEDIA_AUDIO,
    MEDIA_PICTURE,
    MEDIA_PHONE_RENDER_VIDEO,
    MEDIA_PHONE_RENDER_AUDIO,
    MEDIA_DLNA_RENDER_PICTURE
}
