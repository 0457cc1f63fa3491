/*
 * Turns an Rx stream of BaseResponse values into two callbacks: next for status 200, and
 * error(message, response) for everything else, including null responses and thrown exceptions.
 * When the check is on and a token is stored, a 401 first calls tokenInvalid on the owning
 * BaseActivity. The two-argument error falls through to the one-argument one, so a subclass that
 * overrides only error(String) still sees every failure.
 */
package hzy.app.networklibrary.base;

import java.io.IOException;

import hzy.app.networklibrary.R;
import hzy.app.networklibrary.util.SpExtraUtilKt;
import rx.Subscriber;

/**
 * 请求结果观察者：status 200 交给 next，其他交给 error；已登录时 401（登录失效）先交给页面的 tokenInvalid
 * <p>
 * 父类用原始类型 Subscriber，BaseRequestUtil 才能把 HttpObserver&lt;out T&gt; 订阅到 Observable&lt;out BaseResponse&lt;out T&gt;&gt; 上
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class HttpObserver<T> extends Subscriber {

    // Used when the response is null, when a failed response has an empty msg, or when the thrown
    // error is not an IOException.
    static final String UNKNOWN_ERROR = "服务器未知异常";

    private final BaseActivity mContext;
    /** 401 时让页面退出登录 */
    private final boolean isCheckTokenInvalid;

    public HttpObserver(BaseActivity mContext) {
        this(mContext, true);
    }

    public HttpObserver(BaseActivity mContext, boolean isCheckTokenInvalid) {
        this.mContext = mContext;
        this.isCheckTokenInvalid = isCheckTokenInvalid;
    }

    public BaseActivity getMContext() {
        return mContext;
    }

    /**
     * 请求成功（status 200）
     */
    public void next(BaseResponse<T> t) {
    }

    /**
     * 请求失败
     */
    public void error(String errorInfo) {
    }

    /**
     * 请求失败
     *
     * @param t 服务端的返回，网络异常时为 null
     */
    public void error(String errorInfo, BaseResponse<T> t) {
        error(errorInfo);
    }

    @Override
    public void onNext(Object t) {
        // An unchecked cast from the raw Subscriber callback into the typed overload below.
        onNext((BaseResponse<T>) t);
    }

    // Example: status 401 with an empty msg and a stored token sends the string resource text to
    // both tokenInvalid and error. With no stored token, error gets UNKNOWN_ERROR instead.
    public void onNext(BaseResponse<T> t) {
        if (t == null) {
            error(UNKNOWN_ERROR, null);
            return;
        }
        if (t.getStatus() == 200) {
            next(t);
            return;
        }
        String msg = t.getMsg();
        // 游客没有 token，401 只是该接口需要登录，不必退出登录
        if (t.getStatus() == 401 && isCheckTokenInvalid && !SpExtraUtilKt.getTokenOf(mContext).isEmpty()) {
            // A blank msg is replaced only on the token-invalid path, so error then receives this
            // resource text rather than UNKNOWN_ERROR.
            if (msg == null || msg.isEmpty()) {
                msg = mContext.getString(R.string.token_invalid_text);
            }
            mContext.tokenInvalid(msg);
        }
        error(msg == null || msg.isEmpty() ? UNKNOWN_ERROR : msg, t);
    }

    @Override
    public void onError(Throwable e) {
        // 连不上、超时等网络异常；其他（如返回内容无法解析）算服务器异常
        error(e instanceof IOException ? mContext.getString(R.string.wangluo_buhao_text) : UNKNOWN_ERROR, null);
    }

    @Override
    public void onCompleted() {
    }
}
