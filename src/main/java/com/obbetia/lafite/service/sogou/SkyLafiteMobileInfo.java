package com.obbetia.lafite.service.sogou;

/**
 * One message to the TV, sent as JSON {"content":...,"type":...} in lafite_params. type is a
 * PhoneDataType name; content is a SkyLafiteInfo, an int, a String or unset.
 */
public class SkyLafiteMobileInfo {
    private String type;
    private Object content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
