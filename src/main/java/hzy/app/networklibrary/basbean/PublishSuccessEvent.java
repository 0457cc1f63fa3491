package hzy.app.networklibrary.basbean;

/** Posted when something was published or changed; entryType tells what. */
public class PublishSuccessEvent {
    private int entryType;

    public int getEntryType() { return entryType; }
    public void setEntryType(int entryType) { this.entryType = entryType; }
}
