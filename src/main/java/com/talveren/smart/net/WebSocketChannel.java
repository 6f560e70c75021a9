/*
 * Keeps one static WebSocket connection to the server and the timers that keep it alive.
 * websocketConn opens it, and onOpen then starts the heartbeat and sends the auth request. Binary
 * frames go to MessageControl.receiveWS, while text frames are only logged. On close, the code
 * either starts a full re-login through Control.auth or runs webSocketReConn, which tries up to 6
 * times at 3-second intervals. The heartbeat sends a ping every heart_time seconds and forces a
 * reconnect when no pong arrives within 5 seconds. ws is null until websocketConn runs, so the
 * send methods need it to have been called first.
 */
package com.talveren.smart.net;

import android.os.Handler;
import android.os.Message;

import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.business.Control;
import com.talveren.smart.business.MessageControl;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.constant.Constant;

import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

import java.util.Timer;
import java.util.TimerTask;

public class WebSocketChannel
{

    /**
     * The live connection, shared by every method here. websocketConn and webSocketReConn replace
     * it, and onClose compares its own socket against it to ignore connections that have been
     * superseded.
     */
    static WebSocketConnection ws;

    /**
     * If this is true when the current connection closes, the close leads to a full re-login
     * instead of a reconnect, and the flag is reset to false before that login starts.
     */
    public static boolean isAuth;

