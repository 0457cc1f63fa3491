/*
 * Mutable event data holding a coordinate pair and a flag; forceRequest also has bean-style
 * accessors, while the coordinates are public fields.
 */
package hzy.app.networklibrary.util;

/**
 * 定位刷新事件：纬度为 0 表示定位失败，需要重新定位；forceRequest 为主动要求的定位
 */
public class RefreshLocation {

    public double latitude;
    public double longitude;
    public boolean forceRequest;

    public boolean isForceRequest() {
        return forceRequest;
    }

    public void setForceRequest(boolean forceRequest) {
        this.forceRequest = forceRequest;
    }
}
