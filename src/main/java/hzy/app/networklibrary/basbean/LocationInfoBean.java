package hzy.app.networklibrary.basbean;

/** The stored location. */
public class LocationInfoBean extends BaseDataBean {
}
