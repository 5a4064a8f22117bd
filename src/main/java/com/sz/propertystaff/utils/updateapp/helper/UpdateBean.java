/*
 * Plain holder for a new release's download URL, display version and version code; AppUpdateHelper
 * reads the URL to download and the version for the dialog title and the file name.
 */
package com.sz.propertystaff.utils.updateapp.helper;

/*
* 新版本信息
* */
public class UpdateBean {
    private String downLoadUrl;
    private String version;
    private int versionCode;

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
