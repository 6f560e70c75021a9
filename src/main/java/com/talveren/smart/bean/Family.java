/*
 * Holds a family id and name as strings; with no constructor of its own, both stay null until
 * their setters run.
 */
package com.talveren.smart.bean;

public class Family {
      private String family_id;
      private String family_name;
	public String getFamily_id() {
		return family_id;
	}
	public String getFamily_name() {
		return family_name;
	}
	public void setFamily_id(String family_id) {
		this.family_id = family_id;
	}
	public void setFamily_name(String family_name) {
		this.family_name = family_name;
	}
      
}
