package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/** A business card; the real-name check's answers (realPeopleAuth) come in it too, with their certifyId. */
public class CardInfoBean extends BaseDataBean {
    private String certifyId = "";

    public String getCertifyId() { return certifyId; }
    public void setCertifyId(String certifyId) { this.certifyId = certifyId; }
}
