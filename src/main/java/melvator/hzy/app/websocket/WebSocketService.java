/*
 * Keeps one WebSocket to HttpClient's URL open for a logged-in user and posts each received text
 * frame as a WebSocketEvent on EventBus. onStartCommand calls initSocketClient, which builds the
 * client, opens it on an executor thread through connect and starts heartBeatRunnable on a
 * main-looper Handler; the service then goes foreground and returns START_STICKY. The heartbeat
 * checks the client every 10 s and reconnects it when it is closed. Close and error callbacks
 * arrive on library threads and move the next check forward through checkSoon. closeConnect stops
 * the heartbeat and clears the shared client field.
 */
package melvator.hzy.app.websocket;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import hzy.app.networklibrary.base.HttpClient;
import hzy.app.networklibrary.util.EventBusUtil;
import hzy.app.networklibrary.util.ExecutorObj;
import hzy.app.networklibrary.util.LogUtil;
import hzy.app.networklibrary.util.StringUtil;

import java.net.URI;

import org.java_websocket.handshake.ServerHandshake;

public class WebSocketService extends Service {

    /**
     * 灰色保活
     */
    private final static int GRAY_SERVICE_ID = 1001;

    private static final String TAG = WebSocketService.class.getSimpleName();

    /**
     * Replaced by initSocketClient on the main thread and nulled by closeConnect, but read from
     * executor threads in connect and reconnectWs; volatile makes each write visible there.
     */
    private volatile JWebSocketClient client;

    private JWebSocketClientBinder mBinder = new JWebSocketClientBinder();

    public JWebSocketClient getClient() {
        return client;
    }

    /**
     * 客户端用来与服务端连接的类
     */
    public class JWebSocketClientBinder extends Binder {

        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.INSTANCE.show("WebSocketService onBind", TAG);
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a logged-in user and a non-zero id, no client is built and no heartbeat is
        // posted, yet the service still goes foreground below.
        if (StringUtil.INSTANCE.getIsLoginOnly() && StringUtil.INSTANCE.getUserId() != 0) {
            initSocketClient();
        }

