// Stand-in for the Umeng feedback SDK's user info (com.umeng.fb.model.UserInfo): holds the contact map.
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {

	/** null until setContact is called. */
	private Map<String, String> contact;

	public Map<String, String> getContact() {
		return contact;
	}

	public void setContact(Map<String, String> contact) {
		this.contact = contact;
	}
}
