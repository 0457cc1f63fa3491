/*
 * Holds the server's description of an available app update: version code and name, release notes,
 * download address and a force flag. It has only getters and setters, and its string fields start
 * empty rather than null.
 */
package hzy.app.networklibrary.basbean;

/** A newer version of the app, when the server offers one. */
public class UpgradeInfoBean extends BaseDataBean {
    private int versionCode;
    private String versionName = "";
    private String content = "";
    private String url = "";
    /** 1: the update can't be put off */
    private int isForce;

    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    /**
     * Callers compare this int themselves; no other value is interpreted here.
     */
    public int getIsForce() { return isForce; }
    public void setIsForce(int isForce) { this.isForce = isForce; }
}
