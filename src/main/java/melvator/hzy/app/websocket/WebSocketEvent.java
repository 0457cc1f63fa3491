/*
 * Carries one raw text frame from the socket to EventBus subscribers; WebSocketService and
 * WebSocketUtil post a new instance from each onMessage. The int constants are type codes 0 to 13,
 * each documented with its meaning, while the event itself holds only the unparsed string.
 */
package melvator.hzy.app.websocket;

public class WebSocketEvent {

    /**
     * 要约
     */
    public static final int WEB_SOCKET_TYPE_YAOYUE = 0;

    /**
     * 征稿
     */
    public static final int WEB_SOCKET_TYPE_ZHENGGAO = 1;

    /**
     * 意约-邀请参与
     */
    public static final int WEB_SOCKET_TYPE_YAOYUE_TIGAO_CYJ = 2;

    /**
     * 参与约稿
     */
    public static final int WEB_SOCKET_TYPE_CANYUYAOYUE = 3;

    /**
     * 送礼物推送
     */
    public static final int WEB_SOCKET_TYPE_SONGLIWU = 4;

    /**
     * 约约 指定接受者回复拒绝
     */
    public static final int WEB_SOCKET_TYPE_YAOYUEJUJUE_FABUREN = 5;

    /**
     * 约约 参与者回复拒绝
     */
    public static final int WEB_SOCKET_TYPE_YAOYUEJUJUE_CANYUREN = 6;

    /**
     * 送礼物 接收人回复拒绝
     */
    public static final int WEB_SOCKET_TYPE_LIWUJUJUE_JIESHOUREN = 7;

    /**
     * 送礼物 发起人回复拒绝
     */
    public static final int WEB_SOCKET_TYPE_LIWUJUJUE_FAQIREN = 8;

    /**
     * 礼物 接收人回复同意
     */
    public static final int WEB_SOCKET_TYPE_LIWUTONGYI_JIESHOUREN = 9;

    /**
     * 礼物 发起人回复同意
     */
    public static final int WEB_SOCKET_TYPE_LIWUTNOGYI_FAQIREN = 10;

    /**
     * 参与要约或约稿 投稿
     */
    public static final int WEB_SOCKET_TYPE_CANYUTOUGAO = 11;

    /**
     * 投稿拒绝 发布人
     */
    public static final int WEB_SOCKET_TYPE_TOUGAOJUJUE_FABUREN = 12;

    /**
     * 投稿拒绝 参与人
     */
    public static final int WEB_SOCKET_TYPE_TOUGAOJUJUE_CANYUREN = 13;

    /**
     * Text exactly as onMessage received it; no parsing is done and no type code is attached here.
     */
    private String message;

    public WebSocketEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Mutable, so a subscriber can replace the text on the instance it was handed.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
