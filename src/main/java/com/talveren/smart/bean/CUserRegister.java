/*
 * Holds five registration strings plus a service id that starts as "10", all reached through plain
 * getters and setters.
 */
package com.talveren.smart.bean;

public class CUserRegister  extends Bean {
	private String username;
	private String userpassword;
	/**
	 * Kept as a string, and nothing here checks its value.
	 */
	private String is_regfamily;
	private String family_name;
	private String family_password;
	private String service_id = "10";
	
	/**
	 * The argument order differs from the field order: the flag, family name and family password
	 * come first, then username and userpassword. Callers must pass them in that order, and
	 * swapping the two pairs still compiles because all are strings.
	 */
	public CUserRegister(String isregister,String familyname,String familypassword,String username,String userpassword ) {
		this.username = username;
		this.userpassword = userpassword;
		this.is_regfamily = isregister;
		this.family_name = familyname;
		this.family_password = familypassword;
	}
	
	public String getFamily_name() {
		return family_name;
	}
	public String getFamily_password() {
		return family_password;
	}
	public String getIs_regfamily() {
		return is_regfamily;
	}
	public String getService_id() {
		return service_id;
	}
	public String getUsername() {
		return username;
	}
	public String getUserpassword() {
		return userpassword;
	}
	public void setFamily_name(String family_name) {
		this.family_name = family_name;
	}
	public void setFamily_password(String family_password) {
		this.family_password = family_password;
	}
	public void setIs_regfamily(String is_regfamily) {
		this.is_regfamily = is_regfamily;
	}
	public void setService_id(String service_id) {
		this.service_id = service_id;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setUserpassword(String userpassword) {
		this.userpassword = userpassword;
	}

	
}
