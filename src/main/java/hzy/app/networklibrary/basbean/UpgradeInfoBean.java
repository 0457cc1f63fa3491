package hzy.app.networklibrary.basbean;

/** A newer version of the app, when the server offers one. */
public class UpgradeInfoBean extends BaseDataBean {
}
