package hzy.app.networklibrary.basbean;

/** Asks the screens to reload the user; eventType names who asked. */
public class UpdateUserInfoEvent {
    private String eventType = "";

    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }

    public UpdateUserInfoEvent() {
    }

    public UpdateUserInfoEvent(String eventType) {
        this.eventType = eventType;
    }
}