    /**
     * 发送消息
     */
    public static void WSSendMessage(final String sendMessage)
    {
        // The message is logged before any check, so null or undeliverable messages still appear
        // in the log.
        OutPutMessage.outputSystem("新协议：WS发送字符串消息：" + sendMessage);

        // ws is used here without a null check, so websocketConn must have run first. When the
        // socket is disconnected the message is dropped, not queued.
        if (!ws.isConnected())
        {
            OutPutMessage.outPut(GreeApplication.baseActivity, "网络连接已断开，请等待重连", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);

            OutPutMessage.outputSystem("新协议：发送消息时发现断开连接");
        }
        else if(sendMessage == null)
        {
            OutPutMessage.outputSystem("新协议：WS发送消息为NULL");
        }
        else
        {
            ws.sendTextMessage(sendMessage);

            if (GreeApplication.baseActivity != null)
            {
                OutPutMessage.outPut(GreeApplication.baseActivity, "websocket发送信息：" + sendMessage, Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
            }
        }
    }

    /**
     * 发送字节数组
     */
    public static void WSSendBinaryMessage(byte[] sendMessage)
    {
        // Unlike WSSendMessage, this also accepts a null ws, and any failed condition drops the
        // payload.
        if (ws != null && ws.isConnected() && sendMessage!=null )
        {
            ws.sendBinaryMessage(sendMessage);
        }
        else
        {
            OutPutMessage.outputSystem("新协议：发送消息时发现断开连接或者发送消息 为NULL");
            OutPutMessage.outPut(GreeApplication.baseActivity , "网络连接已断开，请重启软件", Constant.OUT_TYPE.Type_Toast , Constant.OUT_TARGET.Target_Tester);
        }
    }

    /**
     * Stored so that conn, which webSocketReConn also calls, reconnects to the URI given to
     * websocketConn.
     */
    private static String wsUri;

    /**
     * The heartbeat clears this before each ping and onPongMessage sets it again. The 5-second
     * check reads it. It starts as true so that no timeout fires before the first ping.
     */
    public static boolean pongReceived = true;

    /**
     * 连接WS
     */
    public static void websocketConn(String uri,final String rAuthKey,final int heart_time)

    {
        // Closes any previous socket before replacing it. Once ws points at the new socket, that
        // old socket's onClose returns early and starts no login or reconnect.
        if(ws !=null){
            WebSocketChannel.webSocketDisConn();
        }

        try
        {
            wsUri = uri;
            // loginType 0 marks a first login, and reconnects pass 1. If conn throws, the
            // exception is only printed and ws keeps its old value.
            ws = conn(rAuthKey,0,heart_time);
        }
        catch (WebSocketException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * 建立连接
     */
    private static WebSocketConnection conn(final String rAuthKey,final  int loginType,final int heart_time) throws WebSocketException
    {
        // Each call builds a fresh connection. The handler below captures it, so onClose can tell
        // whether it is still the current ws.
        WebSocketConnection websocket = new WebSocketConnection();
        websocket.connect(wsUri, new WebSocket.ConnectionHandler()
        {
            @Override
            public void onOpen()
            {
                // Stops the previous heartbeat loop, so that only one thread sends pings after a
                // reconnect.
                if(heartThread !=null){
                    heartThread.interrupt();
                    heartThread =null;
                }

                heart(heart_time);
                Control.WSAuth(GreeApplication.baseActivity, rAuthKey, loginType);
                // Only a first login resets reConnCount. After a reconnect, the retry handler in
                // webSocketReConn clears it once ws is connected.
                if(loginType == 0)
                {
                    OutPutMessage.outputSystem( "WS去登录");
                    reConnCount = 0;
                }
                else{
                    OutPutMessage.outputSystem( "WS去重连");
                }
                if (GreeApplication.baseActivity != null) {
                    OutPutMessage.outPut(GreeApplication.baseActivity, "新协议：websocket打开连接", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                }
            }

            @Override
            public void onTextMessage(String message)
            {
                OutPutMessage.outputSystem( "新协议：WS收到信息：" + message);
                if (GreeApplication.baseActivity != null)
                {
                    OutPutMessage.outPut(GreeApplication.baseActivity, "websocket收到值：" + message, Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Developer);
                }
            }

            @Override
            public void onClose(int code, String reason)
            {
                OutPutMessage.outputSystem( "WS断开");
                if(websocket != ws)
                {
                    return;// websocketConn 换下的旧连接，不再认证或重连
                }

                // If isAuth is true but baseActivity is null, nothing happens and isAuth stays
                // true. Otherwise the login runs on its own thread rather than on the callback
                // thread.
                if(isAuth)
                {
                    if (GreeApplication.baseActivity != null)
                    {
                        // The flag is cleared before the login starts, so a second close during
                        // that login takes the reconnect path.
                        isAuth = false;
                        OutPutMessage.outputSystem( "WS重新登录");

                        new Thread()
                        {
                            public void run()
                            {
                                Control.auth(GreeApplication.baseActivity);
                            }
                        }.start();
                    }
                }else
                {
                    webSocketReConn(heart_time);
                }
            }

            @Override
            public void onBinaryMessage(byte[] data)
            {
                OutPutMessage.outputSystem( "WS收到值！！！！！");
                // Binary frames carry the application messages. Decoding them is left entirely to
                // MessageControl.receiveWS.
                MessageControl.receiveWS(data);
            }

            @Override
            public void onPingMessage(byte[] payload)
            {

            }

            @Override
            public void onRawTextMessage(byte[] payload)
            {

            }

            @Override
            public void onPongMessage(byte[] payload)
            {
                pongReceived = true;//收到返回的心跳为正常心跳
            }
        });


        return websocket;
    }
    /**
     * The single heartbeat loop. onOpen interrupts and replaces it whenever a connection opens.
     */
    static Thread heartThread;
    /**
     * heartHandler binds to the Looper of the calling thread, so heart must run on a thread that
     * has one. For example, with heart_time 30 the loop posts every 30000 ms and each post sends a
     * ping. If no pong arrives within the next 5000 ms, the socket is disconnected and
     * webSocketReConn runs.
     */
    static void heart(final int heart_time){
        final Handler heartHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if(ws.isConnected()){
                    OutPutMessage.outputSystem( "WS发送心跳" + heart_time);
                    // The flag is cleared before the ping, so only a pong that arrives after this
                    // ping can set it again.
                    pongReceived = false;
                    ws.sendPingMessage(null);
                }

                // 5秒后仍未收到心跳回复则重连
                final Handler pongTimeoutHandler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        OutPutMessage.outPut(GreeApplication.baseActivity, "心跳断了", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                        ws.disconnect();// 连接还开着却不回心跳：先断开，才会重连
                        webSocketReConn(heart_time);
                    }
                };
                // Each tick arms its own one-shot Timer. It is armed even when ws is not
                // connected, and in that case pongReceived keeps its earlier value.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if(!pongReceived){
                            pongTimeoutHandler.sendEmptyMessage(0);
                            OutPutMessage.outputSystem("----->1.23","心跳断了");
                        }

                    }
                }, 5000);
            }

        };

        heartThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The loop ends when the socket disconnects or the thread is interrupted. An
                    // interrupt during sleep lands in the catch block and ends the thread.
                    while(ws.isConnected()){
                        heartHandler.sendEmptyMessage(0);
                        // heart_time is in seconds. A value of 0 makes sleep(0), so the loop posts
                        // without any pause.
                        this.sleep(heart_time * 1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        heartThread.start();
    }



    /**
     * Counts reconnect attempts since the last success. It is reset by a first-login open or by a
     * retry that finds ws connected.
     */
    static int reConnCount = 0;
    /**
     * WS重连
     */
    static void webSocketReConn(final int heart_time)
    {
        // The toast is shown on every call, even when the checks below start no attempt.
        OutPutMessage.outPut(GreeApplication.baseActivity, "WS正在重连", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);

        // Nothing happens when ws is already connected or when GreeApplication.rKey is null.
        // Reconnects authenticate with rKey, not with the key passed to websocketConn.
        if (!ws.isConnected() && GreeApplication.rKey != null)
        {
            // Attempts are allowed while the count is 0 to 5, so there are at most 6 tries, each
            // checked 3 s later, which is about 18 s in total.
            if (reConnCount < 6)
            {
                try
                {
                    OutPutMessage.outputSystem( "WS去重连！！");

                    // loginType 1 makes onOpen treat this as a reconnect. If conn throws, the
                    // count is not incremented, but the 3-second retry is still scheduled.
                    ws = conn(GreeApplication.rKey, 1,heart_time);
                    reConnCount++;
                }
                catch (WebSocketException e)
                {
                    e.printStackTrace();
                }

                final Handler retryHandler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        // If ws is still down, the next attempt runs through the Handler, so
                        // repeated retries do not deepen the call stack.
                        if(!ws.isConnected()){
                            webSocketReConn(heart_time);
                        }else{
                            reConnCount = 0;
                        }
                    }
                };
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        retryHandler.sendEmptyMessage(0);

                    }
                }, 3000);
            }
            else
            {
                // The count stays at 6 until a first-login open resets it, so later closes also
                // end here without trying to reconnect.
                OutPutMessage.outPut(GreeApplication.baseActivity,
                        "WS断开连接如若控制广域网，请重启软件", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
            }
        }
    }

    /**
     * 断开连接
     */
    private static void webSocketDisConn()
    {

        // Only a connected socket is closed. Otherwise the call does nothing.
        if (ws.isConnected())
        {
            ws.disconnect();

        }
    }
}
