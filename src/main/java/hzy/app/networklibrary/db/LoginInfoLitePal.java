/*
 * A LitePal row for a logged-in account. AppUtil.saveLoginedAccount fills userId (the numeric id
 * as text) and phone, then calls saveOrUpdate on a background executor. That save leaves nickname
 * and headIcon at their starting value of "".
 */
package hzy.app.networklibrary.db;

import org.litepal.crud.LitePalSupport;

/** The logged-in account, kept in the local database. */
public class LoginInfoLitePal extends LitePalSupport {
    private String userId = "";
    private String phone = "";
    private String nickname = "";
    private String headIcon = "";

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getHeadIcon() { return headIcon; }
    public void setHeadIcon(String headIcon) { this.headIcon = headIcon; }
}
