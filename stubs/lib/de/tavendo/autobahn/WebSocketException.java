/*
 * 替身（stand-in）：本项目自写的 de.tavendo.autobahn.WebSocketException，connect 的地址无效时抛出。
 */
package de.tavendo.autobahn;

public class WebSocketException extends Exception
{
    public WebSocketException(String message)
    {
        super(message);
    }
}
