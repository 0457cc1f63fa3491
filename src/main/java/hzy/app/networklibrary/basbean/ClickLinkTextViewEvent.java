package hzy.app.networklibrary.basbean;

/** A tap on a link in a text, for the page named by eventType. */
public class ClickLinkTextViewEvent {
    private String eventType = "";
    private int objectId;

    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public int getObjectId() { return objectId; }
    public void setObjectId(int objectId) { this.objectId = objectId; }
}
