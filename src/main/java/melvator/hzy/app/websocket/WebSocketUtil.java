/*
 * Process-wide singleton that keeps one WebSocket to HttpClient's URL alive without a Service,
 * using the same heartbeat and reconnect loop as WebSocketService. startWebSocket builds a client
 * only when getCloseWebSocketFromMainAct is false and there is a logged-in user with a non-zero
 * id. connect opens the client on an executor thread, and each text frame is posted as a
 * WebSocketEvent. A main-looper Handler checks the client every 10 s, while close and error
 * callbacks from the current client move that check to 500 ms. closeConnect stops the loop and
 * detaches the client before closing it.
 */
package melvator.hzy.app.websocket;

import android.os.Handler;
import android.os.Looper;

import hzy.app.networklibrary.base.HttpClient;
import hzy.app.networklibrary.util.EventBusUtil;
import hzy.app.networklibrary.util.ExecutorObj;
import hzy.app.networklibrary.util.LogUtil;
import hzy.app.networklibrary.util.StringUtil;

import java.net.URI;

import org.java_websocket.handshake.ServerHandshake;

/**
 * 静态内部类单例：只有在第一次调用getInstance()时才加载WebSocketHolder并初始化instance
 */
public class WebSocketUtil {

    private static final String TAG = WebSocketUtil.class.getSimpleName();

    /**
     * Written on the main thread and by closeConnect; read from executor threads and by the
     * callbacks' identity checks.
     */
    private volatile JWebSocketClient client;

    private WebSocketUtil() {
    }

    public JWebSocketClient getClient() {
        return client;
    }

    public static WebSocketUtil getInstance() {
        return WebSocketHolder.instance;
    }

    private static class WebSocketHolder {
        private static WebSocketUtil instance = new WebSocketUtil();
    }

    public void startWebSocket() {
        initSocketClient();
    }

    private static final int RETRY_NUM = 100;//重连的次数
    /**
     * Written both from the library's callback threads and by the main-thread heartbeat.
     * Reconnects continue while it is at most RETRY_NUM.
     */
    private int retryNum = 0;

    private int lastUserId = 0;

    public int getLastUserId() {
        return lastUserId;
    }

