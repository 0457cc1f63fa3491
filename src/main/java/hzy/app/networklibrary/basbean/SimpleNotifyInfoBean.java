/*
 * Holds one server notice summary: the kind number, title, content, creation time and unread
 * count. The same class nests as entries of its own list, so one response object can carry a
 * summary per kind, with the text fields starting empty rather than null.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;
import java.util.List;

/** The latest system notice of one kind (entityType), or the unread count of one kind in list. */
public class SimpleNotifyInfoBean extends BaseDataBean {
    private int entityType;
    private String title = "";
    private String content = "";
    private long createTime;
    private int notReadNum;
    private List<SimpleNotifyInfoBean> list;

    public int getEntityType() { return entityType; }
    public void setEntityType(int entityType) { this.entityType = entityType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public int getNotReadNum() { return notReadNum; }
    public void setNotReadNum(int notReadNum) { this.notReadNum = notReadNum; }
    /**
     * Never returns null. A missing list is replaced by a new ArrayList that is stored in the
     * field, so items added to the returned list stay in this bean.
     */
    public List<SimpleNotifyInfoBean> getList() { return list == null ? list = new ArrayList<>() : list; }
    public void setList(List<SimpleNotifyInfoBean> list) { this.list = list; }
}
