/*
 * Holds a reply made of an int code, a message, a send time and a list of Family entries, all
 * stored as the constructor receives them.
 */
package com.talveren.smart.bean;

import java.util.List;

public class RFindFamily extends Bean {
        private int code;
        private String message;
        private String send_time;
        private List<Family> list;
		public RFindFamily(int code, String message, List<Family> list, String send_time) {
			super();
			this.code = code;
			this.message = message;
			// The reference is stored as passed, so getList returns that same list, or null if
			// null was passed.
			this.list = list;
			this.send_time = send_time;
		}
		public int getCode() {
			return code;
		}
		public List<Family> getList() {
			return list;
		}
		public String getMessage() {
			return message;
		}
		public String getSend_time() {
			return send_time;
		}
		public void setCode(int code) {
			this.code = code;
		}
		public void setList(List<Family> list) {
			this.list = list;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public void setSend_time(String send_time) {
			this.send_time = send_time;
		}
}
