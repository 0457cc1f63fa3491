package hzy.app.networklibrary.basbean;

/** Asks the lists to reload. */
public class RefreshListEvent {
}
