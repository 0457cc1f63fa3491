package hzy.app.networklibrary.basbean;

/** A protocol text. */
public class XieyiBean extends BaseDataBean {
}
