package hzy.app.networklibrary.basbean;

/** Photos are ready (uploaded) for the page named by eventType and its requestCode. */
public class PhotoSelectEvent {
    private String eventType = "";
    private int requestCode;

    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public int getRequestCode() { return requestCode; }
    public void setRequestCode(int requestCode) { this.requestCode = requestCode; }
}
