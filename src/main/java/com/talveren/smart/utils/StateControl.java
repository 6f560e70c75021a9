/*
 * Runs a thread that loops without end, logging each pass; when the shared static state is
 * APP_START it logs startup and advances it to APP_RUNNING, ignoring other states.
 */
package com.talveren.smart.utils;

import com.talveren.smart.common.OutPutMessage;

public class StateControl extends Thread {

    /**
     * Must be set before the thread starts, since switching on a null enum value throws
     * NullPointerException.
     */
    public static State state;

    public static enum State {
        /** 启动 **/
        APP_START,
        /** 运行 **/
        APP_RUNNING,
        /** 停止 **/
        APP_STOP,
        /** 销毁 **/
        APP_DESTORY,
        APP_SEND,
        APP_GET
    }

    @Override
    public void run() {
        super.run();
        for (;;) {
            OutPutMessage.outputSystem("循环执行");
            switch (state) {
                case APP_START:
                    OutPutMessage.outputSystem("软件启动");
                    state = State.APP_RUNNING;
                    break;

                default:
                    break;
            }

        }
    }
}
