/*
 * Built through setters. eventType starts as an empty string, and resultBean is created empty on
 * first read, so getResultBean never returns null.
 */
package hzy.app.networklibrary.basbean;

/** Tells the lists that an item (operateId) changed by an operation (operateType). */
public class AdapterRefreshEvent {
    private String eventType = "";
    private int operateId;
    private int operateType;
    private ResultBean resultBean;

    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public int getOperateId() { return operateId; }
    public void setOperateId(int operateId) { this.operateId = operateId; }
    public int getOperateType() { return operateType; }
    public void setOperateType(int operateType) { this.operateType = operateType; }
    /**
     * Stores the new ResultBean in the field, so later reads and changes act on the same instance.
     */
    public ResultBean getResultBean() { return resultBean == null ? resultBean = new ResultBean() : resultBean; }
    public void setResultBean(ResultBean resultBean) { this.resultBean = resultBean; }
}
