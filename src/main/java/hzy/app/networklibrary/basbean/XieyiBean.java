/*
 * Plain data bean for one agreement text: an id, a type number, a title and a content body. Its
 * text fields start empty, so unset text reads as empty rather than null.
 */
package hzy.app.networklibrary.basbean;

/** A protocol text. */
public class XieyiBean extends BaseDataBean {
    private int id;
    private int type;
    private String title = "";
    private String content = "";

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
