package com.obbetia.deservice.olddata;

/**
 * A media push to an old DE. toString is the payload of SKY_COMMAND_CALL_PLAYER.
 */
public class SkyMediaItem {
    public String name;
    public String extra;
    public String preUrl;
    public String url;
    public String subType;
    public SkyMediaType type;
    public SkyMediaParseStatus parseStatus;

    /**
     * The fields as a SkyData JSON object: type by name, parseStatus by ordinal; a null subType is
     * left out.
     */
    @Override
    public String toString() {
        SkyData data = new SkyData();
        data.add("name", name);
        data.add("extra", extra);
        data.add("preUrl", preUrl);
        data.add("url", url);
        data.add("subType", subType);
        data.add("type", type.toString());
        data.add("parseStatus", parseStatus.ordinal());
        return data.toString();
    }
}
