/*
 * A plain data holder for a short-video account. The id starts at 0 and both string fields start
 * as "", so any field that is never set reads as empty rather than null.
 */
package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/** A short-video platform account. */
public class VideoAccountJson extends BaseDataBean {
    private int id;
    private String platformName = "";
    private String account = "";

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getPlatformName() { return platformName; }
    public void setPlatformName(String platformName) { this.platformName = platformName; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
}
