/*
 * Holds the values returned on login: a session token, a user id, a phone number and the int flag
 * isHasBaseInfo. Strings start empty and ints at zero until they are set.
 */
package hzy.app.networklibrary.basbean;

/** The login answer. */
public class LoginInfoBean extends BaseDataBean {
    private String token = "";
    private int userId;
    private String phone = "";
    private int isHasBaseInfo;

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public int getIsHasBaseInfo() { return isHasBaseInfo; }
    public void setIsHasBaseInfo(int isHasBaseInfo) { this.isHasBaseInfo = isHasBaseInfo; }
}
