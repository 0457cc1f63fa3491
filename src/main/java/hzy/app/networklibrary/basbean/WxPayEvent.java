package hzy.app.networklibrary.basbean;

/** The result of a WeChat payment: errCode 0 paid, -2 cancelled; extData names who paid. */
public class WxPayEvent {
    private int errCode;
    private String extData = "";
    private int type;

    public int getErrCode() { return errCode; }
    public void setErrCode(int errCode) { this.errCode = errCode; }
    public String getExtData() { return extData; }
    public void setExtData(String extData) { this.extData = extData; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
