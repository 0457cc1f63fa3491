/*
 * A page wrapper whose list is created empty on first read, so a page that arrived without a list
 * can still be iterated.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;
import java.util.List;

/** One page of a list as the server sends it. */
public class BasePageInfoBean<T extends BaseDataBean> extends BaseDataBean {
    private List<T> list;
    private int pageNum;
    /**
     * pageNum and total read 0 when the server omits them.
     */
    private int total;
    private boolean isLastPage;

    public List<T> getList() { return list == null ? list = new ArrayList<>() : list; }
    public void setList(List<T> list) { this.list = list; }
    public int getPageNum() { return pageNum; }
    public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    /**
     * The getter is named isIsLastPage, not isLastPage, and it is false when absent.
     */
    public boolean isIsLastPage() { return isLastPage; }
    public void setIsLastPage(boolean isLastPage) { this.isLastPage = isLastPage; }
}
