// Stand-in for Aliyun face verification's com.aliyun.aliyunface.api.ZIMFacadeBuilder (see ZIMFacade).
package com.aliyun.aliyunface.api;

import android.content.Context;

public class ZIMFacadeBuilder {

    private ZIMFacadeBuilder() {
    }

    public static ZIMFacade create(Context context) {
        return new ZIMFacade(context);
    }
}
