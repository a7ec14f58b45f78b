/*
 * Mutable holder for one app's update record: title, version code and name, update notes, app id,
 * icon, package name, two sizes, an SDK number, an MD5 string and a file link. Each getter returns
 * exactly what its setter last stored. Nothing is validated, and unset fields keep the Java
 * defaults: null for strings and 0 for numbers.
 */
package com.norvinor.appdirectload.Entity;

public class UpdateInfoEntity {

    private String Title;
    /**
     * This is an int, while NormalUtil.getApkVersionCode returns a long, so comparing the two
     * widens this value and needs no cast.
     */
    private int VersionCode;
    private String VersionName;
    private String UpdateInfo;
    private long AppId;
    private String Icon;
    private String PackageName;
    private long UnzipSize;
    private long FileSize;
    private int SdkVersion;
    private String MD5;
    private String FileLink;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(int versionCode) {
        VersionCode = versionCode;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    public String getUpdateInfo() {
        return UpdateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        UpdateInfo = updateInfo;
    }

    public long getAppId() {
        return AppId;
    }

    public void setAppId(long appId) {
        AppId = appId;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public long getUnzipSize() {
        return UnzipSize;
    }

    public void setUnzipSize(long unzipSize) {
        UnzipSize = unzipSize;
    }

    public long getFileSize() {
        return FileSize;
    }

    public void setFileSize(long fileSize) {
        FileSize = fileSize;
    }

    public int getSdkVersion() {
        return SdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        SdkVersion = sdkVersion;
    }

    public String getMD5() {
        return MD5;
    }

    /**
     * The parameter has the same name as the field, so this. is required; without it the
     * assignment would only set the parameter to itself.
     */
    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public String getFileLink() {
        return FileLink;
    }

    public void setFileLink(String fileLink) {
        FileLink = fileLink;
    }
}
