package com.obbetia.srtnj.update.data;

/**
 * The update server's answer to the version check. md5 is the APK's lower-case hex MD5 and also
 * names the downloaded file.
 */
public class SkyVersionInfo {
    private String appKey;
    private String appChannel;
    private int verCode;
    private String verName;
    private String description;
    private String md5;
    private String apkUrl;

    public SkyVersionInfo() {
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    @Override
    public String toString() {
        return "appKey: " + appKey
                + "\nappChannel: " + appChannel
                + "\nverCode: " + verCode
                + "\nverName: " + verName
                + "\ndescription: " + description
                + "\nmd5: " + md5
                + "\napkUrl: " + apkUrl;
    }
}
