/*
 * Wraps the Java-WebSocket client with the RFC 6455 draft and empty callbacks, so WebSocketService
 * and WebSocketUtil override only the events they handle. Below API 24 it skips the library's SSL
 * parameter setup.
 */
package melvator.hzy.app.websocket;

import android.os.Build;

import java.net.URI;

import javax.net.ssl.SSLParameters;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class JWebSocketClient extends WebSocketClient {
    public JWebSocketClient(URI serverURI) {
        // Draft_6455 fixes the protocol version for every instance.
        super(serverURI, new Draft_6455());
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception exception) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    /**
     * 主机名校验依赖 SSLParameters#setEndpointIdentificationAlgorithm，仅在 API 24 及以上可用
     */
    @Override
    protected void onSetSSLParameters(SSLParameters sslParameters) {
        if (Build.VERSION.SDK_INT >= 24) {
            super.onSetSSLParameters(sslParameters);
        }
    }
}
