/*
 * Holds a controller id with two preset strings: service_id starts as "50" and the constructor
 * sets controller_system to "2", though the setters can replace all three.
 */
package com.talveren.smart.bean;

public class CUpdate extends Bean{
  private String controller_id;
  private String service_id = "50";
  private String controller_system;
public CUpdate(String controller_id){
	this.controller_id = controller_id;
	// Set in the constructor, not in the field declaration, so every instance built here starts
	// with "2".
	this.controller_system = "2";
}
  
public String getController_id() {
	return controller_id;
}
public String getController_system() {
	return controller_system;
}
public String getService_id() {
	return service_id;
}
public void setController_id(String controller_id) {
	this.controller_id = controller_id;
}
public void setController_system(String controller_system) {
	this.controller_system = controller_system;
}
public void setService_id(String service_id) {
	this.service_id = service_id;
}
  
}
