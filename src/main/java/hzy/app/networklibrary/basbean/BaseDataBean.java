package hzy.app.networklibrary.basbean;

/** The base of the library's beans; the request helpers and dialogs take any of them. */
public class BaseDataBean {
}
