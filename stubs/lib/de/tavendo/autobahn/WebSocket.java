/*
 * 替身（stand-in）：本项目自写的 de.tavendo.autobahn WebSocket 接口，只含 net/WebSocketChannel 用到的成员。
 * 原库（带 ping/pong 的 AutobahnAndroid 分支）无处可取，实际收发交给 org.java-websocket:Java-WebSocket。
 */
package de.tavendo.autobahn;

public interface WebSocket
{
    /**
     * 连接事件回调，全部在主线程（Looper.getMainLooper()）上调用。
     */
    interface ConnectionHandler
    {
        void onOpen();

        /** 连接失败或断开时调用，code 为关闭码 */
        void onClose(int code, String reason);

        void onTextMessage(String payload);

        void onRawTextMessage(byte[] payload);

        void onBinaryMessage(byte[] payload);

        void onPingMessage(byte[] payload);

        void onPongMessage(byte[] payload);
    }
}
