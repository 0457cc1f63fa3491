/*
 * A LitePal row holding a user's userId, nickname, headIcon and vipStatus. The strings start as ""
 * and vipStatus starts at 0. Like LoginInfoLitePal, it keeps userId as text.
 */
package hzy.app.networklibrary.db;

import org.litepal.crud.LitePalSupport;

/** The user's profile summary, kept in the local database. */
public class PersonInfoLitePal extends LitePalSupport {
    private String userId = "";
    private String nickname = "";
    private String headIcon = "";
    private int vipStatus;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getHeadIcon() { return headIcon; }
    public void setHeadIcon(String headIcon) { this.headIcon = headIcon; }
    public int getVipStatus() { return vipStatus; }
    public void setVipStatus(int vipStatus) { this.vipStatus = vipStatus; }
}
