/*
 * Holds an Alipay result map and two ints fixed at construction. All three fields are final and
 * reached only through getters.
 */
package hzy.app.networklibrary.basbean;

import java.util.Map;

/** The result of an Alipay payment; extData names who paid. */
public class AliPayEvent {
    /**
     * Stored as given, so the caller's map is shared with this event.
     */
    private final Map<String, String> result;
    private final int extData;
    private final int type;

    public AliPayEvent(Map<String, String> result, int extData, int type) {
        this.result = result;
        this.extData = extData;
        this.type = type;
    }

    public Map<String, String> getResult() {
        return result;
    }

    public int getExtData() {
        return extData;
    }

    public int getType() {
        return type;
    }
}
