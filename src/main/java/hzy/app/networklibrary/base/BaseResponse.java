/*
 * Generic holder for an API response envelope: a status code, two message strings that default to
 * empty, the typed data payload, and a duration that stays null when the field is absent.
 */
package hzy.app.networklibrary.base;

/**
 * 接口返回的统一结构：{"status":200,"msg":"...","message":"...","data":...,"timeDuration":...}
 */
public class BaseResponse<T> {

    /** 200 成功，401 登录失效，其他为失败 */
    private int status;
    private String msg = "";
    private String message = "";
    private T data;
    /** 时长（秒），部分接口返回 */
    private Long timeDuration;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public Long getTimeDuration() {
        return timeDuration;
    }
}
