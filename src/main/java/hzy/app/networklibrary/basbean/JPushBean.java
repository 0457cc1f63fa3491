/*
 * Carries one pushed message as plain fields: a numeric type, the id of the object it concerns, a
 * user id and a title. The title starts as an empty string rather than null, and the ints start at
 * 0.
 */
package hzy.app.networklibrary.basbean;

/** A push or WebSocket message: what changed (type) and on which object. */
public class JPushBean extends BaseDataBean {
    private int type;
    private int objectId;
    private int userId;
    private String title = "";

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getObjectId() { return objectId; }
    public void setObjectId(int objectId) { this.objectId = objectId; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
