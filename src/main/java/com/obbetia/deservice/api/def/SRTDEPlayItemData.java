/*
 * Accepts either an old-format or a new-format play item through separate constructors, and
 * neither constructor stores its argument.
 */
package com.obbetia.deservice.api.def;

import com.obbetia.deservice.newdata.SRTDENewPlayItem;
import com.obbetia.deservice.olddata.SRTDEOldPlayItem;

public class SRTDEPlayItemData {
    public SRTDEPlayItemData(SRTDEOldPlayItem itemdata) {
    }

    public SRTDEPlayItemData(SRTDENewPlayItem itemdata) {
    }
}
