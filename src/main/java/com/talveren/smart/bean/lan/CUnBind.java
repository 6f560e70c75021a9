/*
 * Holds an unbind request for one device. The caller gives the device id and the send time, and
 * the constructor fixes the service number at "33". The controller id is read from the app's
 * stored "controller_id" entry while the object is built. It follows the same construction steps
 * as the bind request but carries no family id.
 */
package com.talveren.smart.bean.lan;

import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.bean.Bean;

import java.io.IOException;

/**
 * 手机发送数据：解绑空调
 */
public class CUnBind extends Bean {
    private String service_id;//服务编号
    private String controller_id;//控制者id
    private String controlled_id;//被控设备id
    private String send_time;//发送时间

    public CUnBind(String controlled_id,String send_time) {
        super();
        this.service_id = "33";
        // Set to an empty string first, so a failed read below still leaves a non-null value.
        this.controller_id = "";
        try {
            // Throws if GreeApplication.baseActivity is null.
            this.controller_id =GreeApplication.baseActivity.gApp.getFileIO().readFile("controller_id");
        } catch (IOException e) {
            // Only printed, so the object is still built with the empty controller id.
            e.printStackTrace();
        }
        this.controlled_id = controlled_id;
        this.send_time = send_time;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getControlled_id() {
        return controlled_id;
    }

    public void setControlled_id(String controlled_id) {
        this.controlled_id = controlled_id;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getController_id() {
        return controller_id;
    }

    public void setController_id(String controller_id) {
        this.controller_id = controller_id;
    }

}
