package hzy.app.networklibrary.basbean;

/** The new state of a toggle (like, collect, follow, shield). */
public class ResultBean extends BaseDataBean {
    private int isCollect;
    private int collectNum;

    public int getIsCollect() { return isCollect; }
    public void setIsCollect(int isCollect) { this.isCollect = isCollect; }
    public int getCollectNum() { return collectNum; }
    public void setCollectNum(int collectNum) { this.collectNum = collectNum; }
}
