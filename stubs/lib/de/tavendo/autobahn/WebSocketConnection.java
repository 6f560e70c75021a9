/*
 * 替身（stand-in）：本项目自写的 de.tavendo.autobahn.WebSocketConnection，只含 net/WebSocketChannel 用到的成员。
 * 连接、收发与 ping/pong 交给 Java-WebSocket（org.java_websocket.client.WebSocketClient）的线程；
 * 回调像原库一样转到主线程执行，因为 WebSocketChannel 在回调里直接 new Handler()。
 */
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

public class WebSocketConnection implements WebSocket
{
    private WebSocketClient client;

    public WebSocketConnection()
    {
    }

    /**
     * 异步连接，结果经 handler.onOpen / onClose 通知
     */
    public void connect(String wsUri, final ConnectionHandler handler) throws WebSocketException
    {
        // Unlike Autobahn, which also throws WebSocketException when already connected or when the
        // scheme is not ws or wss, this stub rejects only strings that fail URI parsing.
        URI uri;
        try
        {
            uri = new URI(wsUri);
        }
        catch (URISyntaxException e)
        {
            throw new WebSocketException("invalid WebSockets URI: " + wsUri);
        }

        final Handler main = new Handler(Looper.getMainLooper());
        client = new WebSocketClient(uri)
        {
            @Override
            public void onOpen(ServerHandshake handshake)
            {
                main.post(new Runnable()
                {
                    public void run()
                    {
                        handler.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(final String message)
            {
                main.post(new Runnable()
                {
                    public void run()
                    {
                        handler.onTextMessage(message);
                    }
                });
            }

            @Override
            public void onMessage(ByteBuffer bytes)
            {
                final byte[] data = toBytes(bytes);
                main.post(new Runnable()
                {
                    public void run()
                    {
                        handler.onBinaryMessage(data);
                    }
                });
            }

            @Override
            public void onWebsocketPing(org.java_websocket.WebSocket conn, Framedata f)
            {
                super.onWebsocketPing(conn, f);// 自动回 pong
                final byte[] data = toBytes(f.getPayloadData());
                main.post(new Runnable()
                {
                    public void run()
                    {
                        handler.onPingMessage(data);
                    }
                });
            }

            @Override
            public void onWebsocketPong(org.java_websocket.WebSocket conn, Framedata f)
            {
                final byte[] data = toBytes(f.getPayloadData());
                main.post(new Runnable()
                {
                    public void run()
                    {
                        handler.onPongMessage(data);
                    }
                });
            }

            @Override
            public void onClose(final int code, final String reason, boolean remote)
            {
                main.post(new Runnable()
                {
                    public void run()
                    {
                        // The Java-WebSocket close code (for example 1000 or 1006) goes straight
                        // through, whereas Autobahn reports its own small handler constants such
                        // as CLOSE_NORMAL or CLOSE_CONNECTION_LOST.
                        handler.onClose(code, reason);
                    }
                });
            }

            @Override
            public void onError(Exception ex)
            {
                // 出错后库会再调用 onClose
            }
        };
        client.setConnectionLostTimeout(0);// 心跳由调用方自己发
        client.connect();
    }

    private static byte[] toBytes(ByteBuffer buffer)
    {
        byte[] data = new byte[buffer.remaining()];
        buffer.duplicate().get(data);
        return data;
    }

    public boolean isConnected()
    {
        return client != null && client.isOpen();
    }

    public void sendTextMessage(String payload)
    {
        client.send(payload);
    }

    public void sendBinaryMessage(byte[] payload)
    {
        client.send(payload);
    }

    /**
     * 发送空数据的 ping（调用方只传 null）
     */
    public void sendPingMessage(byte[] payload)
    {
        client.sendPing();
    }

    public void disconnect()
    {
        client.close();
    }
}
