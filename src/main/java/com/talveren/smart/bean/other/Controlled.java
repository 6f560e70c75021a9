/*
 * One device entry: its type, id, name, IP, MAC, binding flag, owning family id, client version
 * and pub. The only constructor sets all of them together, and each can then be changed through
 * its own accessor.
 */
package com.talveren.smart.bean.other;

import com.talveren.smart.bean.Bean;

public class Controlled extends Bean {
	private String controlled_type;
	/**
	 * controlled_id is what CombineManage and AirConBoxAdapter compare to treat entries in
	 * different families as the same device.
	 */
	private String controlled_id;
	private String name;
	private String ip;
	private String mac;
	private boolean isBind;
	/**
	 * A family_id of "lan" marks an entry that CombineManage.isLan and AirConBoxAdapter treat as a
	 * local-network device.
	 */
	private String family_id;
	private String client_ver;
	private String pub;
	
	/**
	 * Declaring this constructor removes the implicit no-argument one, so every instance must be
	 * built with all nine values.
	 */
	public Controlled(String controlled_type, String controlled_id, String name,
			String ip, String mac, boolean isBind, String family_id, String client_ver,
			String pub) {
		super();
		this.controlled_type = controlled_type;
		this.controlled_id = controlled_id;
		this.name = name;
		this.ip = ip;
		this.mac = mac;
		this.isBind = isBind;
		this.family_id = family_id;
		this.client_ver = client_ver;
		this.pub = pub;
	}

	public String getControlled_type() {
		return controlled_type;
	}

	public void setControlled_type(String controlled_type) {
		this.controlled_type = controlled_type;
	}

	public String getControlled_id() {
		return controlled_id;
	}

	public void setControlled_id(String controlled_id) {
		this.controlled_id = controlled_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public boolean isBind() {
		return isBind;
	}

	public void setBind(boolean isBind) {
		this.isBind = isBind;
	}
	public String getFamily_id() {
		return family_id;
	}

	public void setFamily_id(String family_id) {
		this.family_id = family_id;
	}

	public String getClient_ver() {
		return client_ver;
	}

	public void setClient_ver(String client_ver) {
		this.client_ver = client_ver;
	}

	public String getPub() {
		return pub;
	}

	public void setPub(String pub) {
		this.pub = pub;
	}

	
}
