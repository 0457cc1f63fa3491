/*
 * Carries one push broadcast, set only in the constructor. The push receiver posts it to EventBus,
 * and subscribers read it through the two getters.
 */
package hzy.app.jpushlibrary.jpush;

import hzy.app.networklibrary.basbean.JPushBean;

/**
 * 极光推送到达事件：type 为推送广播的 action，jPushBean 为推送附加字段解析出的内容
 */
public class PushEvent {

    private String type;
    private JPushBean jPushBean;

    public PushEvent(String type, JPushBean jPushBean) {
        this.type = type;
        this.jPushBean = jPushBean;
    }

    public String getType() {
        return type;
    }

    public JPushBean getjPushBean() {
        return jPushBean;
    }
}