        // Below API 26 an empty Notification is used along with the GrayInnerService start. From
        // 26 on, the notification needs a channel, so a minimum-importance channel is created
        // first. startForeground is skipped if no NotificationManager is returned.
        if (Build.VERSION.SDK_INT < 26) {
            startService(new Intent(this, GrayInnerService.class));
            startForeground(GRAY_SERVICE_ID, new Notification());
        } else {
            //通知栏显示
            NotificationChannel channel = new NotificationChannel("websocket_channel_01",
                    "websocket_name_01", NotificationManager.IMPORTANCE_MIN);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
                Notification notification = new Notification.Builder(getApplicationContext(), "websocket_channel_01").build();
                startForeground(GRAY_SERVICE_ID, notification);
            }
        }
        // With START_STICKY the system recreates a killed service and calls onStartCommand again,
        // possibly with a null intent, which is not read here.
        return START_STICKY;
    }

    /**
     * 灰色保活
     */
    public static class GrayInnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(GRAY_SERVICE_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * Because the heartbeat checks retryNum <= RETRY_NUM, reconnects continue while the error
     * count is 0 through 100. At 101 the heartbeat only logs until initSocketClient runs again;
     * initSocketClient rebuilds once the count reaches 100.
     */
    private static final int RETRY_NUM = 100;//重连的次数
    /**
     * Counts errors since the last open, message, open heartbeat or new client. checkSoon
     * increments it and the client callbacks reset it under the service lock.
     */
    private volatile int retryNum = 0;

    private int lastUserId = 0;

    public int getLastUserId() {
        return lastUserId;
    }

    /**
     * Main-looper handler, so heartbeats and checkSoon's runnables run one at a time on the thread
     * that also runs onStartCommand.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private static final long HEART_BEAT_RATE = 10 * 1000;//心跳检测间隔 10s
    private static final long CLOSE_RECON_TIME = 500;//发生异常时重新连接的时间

    /**
     * A closed client is reconnected while the retry budget lasts, an open one resets the count,
     * and a connecting or closing one is only logged. The runnable reposts itself while a client
     * exists. With no client it defers to initSocketClient, which posts a new heartbeat only for a
     * logged-in user.
     */
    private Runnable heartBeatRunnable = new Runnable() {

        @Override
        public void run() {
            if (client != null) {
                if (client.isClosed()) {
                    if (retryNum <= RETRY_NUM) {
                        // reconnectWs removes the pending heartbeat and the postDelayed below adds
                        // one back, so exactly one stays queued.
                        reconnectWs();
                    }
                    LogUtil.INSTANCE.show("心跳包检测WebSocket连接状态：已关闭  " + HttpClient.INSTANCE.getWebSocketUrl(), TAG);
                } else if (client.isOpen()) {
                    retryNum = 0;
                    LogUtil.INSTANCE.show("心跳包检测WebSocket连接状态：已连接  " + HttpClient.INSTANCE.getWebSocketUrl(), TAG);
                } else {
                    LogUtil.INSTANCE.show("心跳包检测WebSocket连接状态：已断开  " + HttpClient.INSTANCE.getWebSocketUrl(), TAG);
                }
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
        // A client that is connecting or open is kept, so a repeated onStartCommand does not open
        // a second socket. A new one is built only when none exists, the current one is closed, or
        // the retry count reached RETRY_NUM.
        if ((client == null || client.isClosed() || retryNum >= RETRY_NUM) && StringUtil.INSTANCE.getIsLoginOnly() && StringUtil.INSTANCE.getUserId() != 0) {
            retryNum = 0;
            lastUserId = StringUtil.INSTANCE.getUserId();

            URI uri = URI.create(HttpClient.INSTANCE.getWebSocketUrl());
            // These callbacks run on the library's threads, so retryNum changes take the service
            // lock and rescheduling goes through checkSoon to the main handler.
            client = new JWebSocketClient(uri) {
                @Override
                public void onMessage(String message) {
                    synchronized (WebSocketService.this) { retryNum = 0; }
                    LogUtil.INSTANCE.show("WebSocketService收到的消息：" + message, TAG);
                    EventBusUtil.INSTANCE.post(new WebSocketEvent(message));
                }

                @Override
                public void onOpen(ServerHandshake handshake) {
                    LogUtil.INSTANCE.show("WebSocket 连接成功", TAG);
                    synchronized (WebSocketService.this) { retryNum = 0; }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    LogUtil.INSTANCE.show("onClose() 连接断开_reason：" + reason, TAG);
                    //断开连接后启动心跳重新连接机制
                    checkSoon(this, false);
                }

                @Override
                public void onError(Exception ex) {
                    LogUtil.INSTANCE.show("onError() 连接出错：" + ex.getMessage(), TAG);
                    //异常后启动心跳重新连接机制
                    checkSoon(this, true);
                }
            };

            //异步连接websocket
            connect();
            //开启心跳
            mHandler.removeCallbacks(heartBeatRunnable);
            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
        }
    }

    /**
     * Brings the next heartbeat forward to 500 ms, on the main thread, counting a retry after an
     * error. Nothing happens when closed is no longer the service's client, because closeConnect
     * or a newer connection replaced it. Removing before posting keeps at most one heartbeat
     * pending.
     */
    private void checkSoon(final JWebSocketClient closed, final boolean isError) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (client != closed) {
                    return;
                }
                if (isError) {
                    synchronized (WebSocketService.this) { retryNum++; }
                }
                mHandler.removeCallbacks(heartBeatRunnable);
                mHandler.postDelayed(heartBeatRunnable, CLOSE_RECON_TIME);
            }
        });
    }

    /**
     * 连接websocket
     */
    private void connect() {
        ExecutorObj.INSTANCE.newExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // client is read when the task runs, so nothing connects if closeConnect ran
                    // first. Later attempts go through reconnectBlocking, because the library does
                    // not let one client object connect twice.
                    if (client != null) {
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
                // message is dropped, with no queueing or retry.
                client.send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.INSTANCE.show("Service onUnbind", TAG);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        closeConnect();
        super.onDestroy();
    }

    /**
     * 关闭连接
     */
    public void closeConnect() {
        // Stopping the heartbeat first keeps it from reconnecting the client being closed.
        mHandler.removeCallbacks(heartBeatRunnable);
        try {
            if (client != null) {
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // With client nulled here, the onClose that close() triggers later fails checkSoon's
            // identity check, so no heartbeat is re-armed.
            lastUserId = 0;
            client = null;
        }
    }

    /**
     * 开启重连
     */
    private void reconnectWs() {
        mHandler.removeCallbacks(heartBeatRunnable);
        // For a logged-out user or a zero id there is no reconnect, though the calling heartbeat
        // keeps polling every 10 s.
        if (!StringUtil.INSTANCE.getIsLoginOnly() || StringUtil.INSTANCE.getUserId() == 0) {
            return;
        }
        //异步重连websocket
        ExecutorObj.INSTANCE.newExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.INSTANCE.show("开启重连", TAG);
                    if (client != null) {
                        client.reconnectBlocking();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