    /**
     * Only heartBeatRunnable is posted here, so removeCallbacksAndMessages(null) drops everything
     * this handler queued and leaves no heartbeat pending.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private static final long HEART_BEAT_RATE = 10 * 1000;//心跳检测间隔 10s
    private static final long CLOSE_RECON_TIME = 500;//发生异常时重新连接的时间

    private Runnable heartBeatRunnable = new Runnable() {

        @Override
        public void run() {
            if (client != null) {
                if (client.isClosed()) {
                    if (retryNum <= RETRY_NUM) {
                        reconnectWs();
                    }
                    LogUtil.INSTANCE.show("心跳包检测WebSocket连接状态：已关闭  " + HttpClient.INSTANCE.getWebSocketUrl(), TAG);
                } else if (client.isOpen()) {
                    retryNum = 0;
                    LogUtil.INSTANCE.show("心跳包检测WebSocket连接状态：已连接  " + HttpClient.INSTANCE.getWebSocketUrl(), TAG);
                } else {
                    LogUtil.INSTANCE.show("心跳包检测WebSocket连接状态：已断开  " + HttpClient.INSTANCE.getWebSocketUrl(), TAG);
                }
                // Clears any pending heartbeat, including a 500 ms one a callback posted
                // meanwhile, so this 10 s check is the only one queued.
                mHandler.removeCallbacks(heartBeatRunnable);
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(this, HEART_BEAT_RATE);
            } else {
                //如果client已为空，重新初始化连接
                initSocketClient();
                LogUtil.INSTANCE.show("心跳包检测WebSocket连接状态：client已为空，重新初始化连接", TAG);
            }
        }
    };

    /**
     * 初始化websocket连接
     */
    private void initSocketClient() {
        // While this flag is true no client is built and no heartbeat is posted, so with a null
        // client the loop stays stopped.
        if (StringUtil.INSTANCE.getCloseWebSocketFromMainAct()) {
            return;
        }

        // Same rebuild rule as WebSocketService: an open or connecting client is kept.
        if ((client == null || client.isClosed() || retryNum >= RETRY_NUM) && StringUtil.INSTANCE.getIsLoginOnly() && StringUtil.INSTANCE.getUserId() != 0) {
            retryNum = 0;
            lastUserId = StringUtil.INSTANCE.getUserId();

            URI uri = URI.create(HttpClient.INSTANCE.getWebSocketUrl());
            client = new JWebSocketClient(uri) {
                @Override
                public void onMessage(String message) {
                    retryNum = 0;
                    LogUtil.INSTANCE.show("WebSocketUtil收到的消息：" + message, TAG);
                    EventBusUtil.INSTANCE.post(new WebSocketEvent(message));
                }

                @Override
                public void onOpen(ServerHandshake handshake) {
                    LogUtil.INSTANCE.show("WebSocket 连接成功", TAG);
                    retryNum = 0;
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    LogUtil.INSTANCE.show("onClose() 连接断开_reason：" + reason, TAG);
                    // closeConnect nulls client before calling close(), so the onClose it causes
                    // returns here without re-arming the heartbeat. Callbacks from a replaced
                    // client are ignored the same way.
                    if (WebSocketUtil.this.client != this) {
                        return;
                    }
                    //断开连接后启动心跳重新连接机制
                    mHandler.removeCallbacks(heartBeatRunnable);
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(heartBeatRunnable, CLOSE_RECON_TIME);
                }

                @Override
                public void onError(Exception ex) {
                    LogUtil.INSTANCE.show("onError() 连接出错：" + ex.getMessage(), TAG);
                    if (WebSocketUtil.this.client != this) {
                        return;
                    }
                    // Only errors count toward RETRY_NUM; a plain close reschedules without
                    // counting.
                    retryNum++;
                    //异常后启动心跳重新连接机制
                    mHandler.removeCallbacks(heartBeatRunnable);
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(heartBeatRunnable, CLOSE_RECON_TIME);
                }
            };

            //异步连接websocket
            connect();
            //开启心跳
            mHandler.removeCallbacks(heartBeatRunnable);
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
        }
    }

    /**
     * 连接websocket
     */
    private void connect() {
        ExecutorObj.INSTANCE.newExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (client != null) {
                        // Runs on a new executor thread and reads client when it starts, so
                        // nothing connects if closeConnect ran first.
                        client.connectBlocking();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送消息
     *
     * @param msg msg
     */
    public void sendMsg(String msg) {
        if (client != null) {
            LogUtil.INSTANCE.show("发送的消息：" + msg, TAG);
            try {
                // Sending when the connection is not open throws; the exception is printed and the
                // message is dropped.
                client.send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭连接
     */
    public void closeConnect() {
        mHandler.removeCallbacks(heartBeatRunnable);
        mHandler.removeCallbacksAndMessages(null);
        // Detaching before close() is what makes the identity checks in onClose and onError skip
        // this client.
        JWebSocketClient closing = client;
        client = null;
        try {
            if (closing != null) {
                closing.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lastUserId = 0;
            client = null;
        }
    }

    /**
     * 开启重连
     */
    private void reconnectWs() {
        mHandler.removeCallbacks(heartBeatRunnable);
        mHandler.removeCallbacksAndMessages(null);
        // The pending heartbeat is dropped before this check. On an early return, only the calling
        // heartbeat's own re-post keeps the loop alive.
        if (StringUtil.INSTANCE.getCloseWebSocketFromMainAct() || !StringUtil.INSTANCE.getIsLoginOnly() || StringUtil.INSTANCE.getUserId() == 0) {
            return;
        }
        //异步重连websocket
        ExecutorObj.INSTANCE.newExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.INSTANCE.show("开启重连", TAG);
                    if (client != null) {
                        // reconnectBlocking closes and reopens the same client, blocking this
                        // executor thread until it is done.
                        client.reconnectBlocking();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
