// Stand-in for Aliyun face verification's com.aliyun.aliyunface.api.ZIMCallback (see ZIMFacade).
package com.aliyun.aliyunface.api;

public interface ZIMCallback {
    /** @return true when the SDK may close its own page */
    boolean response(ZIMResponse response);
}
