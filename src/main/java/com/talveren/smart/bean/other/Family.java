/*
 * Groups device entries under a family name and id. The constructor and setter store the given
 * list reference itself, and the getter returns that same list, so removals made through
 * getControlledlist, as CombineManage.RegroupFamily does, change the family in place.
 */
package com.talveren.smart.bean.other;

import com.talveren.smart.bean.Bean;

import java.util.List;

public class Family extends Bean {
	private String family_name;
	private List<Controlled> controlledlist;
	private String family_id;
	public Family(String family_name, List<Controlled> controlledlist,
			String family_id) {
		super();
		this.family_name = family_name;
		this.controlledlist = controlledlist;
		this.family_id = family_id;
	}
	public String getFamily_name() {
		return family_name;
	}
	public void setFamily_name(String family_name) {
		this.family_name = family_name;
	}
	public List<Controlled> getControlledlist() {
		return controlledlist;
	}
	public void setControlledlist(List<Controlled> controlledlist) {
		this.controlledlist = controlledlist;
	}
	public String getFamily_id() {
		return family_id;
	}
	public void setFamily_id(String family_id) {
		this.family_id = family_id;
	}
	
	
}
