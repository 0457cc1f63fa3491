// Stand-in for Aliyun face verification's com.aliyun.aliyunface.api.ZIMResponse (see ZIMFacade).
package com.aliyun.aliyunface.api;

public class ZIMResponse {
    public int code;
    public String reason;
}
