/*
 * Carries a preset service id, a controller id, a list of UserCollection entries and a send time,
 * all set through the constructor or plain setters.
 */
package com.talveren.smart.bean;

import com.talveren.smart.bean.other.UserCollection;

import java.util.List;

public class CCollectionControl extends Bean {
	/**
	 * Preset for each instance and not a constructor argument.
	 */
	private String service_id = "41";
	private String controller_id;
	private List<UserCollection> list;

	private String send_time;

	public CCollectionControl(String controller_id,
			List<UserCollection> list, String send_time) {
		super();
		this.controller_id = controller_id;
		// Keeps the caller's list reference, so later changes to that list show through getList.
		this.list = list;
		this.send_time = send_time;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getController_id() {
		return controller_id;
	}

	public void setController_id(String controller_id) {
		this.controller_id = controller_id;
	}

	public List<UserCollection> getList() {
		return list;
	}

	public void setList(List<UserCollection> list) {
		this.list = list;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}
}
