package hzy.app.networklibrary.basbean;

/** Posted when a payment is done. */
public class PaySuccessEvent {
}
