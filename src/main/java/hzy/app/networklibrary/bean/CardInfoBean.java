package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/** A business card. */
public class CardInfoBean extends BaseDataBean {
}
