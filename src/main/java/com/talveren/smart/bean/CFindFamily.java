/*
 * Holds one family name along with a service id that starts as "13"; the setters overwrite both
 * strings without checks.
 */
package com.talveren.smart.bean;

public class CFindFamily extends Bean{
	    private String family_name;
	    private String service_id = "13";
		public CFindFamily(String family_name) {
			super();
			this.family_name = family_name;
		}
		public String getFamily_name() {
			return family_name;
		}
		public String getService_id() {
			return service_id;
		}
		public void setFamily_name(String family_name) {
			this.family_name = family_name;
		}
		public void setService_id(String service_id) {
			this.service_id = service_id;
		}
	    
	
}
